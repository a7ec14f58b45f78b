package com.norvinor.appdirectload;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import example.gamebox.service.UpdateService;

/**
 * Not a test: starts the installer in the Robolectric host and prints what its screen shows.
 * The update service's stand-in holds one build of the game at the installer's own version, so
 * the update check finds none newer and the installer goes on to ask for storage permission.
 * Excluded from the normal run; see README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerLauncher {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Built from the installer's own app_pkg and app_version, so the update check finds no
        // newer build.
        UpdateService service = new UpdateService(new UpdateService.Build(app.getString(R.string.app_pkg),
                Integer.parseInt(app.getString(R.string.app_version)), 1));
        // stop runs in finally, so the service ends even when the wait or the dump fails.
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            // The permission request only comes after the update check, so it marks that the
            // screen is ready to dump.
            MainActivityTest.waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
            System.out.println("== " + activity.getClass().getSimpleName() + " on screen ==");
            dump(activity.getWindow().getDecorView());
            System.out.println("Permission request: "
                    + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        } finally {
            service.stop();
        }
    }

    /**
     * Prints each visible TextView's text, depth first; a hidden view hides its whole subtree.
     */
    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
        }
    }
}
