package com.melvinor.snoopy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.melvinor.snoopy.apkdownloader.DownloaderActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

/** Starts the game as a person does: device set up, expansion file in place, gate passed. */
public class Game {

    /**
     * The file where each line the engine receives is written. SNOOPY_ENGINE_LOG must be set, or
     * Paths.get(null) fails when this class loads.
     */
    static final Path ENGINE_LOG = Paths.get(System.getenv("SNOOPY_ENGINE_LOG"));

    public static File expansionFile() {
        // The path DownloaderActivity builds for version 25 of com.melvinor.snoopy.
        return new File(Environment.getExternalStorageDirectory(),
                "Android/obb/com.melvinor.snoopy/main.25.com.melvinor.snoopy.obb");
    }

    /** The main expansion file of exactly MAIN_XAPK_FILE_SIZE bytes, its entries stored. */
    public static void writeExpansionFile(String... namesAndTexts) throws IOException {
        File file = expansionFile();
        file.getParentFile().mkdirs();
        // The first write measures the zip with an empty padding entry.
        writeZip(file, 0, namesAndTexts);
        // The second write pads by the shortfall. Stored entries grow byte for byte, so the file
        // ends at exactly MAIN_XAPK_FILE_SIZE. The entries must total less than that size, or the
        // padding length goes negative and throws.
        writeZip(file, (int) (SnoopyApplication.MAIN_XAPK_FILE_SIZE - file.length()), namesAndTexts);
    }

    private static void writeZip(File file, int padding, String... namesAndTexts) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                // Arguments come in name, text pairs. An odd count throws on the missing text.
                stored(zip, namesAndTexts[i], namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
            stored(zip, "padding", new byte[padding]);
        }
    }

    private static void stored(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        // STORED entries need their size and CRC set before putNextEntry. They also keep each
        // entry's size equal to its data, which the padding arithmetic relies on.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /** Sets the device's id and forgets what an earlier run left in the game's statics, as a new process would. */
    public static void reset() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Crypto as on a device, where Bouncy Castle answers first (the JDK's own provider refuses
        // ExternalJson's 7-byte salt).
        java.security.Provider bouncyCastle = java.security.Security.getProvider("BC");
        java.security.Security.removeProvider("BC");
        java.security.Security.insertProviderAt(bouncyCastle, 1);
        // Statics live on across tests in the same process. Nulling them makes the next start
        // build them again.
        for (String name : new String[]{"mCC_Android", "CCsettings", "mURLManager", "mHiveAndroid",
                "mSoundManager", "mHttpClient2", "mConnManager", "mDeviceType"}) {
            set(SnoopysStreetFairActivity.class, name, null);
        }
        set(SnoopysStreetFairActivity.class, "mhasGameInitialised", false);
        set(SnoopysStreetFairActivity.class, "mAllowLogin", true);
        set(MelvinorRenderer.class, "systemTime", 0L);
        // So a refused gate shows as null rather than as a file opened by an earlier test.
        SnoopyApplication.expansionFile = null;
        // Clears lines from earlier runs, so waitForEngine can't match one of them.
        Files.deleteIfExists(ENGINE_LOG);
    }

    static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Sets up the device, starts the game and runs the expansion-file gate it asks for. */
    public static ActivityController<SnoopysStreetFairActivity> start() throws Exception {
        reset();
        // A file a test has already written is kept.
        if (!expansionFile().exists()) {
            writeExpansionFile("assets/EULA", "Play nicely.\n", "assets/Music/theme.ogg", "not really music",
                    "assets/Music/fair.ogg", "not music either");
        }
        // setup() runs the activity through create, start and resume. The game asks for the gate
        // during these.
        ActivityController<SnoopysStreetFairActivity> game = Robolectric.buildActivity(SnoopysStreetFairActivity.class).setup();
        passGate(game.get());
        return game;
    }

    /** Runs DownloaderActivity as asked for by the game and hands its answer back. */
    public static int passGate(Activity game) {
        // The gate is the next activity started for a result.
        ShadowActivity.IntentForResult gate = shadowOf(game).getNextStartedActivityForResult();
        // The same start is also recorded as a plain started activity. It is taken off here so a
        // later started() in a test doesn't return the gate.
        shadowOf(game).getNextStartedActivity();
        DownloaderActivity downloader = Robolectric.buildActivity(DownloaderActivity.class, gate.intent).setup().get();
        int result = shadowOf(downloader).getResultCode();
        // Passes the gate's own intent back, so the game's onActivityResult sees its request code.
        shadowOf(game).receiveResult(gate.intent, result, null);
        return result;
    }

    /**
     * Does the GL thread's part, which the host doesn't run: the game's own renderer gets its
     * surface created and sized to the view's screen, then the frames.
     */
    public static void drawFrames(SnoopysStreetFairActivity game, GL10 gl, int frames) {
        MelvinorRenderer renderer = glView(game.getWindow().getDecorView()).mRenderer;
        // Same order as the GL thread uses: created, then sized, then the frames.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, SnoopyGLSurfaceView.screenWidth, SnoopyGLSurfaceView.screenHeight);
        for (int i = 0; i < frames; i++) renderer.onDrawFrame(gl);
    }

    private static SnoopyGLSurfaceView glView(View view) {
        if (view instanceof SnoopyGLSurfaceView) return (SnoopyGLSurfaceView) view;
        // Depth first. The first match wins, and null means there is no such view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SnoopyGLSurfaceView found = glView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for work that background tasks finish. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // Gives up after 10 seconds, so the assert below fails instead of the test hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs what background work has posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    /** Waits until the engine stand-in has received the line. */
    public static void waitForEngine(String line) {
        // Matches a whole line exactly.
        waitFor(() -> engine().contains(line));
    }

    /** Lines the engine stand-in has received so far. */
    public static List<String> engine() {
        // Idles first, so engine calls already posted are written before the file is read.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // A missing log means nothing has been received yet.
            return Files.exists(ENGINE_LOG) ? Files.readAllLines(ENGINE_LOG) : List.of();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
