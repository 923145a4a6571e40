/*
 * Gathers what ad requests send: two addresses copied from BuildType, plus the user and product
 * ids. All of them are static finals set once when the class first loads. TvApp's context and
 * AuthSDK must therefore be ready before any ad code touches this class.
 */
package basic.ad.model;

import android.content.Context;
import android.content.pm.PackageManager;

import basic.BuilderTypeManager.BuildType;
import basic.app.TvApp;

import com.nornezo.authsdk.AuthSDK;

/**
 * 广告配置：广告位的VMAP文档与广告服务的地址（取自BuildType），边看边买广告点的地址，以及每个广告请求都带的参数
 */
public class WASU_AD {

    /**
     * 广告位的VMAP文档
     */
    public static final String AD_URL = BuildType.AD;

    /**
     * 广告服务（VAST）
     */
    public static final String AD = BuildType.HTTP_AD;

    /**
     * 边看边买的广告点（此版本未配置，边看边买关闭）
     */
    public static final String AD_BKBM = "";

    public static final String VALUE_USERID = AuthSDK.getInstance().getValue("tvid");

    /**
     * 产品线与版本，如CS4.0_5.2.1
     */
    public static final String VALUE_PROL = "CS4.0_" + versionName(TvApp.getContext());

    /**
     * If the lookup fails this gives an empty version instead of an exception, which would stop
     * the class from loading.
     */
    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
