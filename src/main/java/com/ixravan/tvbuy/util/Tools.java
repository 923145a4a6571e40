/*
 * Static helpers for the overlay views. They scale pixel sizes against a 1280-pixel-wide reference
 * screen, convert dp using the display density, build a device identifier, read and write one
 * private preferences file, and pick a WebView zoom level from the screen dpi. Every method works
 * only from the Context it is given and keeps no state of its own. All preference methods share
 * the file named by VOD_SHARE_PRE_NAME, so a key written by saveData is read back by
 * getStringValues or getBooleanValues and removed by deleteValuesByKey.
 */
package com.ixravan.tvbuy.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.WebSettings;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Tools {

    private static final String VOD_SHARE_PRE_NAME = "tvbuy";

    /**
     * Scales size by screen width over 1280 and truncates. For example, width 1920 and size 20.5
     * give 1.5 × 20.5 = 30.75, returned as 30. At exactly 1280 the size is only truncated.
     */
    public static int converToCompatiblePx(Context context, float size) {
        int width = context.getResources().getDisplayMetrics().widthPixels;

        switch (width) {
            case 1280:
                return (int) size;

            default:
                return (int) (((float) width / 1280) * size);

        }
    }

    /**
     * Adds 0.5 before truncating, so positive results round to the nearest pixel; density 1.5 and
     * 3 dp give 4.5 + 0.5 = 5 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Integer form of converToCompatiblePx. The overlays pass 440, which becomes 660 on a
     * 1920-wide screen and 330 on a 960-wide one.
     */
    public static int compatiblePx(Context context, int size) {

        int density = context.getResources().getDisplayMetrics().widthPixels;
        switch (density) {
            case 1280:
                return size;

            default:
                return (int) (((float) density / 1280) * size);

        }
    }

    /**
     * Same rounding as dip2px.
     */
    public static int dip2pxforBm(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * <p>
     * px2dip
     * </p>
     * <b>描述:</b>按dip单位换算为px
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // applyDimension with COMPLEX_UNIT_DIP multiplies the value by density, so density 2 turns
        // 12 into 24; the float result is truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pxValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Concatenates the SIM serial with ANDROID_ID; Java string concatenation turns a null part
     * into the text "null" instead of failing.
     */
    public static String getUUID(Context context) {
        TelephonyManager mtelephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        String simSerialNumber = mtelephonyManager.getSimSerialNumber();
        String mString = "";
        mString = mString + android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        simSerialNumber = simSerialNumber + mString;
        return simSerialNumber;
    }

    /**
     * Only String and Boolean values are written; any other type still commits an unchanged editor
     * and returns true. commit writes synchronously, and any exception is swallowed, giving false.
     */
    public static boolean saveData(Context context, String key, Object values) {
        boolean result = false;
        try {
            SharedPreferences pre = context.getSharedPreferences(VOD_SHARE_PRE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            if (values instanceof String) {
                editor.putString(key, (String) values);
            } else if (values instanceof Boolean) {
                editor.putBoolean(key, (Boolean) values);
            }
            editor.commit();
            result = true;
        } catch (Exception exception) {

        }
        return result;
    }

    public static boolean deleteValuesByKey(Context context, String key) {
        boolean result = false;
        try {
            SharedPreferences pre = context.getSharedPreferences(VOD_SHARE_PRE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pre.edit();
            editor.remove(key);
            editor.commit();
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns the empty string both for an absent key and when reading fails.
     */
    public static String getStringValues(Context context, String key) {
        String result = "";
        try {
            SharedPreferences pre = context.getSharedPreferences(VOD_SHARE_PRE_NAME, Context.MODE_PRIVATE);
            result = pre.getString(key, "");
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * False covers a stored false, an absent key and a failed read alike.
     */
    public static boolean getBooleanValues(Context context, String key) {
        boolean result = false;
        try {
            SharedPreferences pre = context.getSharedPreferences(VOD_SHARE_PRE_NAME, Context.MODE_PRIVATE);
            result = pre.getBoolean(key, false);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Low dpi maps to CLOSE, medium to MEDIUM, high and TV to FAR; any other density, such as 320,
     * keeps the MEDIUM default.
     */
    public static WebSettings.ZoomDensity getDpi(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;

        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
            case DisplayMetrics.DENSITY_TV:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }

        return zoomDensity;
    }
}
