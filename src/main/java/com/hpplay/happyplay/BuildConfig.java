package com.hpplay.happyplay;

public class BuildConfig {
    public static final String mBuildType = "release";
    public static final long mSDKFeatures = 0x000000df;
    public static final long mChannelFeatures = 0x000000df;
    public static final int mFeatures = 0x000000df;
    public static final int mSDKType = 1;
    public static final String mVOC = "samplevendor";
    public static final String mVOCEX = "";
    public static final String mVersion = "5.4.0.4";
    public static final int mVersionInt = 5404;
    public static String SO_ROOTPATH = "";
    public static boolean isAPPBackground = true;
    public static final boolean SO_MIRROR_NEEDDONWLOAD = false;
    public static final boolean SO_IJK_NEEDDONWLOAD = false;
}
