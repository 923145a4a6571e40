/*
 * Base for build types: it reads its values from a properties asset on first use and returns them
 * through the IBuilderTypeInterface getters. Each instance field gets its value from its
 * initializer when an object is created, in declaration order, using the shared static Properties.
 * A subclass changes a value by assigning the field in its own initializer or constructor, which
 * run after these. Some getters derive a value instead of returning a single field, and some share
 * a field.
 */
package basic.BuilderTypeManager.model;

import android.content.Context;

import basic.app.TvApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The values every build shares. They are settings: the app's asset {@value #SETTINGS} holds them by field name,
 * so the hosts can be pointed at other servers without a new build type. A build type overrides what differs.
 */
public abstract class AbsBuilderType implements IBuilderTypeInterface {

    public static final String SETTINGS = "buildtype.properties";

    /**
     * Loaded once and shared by every instance; if the asset cannot be opened, it stays an empty
     * Properties object and every setting reads as "".
     */
    private static Properties settings;

    public String SITE_ID = setting("SITE_ID");
    public String HTTP_DOMAIN = setting("HTTP_DOMAIN");
    public String MANAGE_URL = setting("MANAGE_URL");
    public String PAY_URL = setting("PAY_URL");
    public String PLAY_URL = setting("PLAY_URL");
    public String PAY_TYPE_URL = setting("PAY_TYPE_URL");
    public String APP_KEY = setting("APP_KEY");
    public String APP_SECRET = setting("APP_SECRET");
    /**
     * The asset must hold a whole number here: Integer.parseInt throws NumberFormatException on
     * "", so without this setting no build type can be constructed.
     */
    public int STATISTICS_OPEN = Integer.parseInt(setting("STATISTICS_OPEN"));
    /**
     * Built from the two fields above while this class's fields are initialized, so assigning
     * HTTP_DOMAIN or SITE_ID later in a subclass leaves it unchanged; for example, domain "h" and
     * site "7" give "h?s=7&p=sntHome&k=1&v=8".
     */
    public String HOME_URL = HTTP_DOMAIN + "?s=" + SITE_ID + "&p=sntHome&k=1&v=8";
    public String FOCUS_URL = setting("FOCUS_URL");
    public String LOGIN_URL = setting("LOGIN_URL");
    public String AD = setting("AD");
    /**
     * parseBoolean returns true only for "true", in any letter case, so a missing or misspelled
     * value reads as false.
     */
    public boolean IS_LAUNCHER = Boolean.parseBoolean(setting("IS_LAUNCHER"));
    public String USER_CENTER_URL = setting("USER_CENTER_URL");
    public boolean HIDE_USERCENTER = Boolean.parseBoolean(setting("HIDE_USERCENTER"));
    public String CONFIG_URL = setting("CONFIG_URL");
    public String HTTP_USER = setting("HTTP_USER");
    public String HTTP_AD = setting("HTTP_AD");
    public String EXIT_RECOMMEND_DATA = setting("EXIT_RECOMMEND_DATA");
    public String APP_PARAMETER = setting("APP_PARAMETER");
    public String BET_TOKEN = setting("BET_TOKEN");
    public String QUERY_USER_INFO_BASE_URL = setting("QUERY_USER_INFO_BASE_URL");
    public String ACTIVITY_URL = setting("ACTIVITY_URL");

    /** The value of one setting, "" when the asset lacks it. */
    public static synchronized String setting(String name) {
        // The static method is synchronized on the class, so the asset loads only once even when
        // the first instances are created concurrently; TvApp.getContext must already return a
        // context by then.
        if (settings == null) {
            settings = new Properties();
            Context context = TvApp.getContext();
            try (InputStream in = context.getAssets().open(SETTINGS)) {
                settings.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // trim removes stray spaces from the properties file, so "abc  " reads as "abc".
        return settings.getProperty(name, "").trim();
    }

    @Override
    public String getSiteId() {
        return SITE_ID;
    }

    @Override
    public String getManageUrl() {
        return MANAGE_URL;
    }

    @Override
    public String getPayUrl() {
        return PAY_URL;
    }

    @Override
    public String getPlayUrl() {
        return PLAY_URL;
    }

    @Override
    public String getPayTypeUrl() {
        return PAY_TYPE_URL;
    }

    @Override
    public String getHTTP_DOMAIN() {
        return HTTP_DOMAIN;
    }

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    @Override
    public String getaAppSecret() {
        return APP_SECRET;
    }

    @Override
    public int getStatistics_open() {
        return STATISTICS_OPEN;
    }

    @Override
    public String getHome_url() {
        return HOME_URL;
    }

    @Override
    public String getFOCUS_URL() {
        return FOCUS_URL;
    }

    @Override
    public String getLoginurl() {
        return LOGIN_URL;
    }

    @Override
    public String getAD() {
        return AD;
    }

    @Override
    public boolean getIsLauncher() {
        return IS_LAUNCHER;
    }

    @Override
    public String getUserCenterUrl() {
        return USER_CENTER_URL;
    }

    @Override
    public boolean getHide_usercenter() {
        return HIDE_USERCENTER;
    }

    @Override
    public String getConfigUrl() {
        return CONFIG_URL;
    }

    @Override
    public String getHttp_user() {
        return HTTP_USER;
    }

    @Override
    public String getHttp_ad() {
        return HTTP_AD;
    }

    @Override
    public String getExit_Recommend_Data() {
        return EXIT_RECOMMEND_DATA;
    }

    @Override
    public String getAPP_PARAMETER() {
        return APP_PARAMETER;
    }

    @Override
    public String getBET_TOKEN() {
        return BET_TOKEN;
    }

    @Override
    public String getQUERY_USER_INFO_BASE_URL() {
        return QUERY_USER_INFO_BASE_URL;
    }

    /**
     * These two getters return ACTIVITY_URL unchanged, while getBET_URL appends "bet.do" directly,
     * so any separator must already end ACTIVITY_URL.
     */
    @Override
    public String getMATCH_BET_NUM_INFO() {
        return ACTIVITY_URL;
    }

    @Override
    public String getGUESSING_RECORD() {
        return ACTIVITY_URL;
    }

    @Override
    public String getBET_URL() {
        return ACTIVITY_URL + "bet.do";
    }

    /**
     * Both of these base addresses reuse existing fields, HTTP_USER and QUERY_USER_INFO_BASE_URL.
     */
    @Override
    public String getThirdLoginFullUserInfoBaseUrl() {
        return HTTP_USER;
    }

    @Override
    public String getGiveCoinsToUserBaseUrl() {
        return QUERY_USER_INFO_BASE_URL;
    }
}
