/*
 * Decides whether the app runs as the Huawei channel build, which requires both the Walle channel
 * to be "huawei" and the current day to be earlier than the cutoff in BuildConfig.time.
 */
package com.kx.idphoto.utils;

import com.kx.idphoto.BuildConfig;
import com.kx.idphoto.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.channel.WalleChannelReader;

public class BuildConfigUtils {
    /**
     * 是否为华为渠道
     */
    public static boolean isHuaWei() {
        // A null channel also gives false here, because equalsIgnoreCase is called on the literal.
        return "huawei".equalsIgnoreCase(WalleChannelReader.getChannel(MyApp.context)) && isTime();
    }

    /**
     * 当前日期(yyyyMMdd)是否早于 BuildConfig.time
     */
    public static boolean isTime(){
        // Turning the yyyyMMdd string into an int keeps calendar order, since year, month and day
        // fill fixed digit positions.
        int currentTime = DataUtils.StrToInt(DataUtils.timeToData(System.currentTimeMillis(), "yyyyMMdd"));
        return currentTime < BuildConfig.time;
    }
}
