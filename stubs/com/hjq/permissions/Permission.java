package com.hjq.permissions;

/**
 * Stand-in for the XXPermissions library (not served): the permission names the app asks for.
 */
public final class Permission {
    public static final String CAMERA = "android.permission.CAMERA";
    /** All-files access from Android 11; below it, write access to external storage. */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
