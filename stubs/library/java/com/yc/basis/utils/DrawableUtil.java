package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.yc.basis.http.BasisInfo;

/** Stand-in for the maker's library (com.yc.basis): drawables by id. */
public class DrawableUtil {
    public static Drawable getDrawable(int id) {
        return BasisInfo.context.getDrawable(id);
    }

    public static void drawableTop(TextView textView, int id) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(id), null, null);
    }
}
