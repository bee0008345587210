package com.yc.basis.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yc.basis.http.BasisInfo;

/** Stand-in for the maker's library (com.yc.basis): a toast from any thread. */
public class Toaster {
    public static void toast(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(BasisInfo.context, text, Toast.LENGTH_SHORT).show());
    }
}
