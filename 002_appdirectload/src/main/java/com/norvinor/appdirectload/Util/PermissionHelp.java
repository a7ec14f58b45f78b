/*
 * Runs a runtime permission request for the list and request code the PermissionInterface
 * supplies, and reports a single success or fail back to that interface. requestPermissions either
 * succeeds at once or asks the activity. The activity must then forward its result to
 * requestPermissionsResult, which checks the request code before judging the grants.
 */
package com.norvinor.appdirectload.Util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvinor.appdirectload.Interface.PermissionInterface;

/**
 * Asks for the permissions its interface names and reports success only when all are granted.
 */
public class PermissionHelp {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelp(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        // Below API 23 there are no runtime permissions to ask for, so success is reported at
        // once, as it is when all are already granted.
        if (Build.VERSION.SDK_INT < 23 || allGranted()) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mActivity.requestPermissions(mPermissionInterface.getPermissions(), mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * @return true when the result is for this helper's request code and has been handled
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            // Returning false leaves results for other request codes to other handlers.
            return false;
        }
        // Starting from length > 0 makes an empty result, such as from a cancelled dialog, count
        // as a failure. Any single denial also fails.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
        return true;
    }

    /**
     * Stops at the first permission not granted. An empty list counts as all granted.
     */
    private boolean allGranted() {
        for (String permission : mPermissionInterface.getPermissions()) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
