package com.hjq.permissions;

/**
 * Stand-in for the XXPermissions library (not served): the permission names the app asks for.
 */
public final class Permission {
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
