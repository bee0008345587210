package com.kx.idphoto;

public final class BuildConfig {
    /** yyyyMMdd: the Huawei channel's review mode (BuildConfigUtils.isHuaWei) ends on this day. */
    public static final int time = 20260101;
}
