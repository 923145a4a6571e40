/*
 * Lists three device model strings in a public static array; Holder is empty.
 */
package app.config;

/**
 * 设备型号黑名单
 */
public class DeviceBlacklist {

    public static String[] MODELS = {"INPHIC_I9", "MagicBox_M13", "MagicBox_M19"};

    public static class Holder {
    }

}
