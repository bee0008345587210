package com.yc.basis.utils;

import com.yc.basis.http.BasisInfo;

/** Stand-in for the maker's library (com.yc.basis): dp to pixels. */
public class DeviceUtils {
    public static int dip2px(float dp) {
        return (int) (dp * BasisInfo.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
