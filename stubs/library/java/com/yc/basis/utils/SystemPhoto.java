package com.yc.basis.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/** Stand-in for the maker's library (com.yc.basis): takes a picture with the camera app. */
public class SystemPhoto {
    /** Starts the camera writing to a new file; returns that file's path. */
    public static String goPhotoAlbum(Activity activity, int code) {
        File file = new File(File10Util.getBasePath("camera"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, code);
        return file.getAbsolutePath();
    }
}
