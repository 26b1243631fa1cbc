package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the XXPermissions library (not served): asks for the runtime permissions that are
 * missing through a headless Fragment and answers the callback. All-files access has no dialog
 * from Android 11 and, when missing, counts as refused for good.
 */
public final class XXPermissions {
    private static final boolean ALL_FILES = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> ask = new ArrayList<>();
        for (String permission : missing()) {
            if (!ALL_FILES || !Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                ask.add(runtimeName(permission));
            }
        }
        if (ask.isEmpty()) {
            answer(callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.request = this;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(ask.toArray(new String[0]), 1);
    }

    /** Opens the all-files access page when that permission is listed, else the app's details page. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        String action = ALL_FILES && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivity(new Intent(action, Uri.parse("package:" + activity.getPackageName())));
    }

    private void answer(OnPermissionCallback callback) {
        List<String> missing = missing();
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        List<String> held = new ArrayList<>(permissions);
        held.removeAll(missing);
        if (!held.isEmpty()) {
            callback.onGranted(held, false);
        }
        boolean doNotAskAgain = false;
        for (String permission : missing) {
            doNotAskAgain |= (ALL_FILES && Permission.MANAGE_EXTERNAL_STORAGE.equals(permission))
                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtimeName(permission));
        }
        callback.onDenied(missing, doNotAskAgain);
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean held = ALL_FILES && Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                    ? Environment.isExternalStorageManager()
                    : ActivityCompat.checkSelfPermission(activity, runtimeName(permission)) == PackageManager.PERMISSION_GRANTED;
            if (!held) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static String runtimeName(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
    }

    /** Carries one request to the system and its answer back. */
    public static class RequestFragment extends Fragment {
        XXPermissions request;
        OnPermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            request.answer(callback);
        }
    }
}
