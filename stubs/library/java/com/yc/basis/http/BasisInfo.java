package com.yc.basis.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yc.basis.R;

/**
 * Stand-in for the maker's library (com.yc.basis): the app's context, WeChat app id and server
 * address (settings in res/values/strings.xml) and the agreement pages, which the server serves.
 */
public class BasisInfo {
    public static Context context;

    public static String getWxId() {
        return context.getString(R.string.wx_app_id);
    }

    public static String url(String path) {
        return context.getString(R.string.server_url) + path;
    }

    /** 用户协议 */
    public static void startXY() {
        open("xy/user");
    }

    /** 隐私政策 */
    public static void startZC() {
        open("xy/privacy");
    }

    /** 会员服务协议 */
    public static void startHYXY() {
        open("xy/vip");
    }

    private static void open(String path) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url(path))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
