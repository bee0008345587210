package com.yc.basis.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Stand-in for the maker's library (com.yc.basis): text and date helpers. */
public class DataUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static String getYuan() {
        return "¥";
    }

    public static String timeToData(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static int StrToInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
