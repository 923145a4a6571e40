/*
 * All fields are static finals set when the class first loads, so a setting changed later is not
 * seen here.
 */
package cn.com.nornezo.main;

import basic.BuilderTypeManager.BuildType;
import basic.BuilderTypeManager.model.AbsBuilderType;

/**
 * The older app's server addresses that its screens read: those of the build type, and two more settings of the
 * same asset (the other operators' order page and the big-data recommendation service, whose URL ends in a query).
 */
public class Common {
    public static final String CONFIG_URL = BuildType.CONFIG_URL;
    public static final String FOCUS_URL = BuildType.FOCUS_URL;
    public static final String UserCenterUrl = BuildType.UserCenterUrl;
    public static final String loginurl = BuildType.loginurl;
    /**
     * Read with AbsBuilderType.setting, the same call that TaobaoTvManager and UpdatePresent use
     * for their settings.
     */
    public static final String OtherOrderUrl = AbsBuilderType.setting("OTHER_ORDER_URL");
    public static final String bigDataUrl = AbsBuilderType.setting("BIG_DATA_URL");
}
