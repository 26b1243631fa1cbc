/*
 * Gathers permission names, asks the system for those not held through a headless fragment, and
 * then reports the held ones and the missing ones to the callback.
 */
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
 * Stand-in for the XXPermissions library (not served): asks through a headless Fragment. All-files
 * access has no dialog from Android 11, so missing it is refused for good; below 11 it is WRITE.
 */
public final class XXPermissions {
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
            // Unlike XXPermissions, which opens the all-files access settings page from Android
            // 11, this stub never asks for that permission and reports it as denied with
            // doNotAskAgain set.
            if (!isAllFiles(permission)) {
                ask.add(runtimeName(permission));
            }
        }
        if (ask.isEmpty()) {
            answer(callback);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.answer = () -> answer(callback);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(ask.toArray(new String[0]), 1);
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        String action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        activity.startActivity(new Intent(action, Uri.parse("package:" + activity.getPackageName())));
    }

    private void answer(OnPermissionCallback callback) {
        List<String> missing = missing();
        List<String> held = new ArrayList<>(permissions);
        held.removeAll(missing);
        if (!held.isEmpty()) {
            callback.onGranted(held, missing.isEmpty());
        }
        boolean doNotAskAgain = false;
        for (String permission : missing) {
            doNotAskAgain |= isAllFiles(permission) || !ActivityCompat.shouldShowRequestPermissionRationale(activity, runtimeName(permission));
        }
        if (!missing.isEmpty()) {
            callback.onDenied(missing, doNotAskAgain);
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isAllFiles(permission) ? !Environment.isExternalStorageManager()
                    : ActivityCompat.checkSelfPermission(activity, runtimeName(permission)) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    private static boolean isAllFiles(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    private static String runtimeName(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : permission;
    }

    public static class RequestFragment extends Fragment {
        Runnable answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer.run();
        }
    }
}
