package com.yc.basis.utils;

import android.os.Build;

/** Stand-in for the maker's library (com.yc.basis). */
public class VersionUtils {
    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
