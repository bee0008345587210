package com.yc.basis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

/** Stand-in for the maker's library (com.yc.basis): runtime permissions. */
public class PermissionUtils {
    /** True when all are granted; else says why, asks for them and answers false. */
    public static boolean isPermission(Activity activity, String why, String[] permissions, int code) {
        if (hasMediaGranted(activity, permissions)) return true;
        Toaster.toast(why);
        ActivityCompat.requestPermissions(activity, permissions, code);
        return false;
    }

    public static String[] mediaReadPermissions() {
        return new String[]{Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    /** True when the permissions are not empty and all granted. */
    public static boolean hasMediaGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return permissions.length > 0;
    }
}
