package com.yc.basis.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yc.basis.entity.User;
import com.yc.basis.http.BasisInfo;

/** Stand-in for the maker's library (com.yc.basis): settings, counters and the logged-in user. */
public class SPUtils {
    private static SharedPreferences sp() {
        return BasisInfo.context.getSharedPreferences("basis", 0);
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static int getNumber(String key) {
        return sp().getInt("number_" + key, 0);
    }

    /** Counts one more use of key. */
    public static void saveNumber(String key) {
        sp().edit().putInt("number_" + key, getNumber(key) + 1).apply();
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void setToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    public static User getUser() {
        return new Gson().fromJson(sp().getString("user", "null"), User.class);
    }

    public static void setUser(User user) {
        sp().edit().putString("user", new Gson().toJson(user)).apply();
    }

    public static boolean isLogin() {
        return !DataUtils.isEmpty(getToken());
    }

    /** Logged in with a VIP expiry still ahead. */
    public static boolean isVip() {
        User user = getUser();
        return isLogin() && user != null && user.time > System.currentTimeMillis();
    }

    public static void logout() {
        sp().edit().remove("token").remove("user").apply();
    }
}
