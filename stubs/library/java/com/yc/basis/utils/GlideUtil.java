package com.yc.basis.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.yc.basis.R;
import com.yc.basis.http.BasisInfo;

/** Stand-in for the maker's library (com.yc.basis): image loading through Glide. */
public class GlideUtil {
    /** model: a path or a drawable id; radius in dp. */
    public static void filletPhoto(Object model, ImageView view, int radius) {
        Glide.with(view).load(model).transform(new CenterCrop(), new RoundedCorners(DeviceUtils.dip2px(radius))).into(view);
    }

    /** Off the main thread only. */
    public static Bitmap getBitmap(Uri uri) throws Exception {
        return Glide.with(BasisInfo.context).asBitmap().load(uri).submit().get();
    }

    /** Off the main thread only; null when the file can't be read. */
    public static Bitmap getBitmap(String path) {
        try {
            return Glide.with(BasisInfo.context).asBitmap().load(path).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadImage(String path, ImageView view) {
        Glide.with(view).load(path).into(view);
    }

    public static void userPhoto(String url, ImageView view) {
        Glide.with(view).load(url).circleCrop().placeholder(R.drawable.user_default).error(R.drawable.user_default).into(view);
    }
}
