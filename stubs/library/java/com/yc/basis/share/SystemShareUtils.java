package com.yc.basis.share;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.yc.basis.http.BasisInfo;

import java.io.File;

/** Stand-in for the maker's library (com.yc.basis): shares a file through the system share sheet. */
public class SystemShareUtils {
    public static void shareFile(String path) {
        Context context = BasisInfo.context;
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
