/*
 * Calls CC_Android's fromNative_ methods the way native code would, after Game.start has reset the
 * game's statics, set the device up and passed the expansion-file gate. Each test checks either a
 * method's return value or, for calls that answer later, the line the engine log file receives,
 * read through Game.waitForEngine or Game.engine. The tests cover stored options, private files
 * and expansion assets, web requests, network state, device facts and dates. The option and file
 * reads depend on start having created CCsettings and opened SnoopyApplication.expansionFile, so
 * start must run before any call.
 */
package com.melvinor.snoopy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {

    @Before
    public void startGame() throws Exception {
        // The file is written before start, so Game.start, which writes its default entries only
        // when no file exists, keeps these two entries; writeExpansionFile pads the zip to exactly
        // MAIN_XAPK_FILE_SIZE bytes so DownloaderActivity accepts it.
        Game.writeExpansionFile("assets/level1.xml", "<level/>", "assets/Music/theme.ogg", "not really music");
        Game.start();
    }

    @Test
    public void optionsAreStoredAndReadBack() throws Exception {
        CC_Android.fromNative_CCOptionsSetInt("coins", 250);
        CC_Android.fromNative_CCOptionsSetBool("MUSIC", false);
        CC_Android.fromNative_CCOptionsSetString("name", "Linus");
        CC_Android.fromNative_CCOptionsSetUInt("xp", 0x12345);
        // The writes may only land once the main looper has run, so the test idles it until
        // CCsettings holds at least the four keys written above before reading any back.
        Game.waitFor(() -> SnoopysStreetFairActivity.CCsettings.getAll().size() >= 4);
        assertEquals(250, CC_Android.fromNative_CCOptionsGetInt("coins", 0));
        assertFalse(CC_Android.fromNative_CCOptionsGetBool("MUSIC", true));
        // The byte-array getter and the Java-string getter read the same stored key, so both must
        // give the same text.
        assertEquals("Linus", new String(CC_Android.fromNative_CCOptionsGetString("name", null)));
        assertEquals("Linus", CC_Android.fromNative_CCOptionsGetStringJava("name", null));
        // The UInt and UInt64 values are each kept whole under their own key.
        assertEquals(0x12345, CC_Android.fromNative_CCOptionsGetUInt("xp", 0));
        // 1700000000123 is above the int range (2147483647), and the delta of 0 demands exact
        // equality; the later write under "other" must leave "stamp" as it was.
        CC_Android.fromNative_CCOptionsSetUInt64("stamp", 1700000000123.0);
        CC_Android.fromNative_CCOptionsSetUInt64("other", 5.0);
        assertEquals(1700000000123.0, CC_Android.fromNative_CCOptionsGetUInt64("stamp", 0), 0);
        // A key that was never written gives back the default passed in, here 7.
        assertEquals(7, CC_Android.fromNative_CCOptionsGetUInt("any", 7));
        // A missing string key with a null default gives a one-element array holding a zero byte,
        // not null.
        assertArrayEquals(new byte[]{0}, CC_Android.fromNative_CCOptionsGetString("missing", null));
    }

    @Test
    public void privateFilesAndExpansionAssets() {
        byte[] data = "save-game".getBytes(StandardCharsets.UTF_8);
        // The write at offset 0 stores 9 bytes, and the append at offset 9 adds 3, so the file
        // holds 9 + 3 = 12 bytes, read back as the two pieces joined.
        assertTrue(CC_Android.fromNative_fileWrite("slot.dat", 0, data.length, data));
        assertTrue(CC_Android.fromNative_fileAppend("slot.dat", data.length, 3, "-v2".getBytes(StandardCharsets.UTF_8)));
        assertTrue(CC_Android.fromNative_doesFileExist("slot.dat"));
        assertEquals(12, CC_Android.fromNative_fileGetSize("slot.dat"));
        assertEquals("save-game-v2", new String(CC_Android.fromNative_fileRead("slot.dat"), StandardCharsets.UTF_8));
        // After the rename the old name is gone and the new name carries the same 12 bytes; a
        // second delete of that name returns false because nothing is left to delete.
        CC_Android.fromNative_fileRename("slot.dat", "backup_2012");
        assertFalse(CC_Android.fromNative_doesFileExist("slot.dat"));
        assertEquals(12, CC_Android.fromNative_fileGetSize("backup_2012"));
        assertTrue(CC_Android.fromNative_fileDelete("backup_2012"));
        assertFalse(CC_Android.fromNative_fileDelete("backup_2012"));

        // Other names are read from the expansion file's assets/ entries.
        assertTrue(CC_Android.fromNative_doesFileExist("level1.xml"));
        // The size is the length of the stored entry: "<level/>" is 8 bytes.
        assertEquals(8, CC_Android.fromNative_fileGetSize("level1.xml"));
        assertEquals("<level/>", new String(CC_Android.fromNative_fileRead("level1.xml"), StandardCharsets.UTF_8));
        // ".dat.mid" is not a private name, so it is looked for in the expansion file.
        CC_Android.fromNative_fileWrite("tune.dat.mid", 0, data.length, data);
        // The write above therefore leaves nothing the existence check can see, as the expansion
        // file has no such entry.
        assertFalse(CC_Android.fromNative_doesFileExist("tune.dat.mid"));
        // A name found in neither the private files nor the expansion file gives -1 for its size
        // and null for its contents.
        assertEquals(-1, CC_Android.fromNative_fileGetSize("level2.xml"));
        assertNull(CC_Android.fromNative_fileRead("level2.xml"));
        assertNull(CC_Android.fromNative_fileRead("missing.jpg"));
    }

    @Test
    public void webRequestsReachTheEngine() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the base URL; the
        // handler echoes the method, URI and body, and answers 404 only for the path /missing.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // For the GET the body is empty, so the reply is "GET /score?user=7 " with a trailing
            // space: 3 + 1 + 13 + 1 = 18 bytes; for the POST, 4 + 1 + 12 + 1 + 7 = 25 bytes.
            byte[] out = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + new String(in)).getBytes();
            exchange.sendResponseHeaders(missing ? 404 : 200, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            CC_Android.fromNative_NewRequest(base + "/score?", "user=7", 11);
            // The callback line carries success, the body, its byte count and the id passed with
            // the request, so each answer is matched to its request by that id.
            Game.waitForEngine("URLManager.NewRequestServerCallback(true, GET /score?user=7 , 18, 11)");
            byte[] post = "coins=5".getBytes();
            CC_Android.fromNative_NewRequestWithPostData(base + "/save?", "user=7", post, post.length, 12);
            Game.waitForEngine("URLManager.NewRequestServerCallback(true, POST /save?user=7 coins=5, 25, 12)");
            // A 404 is expected to reach the engine the same way as a failed request: false, a
            // null body and zero bytes.
            CC_Android.fromNative_NewRequest(base + "/missing", "", 13);
            Game.waitForEngine("URLManager.NewRequestServerCallback(false, null, 0, 13)");
        } finally {
            server.stop(0);
        }
        // With the server stopped, a request to port 1 is expected to fail, and the engine must
        // still get the false callback carrying this request's id, 14.
        CC_Android.fromNative_NewRequest("http://127.0.0.1:1/", "", 14);
        Game.waitForEngine("URLManager.NewRequestServerCallback(false, null, 0, 14)");
    }

    @Test
    public void connectionFollowsTheDevicesNetwork() {
        // The host's default active network counts as connected; once the shadow clears it, the
        // test expects both the return value and the static CONNECTED to become false.
        assertTrue(CC_Android.fromNative_Connected());
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(CC_Android.fromNative_Connected());
        assertFalse(SnoopysStreetFairActivity.CONNECTED);
    }

    @Test
    public void deviceAnswers() {
        assertEquals(SnoopysStreetFairActivity.mDeviceId, new String(CC_Android.fromNative_GetDeviceID()));
        // This is the id Game.reset writes into secure settings.
        assertEquals("a1b2c3d4e5f60718", new String(CC_Android.fromNative_GetAndroidID()));
        assertEquals(Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.DEVICE, new String(CC_Android.fromNative_GetProductID()));
        assertEquals("US", new String(CC_Android.fromNative_GetLocaleID()));
        assertEquals("2.5", new String(CC_Android.fromNative_GetAppVersion()));
        // MD5Data hashes only the first given number of bytes, so "abcdef" with a length of 3 must
        // give the same digest as the string "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(CC_Android.fromNative_MD5String("abc")));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", new String(CC_Android.fromNative_MD5Data("abcdef".getBytes(), 3)));
        assertEquals(35, CC_Android.fromNative_GetAndroidVersionCode());
        assertFalse(CC_Android.fromNative_isTextureReloadingRequired());
        // The engine's seconds are compared with the host clock within one second, since the two
        // reads can fall on either side of a second boundary.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(CC_Android.fromNative_CCSecondsSince1970() - now) <= 1);
    }

    @Test
    public void dateFieldsAndTheirDefault() {
        // 2021-03-04 05:06:07 UTC
        int offset = 1614834367;
        // Fields 0 to 5 are year, month counted from 1, day, hour, minute and second; field 6
        // gives 99.
        int[] expected = {2021, 3, 4, 5, 6, 7, 99};
        for (int field = 0; field < expected.length; field++) {
            assertEquals(expected[field], CC_Android.fromNative_GetDateFromOffset(field, offset));
        }
        // GetDateGMT is compared with a UTC calendar and GetDate with the default zone; MONTH gets
        // + 1 because Calendar counts months from 0.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.get(Calendar.YEAR), CC_Android.fromNative_GetDateGMT(0));
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, CC_Android.fromNative_GetDate(1));
        assertEquals(99, CC_Android.fromNative_GetDate(6));
    }
}
