/*
 * Asks the system for one permission and passes the answer to a callback. A permission already
 * held is reported at once. Otherwise the callback is kept and the request goes out with code 1.
 * The activity must then forward onRequestPermissionsResult here, which clears the kept callback
 * and reports granted, denied with a rationale, or disabled.
 */
package com.quanevo.bfg.placeholder;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Asks the system for a permission the game needs and hands the answer to a PermissionCallback. */
public class PermissionHelper {
    private static final int REQUEST_CODE = 1;

    private final Activity activity;
    /**
     * Only one callback is held, so a second getPermission before the answer replaces the first.
     */
    private PermissionCallback pendingCallback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void getPermission(String permission, PermissionCallback callback) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionsGranted();
            return;
        }
        pendingCallback = callback;
        activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallback;
        if (requestCode != REQUEST_CODE || callback == null || permissions.length == 0) {
            return;
        }
        pendingCallback = null;
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionsGranted();
        } else if (activity.shouldShowRequestPermissionRationale(permissions[0])) {
            callback.onPermissionPreviouslyDenied(permissions[0]);
        } else {
            callback.onPermissionDisabled(permissions[0]);
        }
    }
}
