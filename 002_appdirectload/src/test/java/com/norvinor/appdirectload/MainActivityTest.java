/*
 * Robolectric tests that drive MainActivity through its install flow: the launch checks, the
 * storage-permission request, copying the bundled APK and OBB to external storage, handing the APK
 * to the system installer, and the update prompt. Before each test, setUp takes the device offline
 * and registers 200 MiB of free space, so the activity skips the update check and goes straight to
 * the permission request. Each test calls start() first; it rebuilds the activity and overwrites
 * the controller and activity fields, and grant() and the view helpers then act on that newest
 * activity. Copies run on other threads, so tests wait for them with waitFor, which runs the main
 * looper while it polls.
 */
package com.norvinor.appdirectload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.appdirectload.View.BorderTextView;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import example.gamebox.service.UpdateService;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both paths are relative to external storage, where the activity writes the game. OBB is also
     * the asset path the file is copied from, while the APK's asset is named 25game.
     */
    private static final String APK = "Android/data/aiwu.com.melvinor.snoopy/apps/25game.apk";
    private static final String OBB = "Android/obb/com.melvinor.snoopy/main.25.com.melvinor.snoopy.obb";
    /**
     * Holds two grants, one for each of the two permissions in the request, matching the two-entry
     * result in the refusal test.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    private Context app;
    private NetworkInfo network;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Offline unless a test starts the update service: the installer goes straight to the permission request.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so that online() can restore it for the update tests.
        network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // 200 MiB passes the activity's "需要空间100.0M" check; the space test lowers it to 50 MiB so
        // the check fails.
        freeSpace(200L * 1024 * 1024);
    }

    private static void freeSpace(long bytes) {
        // With 4096-byte blocks, 200 MiB is 51200 blocks, used as the total, free and available
        // counts alike.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (bytes / 4096), (int) (bytes / 4096), (int) (bytes / 4096));
    }

    private MainActivity start() {
        // setup() runs create, start, resume and visible, so when offline the permission request
        // has already been made by the time start() returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private BorderTextView button() {
        return activity.findViewById(R.id.textReInstall);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // There is a ten-second limit, and the final assert fails the test on timeout instead of
        // letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs the callbacks that the copy threads posted to the main thread; without
            // it their results never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The system installer's intent, once the copy threads are done; the permission request goes first. */
    private Intent waitForInstall() throws InterruptedException {
        // A one-element array is used because the lambda can capture only effectively final
        // locals.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so any started intents with
            // other actions are dropped while this waits.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        return install[0];
    }

    private static Dialog dialog(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1200 is the code of the activity's permission request. The result is fed straight to the
        // callback, since Robolectric shows no permission screen.
        assertEquals(1200, request.requestCode);
        activity.onRequestPermissionsResult(1200, request.requestedPermissions, GRANTED);
    }

    private static void installGame(long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.melvinor.snoopy";
        // Tests compare this against the bundled version 25: an installed 25 gives "重新安装", while
        // 26 brings up the "低版本安装" dialog.
        info.setLongVersionCode(versionCode);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static int resId(View view) {
        // Returns the drawable resource the background came from, such as R.drawable.success or
        // R.drawable.fail.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void launchShowsVersionPackageAndChecks() {
        start();
        assertEquals("版本：2.5", text(R.id.version));
        assertEquals("包名：com.melvinor.snoopy", text(R.id.packageSize));
        assertEquals("系统4.1以上", text(R.id.sysversion));
        assertEquals("需要空间100.0M", text(R.id.checkSize));
        assertEquals(R.drawable.success, resId(activity.findViewById(R.id.sysversion_state)));
        assertEquals(R.drawable.success, resId(activity.findViewById(R.id.checksize_state)));
        // Until permission is granted, the install button is disabled and drawn with a grey
        // border.
        assertFalse(button().isEnabled());
        assertEquals(Color.parseColor("#d7d7d7"), button().getBorderColor());
    }

    @Test
    public void tooLittleFreeSpaceFailsTheCheckAndCannotInstall() {
        freeSpace(50L * 1024 * 1024);
        start();
        ImageView state = activity.findViewById(R.id.checksize_state);
        assertEquals(R.drawable.fail, resId(state));
        grant();
        assertEquals("无法安装", button().getText().toString());
    }

    @Test
    public void grantedPermissionCopiesDataAndInstallsThroughTheProvider() throws Exception {
        // Allowing package installs skips the unknown-sources settings detour that the next test
        // covers.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        start();
        grant();
        Intent install = waitForInstall();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI made of the provider authority, the external root and
        // the APK path, not a file path. The test then reads the file back through that URI.
        assertEquals("content://com.melvinor.snoopy.provider/external/" + APK, install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File root = Environment.getExternalStorageDirectory();
        assertArrayEquals(asset("25game"), Files.readAllBytes(new File(root, APK).toPath()));
        assertArrayEquals(asset(OBB), Files.readAllBytes(new File(root, OBB).toPath()));
        try (InputStream served = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(asset("25game"), served.readAllBytes());
        }
        assertEquals("安装游戏", button().getText().toString());
        assertTrue(button().isEnabled());
        assertEquals(Color.parseColor("#4fc1e9"), button().getBorderColor());

        // Back on screen with the game installed, the button offers to reinstall it.
        installGame(25);
        // Pausing and resuming makes the activity look at the installed version again.
        controller.pause().resume();
        assertEquals("重新安装", button().getText().toString());
    }

    @Test
    public void missingInstallPermissionGoesThroughSettings() throws Exception {
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        start();
        grant();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        click(dialog("权限提醒"), R.id.btn_check);
        // Request code 1210 ties the settings result back to the install flow; delivering
        // RESULT_OK after installs are allowed carries the install on.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(1210, settings.requestCode);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(waitForInstall().getData().toString().endsWith("/25game.apk"));
    }

    @Test
    public void refusedPermissionOffersRetry() {
        start();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The first of the two permissions is refused, which brings up the "权限提醒" dialog.
        activity.onRequestPermissionsResult(1200, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        click(dialog("权限提醒"), R.id.btn_cancel);
        assertEquals("安装游戏", button().getText().toString());
        assertTrue(button().isEnabled());
        button().performClick();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void installedVersionDecidesWhatTheButtonDoes() throws Exception {
        installGame(26);
        start();
        grant();
        dialog("低版本安装");

        installGame(25);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // A fresh activity picks up the newly installed version 25.
        start();
        grant();
        assertEquals("重新安装", button().getText().toString());
        assertTrue(button().isEnabled());
        // A second tap before the copy is done starts a copy of its own.
        button().performClick();
        button().performClick();
        assertTrue(waitForInstall().getData().toString().endsWith("/25game.apk"));
    }

    @Test
    public void newerBuildOffersTheBoxOrItsPage() throws Exception {
        // Each Build is a package, a version and an id. The only build of this package above 25 is
        // version 26 with id 77, so that build is offered; the other package's higher numbers are
        // ignored.
        UpdateService service = new UpdateService(new UpdateService.Build("com.melvinor.snoopy", 24, 70),
                new UpdateService.Build("com.melvinor.snoopy", 26, 77), new UpdateService.Build("com.melvinor.snoopy", 25, 71),
                new UpdateService.Build("com.other.game", 99, 99));
        try {
            online();
            start();
            click(updateDialog(), R.id.btn_check);
            assertEquals("https://m.gamebox.example/Android/View/77", shadowOf(activity).getNextStartedActivity().getDataString());

            PackageInfo market = new PackageInfo();
            market.packageName = "com.norvinor.market";
            // With the market package installed, the same build opens through the aiwugame scheme
            // instead of the web page.
            shadowOf(app.getPackageManager()).installPackage(market);
            start();
            click(updateDialog(), R.id.btn_check);
            assertEquals("aiwugame://AppDetail?AppId=77", shadowOf(activity).getNextStartedActivity().getDataString());

            start();
            Dialog dialog = updateDialog();
            // While the update dialog is showing, no permission request has been made; cancelling
            // the dialog continues to the request.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            click(dialog, R.id.btn_cancel);
            assertNotNull(shadowOf(activity).getLastRequestedPermission());
        } finally {
            service.stop();
        }
    }

    @Test
    public void noNewerBuildGoesStraightToThePermissionRequest() throws Exception {
        // Version 25 equals the bundled game, so it is not newer and no dialog appears.
        UpdateService service = new UpdateService(new UpdateService.Build("com.melvinor.snoopy", 25, 71));
        try {
            online();
            start();
            waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            service.stop();
        }
        // An answer that is not JSON, here the server's own error page, counts as no newer build.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.start();
        try {
            // The device is still online from the first part, so this activity runs its update
            // check again.
            start();
            waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        } finally {
            server.stop(0);
        }
    }

    private void online() {
        // Puts back the network info that setUp saved, so the activity runs its update check at
        // launch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    private Dialog updateDialog() throws InterruptedException {
        // Waits for a dialog that is on screen, not merely the latest one created earlier in the
        // test.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return dialog("有新版本下载");
    }

    @Test
    public void linksOpenTheirPages() {
        start();
        activity.findViewById(R.id.moregame).performClick();
        assertEquals("https://m.gamebox.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.downbox).performClick();
        assertEquals("https://m.gamebox.example/Market.html", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
