/*
 * Builds the store page's address from the build's setting plus the device ids; the page's web
 * client watches for BACK_URL.
 */
package basic.taobaotv;

import android.net.Uri;

import basic.BuilderTypeManager.model.AbsBuilderType;

/**
 * The TV store web page (layout LINK_TAOBAO_TV): its address (the build type's setting TAOBAO_TV_URL)
 * with the device's ids, and the address the page opens to leave (BACK_URL).
 */
public class TaobaoTvManager {

    /** The page loads this address when the user leaves it. */
    public static final String BACK_URL = "taobaotv://back";

    private static TaobaoTvManager instance;

    /**
     * The instance is created on the first call, and synchronized makes concurrent first calls
     * share one instance.
     */
    public static synchronized TaobaoTvManager getInstance() {
        if (instance == null) {
            instance = new TaobaoTvManager();
        }
        return instance;
    }

    public String getTaobaoTvUrl(String ttid, String mac) {
        // The setting is read on every call, and null ids are sent as empty values so every
        // parameter is present. The back address is percent-encoded, giving
        // backUrl=taobaotv%3A%2F%2Fback.
        return Uri.parse(AbsBuilderType.setting("TAOBAO_TV_URL")).buildUpon()
                .appendQueryParameter("ttid", ttid == null ? "" : ttid)
                .appendQueryParameter("mac", mac == null ? "" : mac)
                .appendQueryParameter("backUrl", BACK_URL).build().toString();
    }
}
