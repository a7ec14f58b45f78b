/*
 * Robolectric tests of three helper rules outside the activity flow. NormalUtil.installNormal
 * refuses a missing or empty APK without starting anything. NormalUtil.putAssetsToSDCard copies an
 * asset and, when called again, reports only finish. PermissionHelp handles only results for its
 * own request code and counts an empty result as a failure.
 */
package com.norvinor.appdirectload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.norvinor.appdirectload.Interface.PermissionInterface;
import com.norvinor.appdirectload.Listener.OnFileCopyProgressListener;
import com.norvinor.appdirectload.Util.NormalUtil;
import com.norvinor.appdirectload.Util.PermissionHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void installRefusesAMissingOrEmptyFile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // createTempFile makes a zero-length file, and adding ".missing" to its path gives a path
        // where no file exists.
        File empty = File.createTempFile("empty", ".apk");
        assertFalse(NormalUtil.installNormal(activity, empty.getPath() + ".missing"));
        assertFalse(NormalUtil.installNormal(activity, empty.getPath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copyReportsFinishAndLeavesACompleteCopyAlone() {
        Context context = RuntimeEnvironment.getApplication();
        File target = new File(context.getCacheDir(), "apps");
        List<String> events = new ArrayList<>();
        OnFileCopyProgressListener listener = new OnFileCopyProgressListener() {
            @Override
            public void copying(long progress) {
                events.add("copying " + progress);
            }

            @Override
            public void finish() {
                events.add("finish");
            }
        };
        NormalUtil.putAssetsToSDCard(context, "25game", target.getPath(), false, listener);
        // The copy is the full 90-byte asset, written as 25game.apk inside the target folder.
        assertEquals(90, new File(target, "25game.apk").length());
        NormalUtil.putAssetsToSDCard(context, "25game", target.getPath(), false, listener);
        // Exactly two finish events and no copying events: neither call reported progress, and the
        // second call, finding the complete copy already there, also only reports finish.
        assertEquals(List.of("finish", "finish"), events);
    }

    @Test
    public void permissionResultsForOtherCodesAreNotHandled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> outcomes = new ArrayList<>();
        PermissionHelp help = new PermissionHelp(activity, new PermissionInterface() {
            public String[] getPermissions() { return new String[]{"a", "b"}; }
            public int getPermissionsRequestCode() { return 7; }
            public void requestPermissionsSuccess() { outcomes.add("success"); }
            public void requestPermissionsFail() { outcomes.add("fail"); }
        });
        // Code 8 does not match the interface's 7, so the result is not handled and neither
        // callback runs.
        assertFalse(help.requestPermissionsResult(8, new String[]{"a"}, new int[]{0}));
        // An empty result array for the right code is handled as a failure; two grants then give
        // success.
        assertTrue(help.requestPermissionsResult(7, new String[]{"a", "b"}, new int[]{}));
        assertTrue(help.requestPermissionsResult(7, new String[]{"a", "b"}, new int[]{0, 0}));
        assertEquals(List.of("fail", "success"), outcomes);
    }
}
