/*
 * Static wrappers over WSetting's setting map: reads go through getValue and writes through
 * putSetting, with no store of their own. Boolean reads compare the stored value's text, so any
 * object type can serve as a flag.
 */
package sta.config;

import com.taltarex.WSetting;

/**
 * Switches read across the apps ("UI.Mode.Child", "ad.autoplay", "http.okhttp.enable"...). They live
 * in the one settings map of {@link WSetting}, so its defaults apply here and a flag set here is
 * seen by its typed getters.
 */
public class FeatureFlags {

    /**
     * A flag that was never set, or holds no boolean text, is off.
     */
    public static boolean isEnabled(String key) {
        Object value = WSetting.getValue(key);
        // Only text equal to "true" in any case turns a flag on: Boolean.TRUE and "TRUE" do, while
        // "1" or "yes" do not.
        return value != null && value.toString().equalsIgnoreCase("true");
    }

    public static boolean getBoolean(String key) {
        return isEnabled(key);
    }

    /**
     * Returns null when the key was never set.
     */
    public static String getString(String key) {
        Object value = WSetting.getValue(key);
        return value == null ? null : value.toString();
    }

    public static Object getObject(String key) {
        return WSetting.getValue(key);
    }

    /**
     * Any object is stored; getObject returns it as stored and isEnabled reads it through
     * toString.
     */
    public static void setFlag(String key, Object value) {
        WSetting.putSetting(key, value);
    }
}
