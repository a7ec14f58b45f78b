/*
 * Checks the launch path: the game asks for DownloaderActivity for a result, and only with a
 * correctly sized expansion file does it stay open and go on to device details, tracking,
 * settings, the splash image and a notice shown once. The activity is built by hand instead of
 * through Game.start wherever the gate must be inspected before it is passed, or the file must be
 * missing or wrong. The last test checks DeviceType's exact-match table and its size fallback with
 * no activity at all.
 */
package com.melvinor.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvinor.snoopy.apkdownloader.DownloaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

    /**
     * Looks only at the direct children of the content view's root layout and returns the first
     * ImageView, or null once the splash has been removed.
     */
    private static ImageView splash(Activity game) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) return (ImageView) layout.getChildAt(i);
        }
        return null;
    }

    @Test
    public void launchPassesTheGateThenShowsSplashNoticeAndDeviceInfo() throws Exception {
        // reset clears the statics but not the file, so the file is written again here with one
        // entry.
        Game.reset();
        Game.writeExpansionFile("assets/EULA", "Play nicely.\n");
        SnoopysStreetFairActivity game = Robolectric.buildActivity(SnoopysStreetFairActivity.class).setup().get();
        // peek leaves the request queued so that passGate can still take it; the game is expected
        // to ask for the gate with request code 3.
        ShadowActivity.IntentForResult gate = shadowOf(game).peekNextStartedActivityForResult();
        assertEquals(3, gate.requestCode);
        assertEquals(DownloaderActivity.class.getName(), gate.intent.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, Game.passGate(game));
        assertFalse(game.isFinishing());
        assertNotNull(SnoopyApplication.expansionFile.getInputStream("assets/EULA"));

        assertNotNull(SnoopysStreetFairActivity.mCC_Android);
        assertEquals("a1b2c3d4e5f60718", SnoopysStreetFairActivity.mAndroidID);
        assertEquals(36, SnoopysStreetFairActivity.mDeviceId.length());
        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.DEVICE, SnoopysStreetFairActivity.mProductID);
        assertEquals("US", SnoopysStreetFairActivity.mLocaleID);
        // Not a debuggable build, so tracking starts.
        assertEquals("initialize com.melvinor.snoopy", org.robolectric.shadows.ShadowLog.getLogsForTag("Fiksu").get(0).msg);
        // CCsettings is expected to be the "Options" preferences, so the two must hold the same
        // number of keys.
        assertSame(game.getSharedPreferences("Options", 0).getAll().size(), SnoopysStreetFairActivity.CCsettings.getAll().size());

        assertEquals(View.VISIBLE, splash(game).getVisibility());
        // After 4.5 seconds of main-looper time the notice is showing and its flag is saved; 6
        // more seconds remove the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SnoopysStreetFairActivity.mWarning, shadowOf(notice).getMessage().toString());
        assertTrue(SnoopysStreetFairActivity.CCsettings.getBoolean("init_warning_has_been_showed", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(splash(game));

        // The notice shows once: the next start leaves it out.
        notice.dismiss();
        // Game.start resets the statics but keeps the preferences, so the saved flag makes the
        // second start skip the notice, and the latest dialog is still the first one.
        SnoopysStreetFairActivity again = Game.start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        // The engine's "end splash" removes the splash at once.
        SnoopysStreetFairActivity.runSystemThread(SnoopysStreetFairActivity.mEndSplash, null);
        // Half a second is far shorter than the timed removal, so a splash that is gone by now was
        // removed by mEndSplash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(splash(again));
    }

    @Test
    public void gateRefusesAMissingOrWrongSizedExpansionFile() throws Exception {
        Game.reset();
        Game.expansionFile().delete();
        SnoopysStreetFairActivity game = Robolectric.buildActivity(SnoopysStreetFairActivity.class).setup().get();
        // With no file the gate cancels, the game finishes itself, and the toast names the file
        // that was looked for.
        assertEquals(Activity.RESULT_CANCELED, Game.passGate(game));
        assertTrue(game.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("main.25.com.melvinor.snoopy.obb"));

        // A 1000-byte file exists, but its length differs from MAIN_XAPK_FILE_SIZE, so
        // DownloaderActivity never opens it and expansionFile stays null.
        Game.expansionFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(Game.expansionFile())) {
            out.write(new byte[1000]);
        }
        game = Robolectric.buildActivity(SnoopysStreetFairActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, Game.passGate(game));
        assertTrue(game.isFinishing());
        assertNull(SnoopyApplication.expansionFile);
    }

    @Test
    public void deviceTypeMatchesExactlyAndFallsBackBySize() {
        // Each getDeviceType call also sets what getAndroidDevice returns; the maker match is
        // case-sensitive, so the lowercase "motorola" falls back to the size rule, as do the two
        // unknown devices.
        DeviceType types = new DeviceType();
        assertEquals(1, types.getDeviceType("Motorola", "Xoom", 1280, 752));
        assertEquals(1, types.getAndroidDevice());
        assertEquals(0, types.getDeviceType("motorola", "Xoom", 1280, 800));
        assertEquals(2, types.getAndroidDevice());
        types.getDeviceType("Acme", "Wide", 1280, 600);
        assertEquals(0, types.getAndroidDevice());
        types.getDeviceType("Acme", "Small", 320, 240);
        assertEquals(2, types.getAndroidDevice());
        assertEquals(DeviceType.UseIPhone4, types.getGraphicSet());
    }
}
