package com.quanevo.bfg.placeholder;

/** The answer to PermissionHelper.getPermission. */
public interface PermissionCallback {
    /** The player denied the permission for good. */
    boolean onPermissionDisabled(String permission);

    /** The player denied the permission, and the system would still show a rationale. */
    boolean onPermissionPreviouslyDenied(String permission);

    void onPermissionsGranted();
}
