/*
 * Stand-in for nabinbhandari Android Permissions (com.nabinbhandari.android.permissions), which
 * is not served: what Permissions.check calls once every asked permission is granted.
 */
package com.nabinbhandari.android.permissions;

/**
 * The library's class also has onDenied and onBlocked methods with default bodies; this stub has
 * only onGranted.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();
}
