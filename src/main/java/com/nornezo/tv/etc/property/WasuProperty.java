/*
 * Adds typed getters over java.util.Properties, which ConfigLoader uses for its flags and ad
 * position numbers.
 */
package com.nornezo.tv.etc.property;

import android.text.TextUtils;

import java.util.Properties;

public class WasuProperty extends Properties {

    public boolean getBoolean(String key) {
        String val = getProperty(key);
        if (TextUtils.isEmpty(val)) {
            return false;
        } else if (val.equalsIgnoreCase("true")) {
            return true;
        } else if (val.equalsIgnoreCase("false")) {
            return false;
        } else if (TextUtils.isDigitsOnly(val)) {
            // Digit-only values are true unless exactly 0, so 1 and 00 give true; other text such
            // as yes gives false.
            return !"0".equals(val);
        } else {
            return false;
        }
    }

    public int getInt(String key) {
        String val = getProperty(key);
        if (TextUtils.isEmpty(val)) {
            // A missing or empty key returns -1; an unparsable value such as abc throws
            // IllegalArgumentException naming the key.
            return -1;
        }

        int ret;
        try {
            ret = Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("尝试读取格式不匹配的配置：" + key);
        }

        return ret;
    }
}
