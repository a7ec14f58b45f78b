/*
 * Robolectric tests of the activity's sound, touch, rendering and lifecycle paths. Sound and music
 * are driven through CC_Android entry points, and the tests inspect the SoundManager's private
 * players by reflection. Touches go to the game's SnoopyGLSurfaceView, frames go to the renderer
 * through a recording GL10 proxy, and the results are read back as engine call strings from
 * Game.engine(). Each test starts a fresh game from the controller kept in the game field.
 */
package com.melvinor.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class SoundTouchRenderTest {

    /**
     * The controller itself is kept, not just the activity, so tests can drive pause and resume.
     */
    private ActivityController<SnoopysStreetFairActivity> game;

    @Before
    public void startGame() throws Exception {
        // The host plays what it knows of: every clip is 1.5 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        game = Game.start();
    }

    /**
     * Reads a private field by reflection. Pass a null owner for static fields such as
     * musicPlayer.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @SuppressWarnings("unchecked")
    private static List<MediaPlayer> players(String queue) throws Exception {
        return (List<MediaPlayer>) field(SnoopysStreetFairActivity.mSoundManager, SoundManager.class, queue);
    }

    @Test
    public void soundEffectsPlayInCappedPools() throws Exception {
        // Sound calls are only meaningful once the manager exists and reports that it is running.
        Game.waitFor(() -> SnoopysStreetFairActivity.mSoundManager != null && SnoopysStreetFairActivity.mSoundManager.isRunning);
        // Nine starts (ids 0 to 8) against a pool capped at 8 leave 8 players, and id 0, the
        // oldest, is evicted. Starting id 8 again does not grow the pool.
        for (int id = 0; id <= 8; id++) {
            CC_Android.fromNative_startEffect(id, false);
        }
        assertEquals(8, players("SoundQueue").size());
        CC_Android.fromNative_startEffect(8, false);
        assertEquals(8, players("SoundQueue").size());
        // A looped start goes into the separate loop pool and plays with looping on.
        CC_Android.fromNative_startEffect(15, true);
        assertTrue(players("LoopSoundQueue").get(0).isLooping());
        // The 1500 ms clip length comes back in seconds, as 1.5.
        assertEquals(1.5f, CC_Android.fromNative_getEffectsLength(8), 0);

        // Id 0 was the oldest and was evicted; 15 is stopped through the loop pool.
        assertFalse(CC_Android.fromNative_stopEffect(0));
        assertTrue(CC_Android.fromNative_stopEffect(1));
        assertTrue(CC_Android.fromNative_stopEffect(15));

        // Pausing the activity must mute the queued players, with the left volume at 0.
        game.pause();
        assertEquals(0f, ((org.robolectric.shadows.ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(players("SoundQueue").get(0))).getLeftVolume(), 0);
        CC_Android.fromNative_startEffect(15, true);
        List<MediaPlayer> loaded = new ArrayList<>(players("SoundQueue"));
        // Id -1 stops every effect. It must empty the pool and release each player, so each
        // reaches END and id 15 is no longer looped. A later looped start must play again.
        CC_Android.fromNative_stopEffect(-1);
        assertTrue(players("SoundQueue").isEmpty());
        for (MediaPlayer player : loaded) {
            assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) org.robolectric.shadow.api.Shadow.extract(player)).getState());
        }
        assertFalse(SnoopysStreetFairActivity.mSoundManager.isLoopedSound(15));
        CC_Android.fromNative_startEffect(15, true);
        assertTrue(players("LoopSoundQueue").get(0).isPlaying());
    }

    @Test
    public void musicTracksAndExpansionMusic() throws Exception {
        Game.waitFor(() -> SnoopysStreetFairActivity.mSoundManager != null && SnoopysStreetFairActivity.mSoundManager.isRunning);
        // startMusic sets the static musicPlayer playing. With MUSIC off in the settings,
        // resumeMusic must not restart it. stopMusic must null it.
        CC_Android.fromNative_startMusic(2);
        MediaPlayer music = (MediaPlayer) field(null, SoundManager.class, "musicPlayer");
        assertTrue(music.isPlaying());
        SnoopysStreetFairActivity.CCsettings.edit().putBoolean("MUSIC", false).commit();
        SoundManager.pauseMusic();
        SoundManager.resumeMusic();
        assertFalse(music.isPlaying());
        CC_Android.fromNative_stopMusic(2);
        assertNull(field(null, SoundManager.class, "musicPlayer"));

        // Loading maps a ".mp3" name to the ".ogg" file name kept in mMusicFiles. Unloading slot 1
        // leaves slot 0 as it was.
        assertTrue(CC_Android.fromNative_loadMusic(0, "theme.mp3"));
        assertEquals("theme.ogg", CC_Android.mMusicFiles[0]);
        assertTrue(CC_Android.fromNative_loadMusic(1, "fair.mp3"));
        assertEquals("fair.ogg", CC_Android.mMusicFiles[1]);
        assertTrue(CC_Android.fromNative_unloadMusic(1));
        assertNull(CC_Android.mMusics[1]);
        assertEquals("theme.ogg", CC_Android.mMusicFiles[0]);
        assertFalse(CC_Android.fromNative_isMusicPlaying(0));
        assertTrue(CC_Android.fromNative_setMusicVolume(0, 0.5f));
        assertTrue(CC_Android.fromNative_setMusicLoop(0, true));
        assertTrue(CC_Android.fromNative_unloadMusic(0));
        // After slot 0 is unloaded, volume changes on it fail. Loading a missing file fails and
        // leaves the slot null.
        assertFalse(CC_Android.fromNative_setMusicVolume(0, 0.5f));
        assertFalse(CC_Android.fromNative_loadMusic(0, "missing.mp3"));
        assertNull(CC_Android.mMusics[0]);
    }

    /**
     * Pointer i sits at (10 + 100i, 20 + 100i), so pointer 1 is at (110, 120), matching the
     * two-pointer mouseMove below.
     */
    private static MotionEvent touch(int action, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 10 + 100 * i;
            coords[i].y = 20 + 100 * i;
        }
        long now = SystemClock.uptimeMillis();
        // The trailing arguments are metaState, buttonState, xPrecision 1, yPrecision 1, deviceId,
        // edgeFlags, source and flags.
        return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesReachTheEngine() throws Exception {
        // The surface view is the first child of the content view's first child.
        SnoopyGLSurfaceView view = (SnoopyGLSurfaceView) ((ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 2));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        List<String> engine = Game.engine();
        assertTrue(engine.stream().anyMatch(line -> line.startsWith("mouseDown(10, 20, 0,")));
        // mouseMove takes a coordinate array padded with zeros for unused slots. One pointer gives
        // [10, 20, 0, 0, ...].
        assertTrue(engine.stream().anyMatch(line -> line.startsWith("mouseMove([10, 20, 0, 0, ...], 1,")));
        assertTrue(engine.stream().anyMatch(line -> line.startsWith("mouseMove([10, 20, 110, 120, ...], 2,")));
        assertTrue(engine.stream().anyMatch(line -> line.startsWith("mouseUp(10, 20, 0,")));

        // A busy touch swallows downs and ups, until it is older than 2 s.
        int lines = Game.engine().size();
        SnoopysStreetFairActivity.mTouchBusy = true;
        // The time is stored truncated to int, and the test sets it the same way, so the age the
        // code computes stays consistent.
        SnoopysStreetFairActivity.mTouchTime = (int) System.currentTimeMillis();
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        assertEquals(lines, Game.engine().size());
        assertTrue(SnoopysStreetFairActivity.mTouchBusy);
        // Three seconds ago is past the 2 s limit, so the next up must clear mTouchBusy.
        SnoopysStreetFairActivity.mTouchTime = (int) System.currentTimeMillis() - 3000;
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 1));
        assertFalse(SnoopysStreetFairActivity.mTouchBusy);
    }

    @Test
    public void rendererSetsUpTheViewAndHandsFramesToTheEngine() throws Exception {
        List<String> calls = new ArrayList<>();
        // Records each GL call as its name plus its arguments. It returns null, which suits GL10's
        // void methods.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : java.util.Arrays.toString(args)));
                    return null;
                });
        // One frame must set the full-size viewport, flip 180 degrees about X, set an orthographic
        // range from near 1 to far -1, create the game with the size and buckets, and render frame
        // 0.
        Game.drawFrames(game.get(), gl, 1);
        int w = SnoopyGLSurfaceView.screenWidth, h = SnoopyGLSurfaceView.screenHeight;
        assertTrue(calls.contains("glViewport[0, 0, " + w + ", " + h + "]"));
        assertTrue(calls.contains("glRotatef[180.0, 1.0, 0.0, 0.0]"));
        assertTrue(calls.contains("glOrthof[0.0, " + (float) w + ", 0.0, " + (float) h + ", 1.0, -1.0]"));
        assertTrue(Game.engine().contains("createGame(" + w + ", " + h + ", "
                + MelvinorRenderer.deviceDPIType + ", " + MelvinorRenderer.deviceSizeType + ")"));
        assertTrue(Game.engine().contains("render(0)"));
    }

    @Test
    public void densityAndScreenSizeBuckets() {
        // hdpi maps to density bucket 2 and mdpi to 1. A w800dp-h480dp screen maps to size bucket
        // 2 and w1280dp-h800dp to 3.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-hdpi");
        new SnoopyGLSurfaceView(game.get(), game.get());
        assertEquals(2, MelvinorRenderer.deviceDPIType);
        assertEquals(2, MelvinorRenderer.deviceSizeType);
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-mdpi");
        new SnoopyGLSurfaceView(game.get(), game.get());
        assertEquals(1, MelvinorRenderer.deviceDPIType);
        assertEquals(3, MelvinorRenderer.deviceSizeType);
    }

    @Test
    public void lifecycleReachesTheEngineOnceTheGameIsUp() throws Exception {
        // Before the splash ends, lifecycle events must not reach the engine. Running mEndSplash
        // lets the later pause, resume and focus loss through, without the activity finishing.
        game.pause().resume();
        assertFalse(Game.engine().contains("handleOnPause()"));
        SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mEndSplash, null);
        Game.engine();
        game.pause().resume();
        game.get().onWindowFocusChanged(false);
        List<String> engine = Game.engine();
        assertTrue(engine.contains("handleOnPause()"));
        assertTrue(engine.contains("handleOnResume()"));
        assertTrue(engine.contains("handleWindowFocusChanged(false)"));
        assertFalse(game.get().isFinishing());
    }
}
