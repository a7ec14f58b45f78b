/*
 * Robolectric tests that play the native engine's part, calling CC_Android's fromNative_ entry
 * points and checking what the Java side sends back. The checks read engine call strings from
 * Game.engine(), toasts, log lines under the tag "Fiksu", and static flags on
 * SnoopysStreetFairActivity. They cover Facebook sign-in and answers, Play billing, Google Plus
 * sign-in, purchase and event tracking, and the age gate. Each test starts a game and clears the
 * log first. Tests that change static flags or the HiveAndroid country set them back before they
 * end, so later tests start from the defaults.
 */
package com.melvinor.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.brivarix.hiveandroid.ExternalJson;
import com.brivarix.hiveandroid.HiveAndroid;
import com.melvinor.billing.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * The activity from the controller that Game.start() returns, used as the Context for system
     * services, the package manager and string resources.
     */
    private SnoopysStreetFairActivity game;

    @Before
    public void startGame() throws Exception {
        game = Game.start().get();
        // Drops log lines written during start-up, so tracked() sees only what the test itself
        // caused.
        ShadowLog.clear();
    }

    /**
     * Sends one Facebook action code through the native entry point, with fixed option and path
     * strings.
     */
    private static void facebook(int action) {
        CC_Android.fromNative_Facebook2(action, "option", "path");
        Game.engine();
    }

    /**
     * Keeps only the message text of "Fiksu" lines, in log order, so tests can compare whole
     * tracker lines such as "purchase  1.49 GBP".
     */
    private static List<String> tracked() {
        return ShadowLog.getLogsForTag("Fiksu").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void facebookSignInFailsPlainlyAndAllowsLoginAgain() throws Exception {
        // A login while one is running is refused: no task starts to clear the flag.
        SnoopysStreetFairActivity.mAllowLogin = false;
        facebook(MelvinorFacebook.kFacebookLogin);
        assertFalse(SnoopysStreetFairActivity.mAllowLogin);
        assertFalse(Game.engine().contains("onFacebook(false)"));

        // With login allowed, the sign-in must fail and report onFacebook(false). The wait on
        // mAllowLogin then requires the flag to be true again, so that another login is accepted.
        SnoopysStreetFairActivity.mAllowLogin = true;
        facebook(MelvinorFacebook.kFacebookLogin);
        Game.waitForEngine("onFacebook(false)");
        Game.waitFor(() -> SnoopysStreetFairActivity.mAllowLogin);

        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow models being offline. GetInfo must then show the
        // network toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        facebook(MelvinorFacebook.kFacebookGetInfo);
        assertEquals("Network Error! Check your connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookCredentialsComeFromTheOptionsStore() {
        // Seeding "access_token" before Init is what the session logs in from. The test then waits
        // for mLoggedIn to become true.
        SnoopysStreetFairActivity.CCsettings.edit().putString("access_token", "token-1").commit();
        facebook(MelvinorFacebook.kFacebookInit);
        Game.waitFor(() -> SnoopysStreetFairActivity.mLoggedIn);
        // The session saves its credentials back to the store.
        Game.waitFor(() -> SnoopysStreetFairActivity.CCsettings.contains("expires_in"));

        // The engine clears the token, after the session's own save of it.
        CC_Android.fromNative_CCOptionsSetString("access_token", null);
        Game.waitFor(() -> !SnoopysStreetFairActivity.CCsettings.contains("access_token"));
        // Once the token is gone from the store, an IsLoggedIn check must drive mLoggedIn back to
        // false.
        facebook(MelvinorFacebook.kFacebookIsLoggedIn);
        Game.waitFor(() -> !SnoopysStreetFairActivity.mLoggedIn);
    }

    @Test
    public void everyFacebookActionRunsWithASession() {
        SnoopysStreetFairActivity.CCsettings.edit().putString("access_token", "token-1").commit();
        // Seven actions are sent back to back with a stored token, with Logout last. After them
        // the engine must get onFacebook(false) and mLoggedIn must end false.
        int[] actions = {MelvinorFacebook.kFacebookPostWall, MelvinorFacebook.kFacebookUploadPic,
                MelvinorFacebook.kFacebookPostStory, MelvinorFacebook.kFacebookGetFriends,
                MelvinorFacebook.kFacebookGetSnoopyFriends, MelvinorFacebook.kFacebookGetInfo,
                MelvinorFacebook.kFacebookLogout};
        for (int action : actions) {
            facebook(action);
        }
        Game.waitForEngine("onFacebook(false)");
        Game.waitFor(() -> !SnoopysStreetFairActivity.mLoggedIn);
    }

    @Test
    public void facebookAnswersReachTheEngine() {
        MelvinorFacebook facebook = new MelvinorFacebook(MelvinorFacebook.kFacebookIsLoggedIn, "", "");
        // Each friend becomes sendFriendInfo(index, count, name, uid, first, last, picture). Sally
        // is entry 0 of 2 and Lucy is entry 1 of 2.
        facebook.new FriendsRequestListener().onComplete("[{\"uid\":\"11\",\"name\":\"Sally Brown\",\"first_name\":\"Sally\","
                + "\"last_name\":\"Brown\",\"pic_square\":\"s.png\"},{\"uid\":\"12\",\"name\":\"Lucy van Pelt\","
                + "\"first_name\":\"Lucy\",\"last_name\":\"van Pelt\",\"pic_square\":\"l.png\"}]", null);
        // name, first_name, last_name and id map in that order to setFBInfo. The later "not json"
        // answer must produce onFacebook(false).
        facebook.new GeneralInfoListener().onComplete("{\"name\":\"Charlie Brown\",\"first_name\":\"Charlie\","
                + "\"last_name\":\"Brown\",\"id\":\"7\"}", null);
        facebook.new GeneralInfoListener().onComplete("not json", null);
        Game.waitForEngine("onFacebook(false)");
        List<String> engine = Game.engine();
        assertTrue(engine.contains("sendFriendInfo(0, 2, \"Sally Brown\", \"11\", \"Sally\", \"Brown\", \"s.png\")"));
        assertTrue(engine.contains("sendFriendInfo(1, 2, \"Lucy van Pelt\", \"12\", \"Lucy\", \"van Pelt\", \"l.png\")"));
        assertTrue(engine.contains("setFBInfo(\"Charlie Brown\", \"Charlie\", \"Brown\", \"7\")"));
        assertFalse(SnoopysStreetFairActivity.mLoggedIn);
    }

    @Test
    public void purchasesAreRefusedWithoutBilling() {
        // No billing is set up, so a request for product 3 must fail to the engine as
        // isIAPSuccess(false, -1) and show the "not enabled" toast.
        CC_Android.fromNative_GooglePlayPurchaseRequest(3);
        assertTrue(Game.engine().contains("isIAPSuccess(false, -1)"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In app purchasing is not enabled"));
    }

    @Test
    public void ownedPurchasesAreConsumedAndTracked() throws Exception {
        // Two owned purchases must each reach the engine with their index, 1 and 8. Each must add
        // a priced tracker line, and each must be consumed so the inventory no longer holds it.
        SnoopysStreetFairActivity.mHelper.mInventory.addPurchase(new Purchase("snoopy_dollars_25"));
        SnoopysStreetFairActivity.mHelper.mInventory.addPurchase(new Purchase("snoopy_coins_15000"));
        CC_Android.fromNative_CheckForUnconsumedPurchases();
        List<String> engine = Game.engine();
        assertTrue(engine.contains("isIAPSuccess(true, 1)"));
        assertTrue(engine.contains("isIAPSuccess(true, 8)"));
        assertEquals(game.getString(R.string.toastIAPPurchaseSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("purchase  1.49 GBP", "purchase  6.99 GBP"), tracked());
        assertFalse(SnoopysStreetFairActivity.mHelper.mInventory.hasPurchase("snoopy_dollars_25"));

        // No tracking for debuggable builds, nor for COPPA-protected users.
        ShadowLog.clear();
        SnoopysStreetFairActivity.isAppDebuggable = true;
        SnoopysStreetFairActivity.mHelper.mInventory.addPurchase(new Purchase("snoopy_dollars_10"));
        CC_Android.fromNative_CheckForUnconsumedPurchases();
        Game.engine();
        SnoopysStreetFairActivity.isAppDebuggable = false;
        // Age 9 with the country "US" makes the user COPPA-protected, which suppresses tracking
        // just as a debuggable build does.
        ageGate(9);
        HiveAndroid.setCountry("US");
        SnoopysStreetFairActivity.mHelper.mInventory.addPurchase(new Purchase("snoopy_dollars_10"));
        CC_Android.fromNative_CheckForUnconsumedPurchases();
        // Both snoopy_dollars_10 purchases still reach the engine as isIAPSuccess(true, 0), so the
        // count is 2 even though nothing is tracked.
        assertEquals(2, Game.engine().stream().filter("isIAPSuccess(true, 0)"::equals).count());
        assertTrue(tracked().isEmpty());
        HiveAndroid.setCountry("");
    }

    @Test
    public void googlePlusReportsWhyItCannotSignIn() throws Exception {
        // Call 0 returns false. Call 1 without Play services installed must report status 0.
        assertFalse(CC_Android.fromNative_googlePlusCall(0));
        CC_Android.fromNative_googlePlusCall(1);
        assertTrue(Game.engine().contains("gPlusCallBackLoggedIn(1, 0, \"\", \"\")"));

        PackageInfo play = new PackageInfo();
        play.packageName = "com.google.android.gms";
        // With the Play services package and a Google account present, the same call must report
        // status 3 instead.
        shadowOf(game.getPackageManager()).installPackage(play);
        shadowOf(AccountManager.get(game)).addAccount(new Account("charlie@example.com", "com.google"));
        CC_Android.fromNative_googlePlusCall(1);
        assertTrue(Game.engine().contains("gPlusCallBackLoggedIn(1, 3, \"\", \"\")"));

        // A resolution the engine asked for comes back cancelled.
        java.lang.reflect.Field nativeCall = SnoopysStreetFairActivity.class.getDeclaredField("isNativeGPlusCall");
        nativeCall.setAccessible(true);
        nativeCall.set(game, true);
        game.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertTrue(Game.engine().contains("gPlusCallBackLoggedIn(1, 2, \"\", \"\")"));
    }

    @Test
    public void trackingGetsTheAndroidId() {
        // A purchase line carries the device's Android id, the amount as a float (199 becomes
        // 199.0) and the currency. A named event logs as a "registration" line with the id.
        CC_Android.fromNative_FiksuRecordPurchase("coins", 199, "USD");
        CC_Android.fromNative_FiksuRecordEvent("level");
        assertEquals(List.of("purchase a1b2c3d4e5f60718 199.0 USD", "registration a1b2c3d4e5f60718"), tracked());
    }

    /**
     * Writes the age into the ExternalJson store and saves it, then builds a new HiveAndroid so
     * the gate reads the store afresh.
     */
    private void ageGate(int age) {
        ExternalJson store = new ExternalJson(game);
        store.SetInt("age", age);
        store.Save();
        new HiveAndroid(game, new RelativeLayout(game));
    }

    @Test
    public void ageGateAnswersFromTheStoredAge() throws Exception {
        ageGate(30);
        File file = new File(new ExternalJson(game).getAppRootDir(), "hive");
        // The saved "hive" file must not contain the literal text "age".
        assertFalse(new String(Files.readAllBytes(file.toPath())).contains("age"));
        assertTrue(HiveAndroid.hasUserAge());
        assertFalse(HiveAndroid.isUserYoung());
        HiveAndroid.setCountry("US");
        assertTrue(HiveAndroid.isUserInUsa());
        assertFalse(HiveAndroid.isUserCoppaProtected());
        ageGate(9);
        assertTrue(HiveAndroid.isUserCoppaProtected());
        // deleteAge must remove the file, and then no age is known.
        HiveAndroid.deleteAge();
        assertFalse(file.exists());
        assertFalse(HiveAndroid.hasUserAge());

        // With mHivejni nulled, each query must fall back to its default: no age, treated as
        // young, not in the USA and not COPPA-protected.
        Game.set(HiveAndroid.class, "mHivejni", null);
        assertFalse(HiveAndroid.hasUserAge());
        assertTrue(HiveAndroid.isUserYoung());
        assertFalse(HiveAndroid.isUserInUsa());
        assertFalse(HiveAndroid.isUserCoppaProtected());
        HiveAndroid.setCountry("");
    }
}
