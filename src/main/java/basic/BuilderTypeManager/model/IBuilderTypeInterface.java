/*
 * Lists the getters that every channel class under BuilderTypes implements.
 * SimpleBuilderTypeFactory makes one of them by the channel id, and BuildType copies the answers
 * into its own fields. A getter added here must be supplied by every class that implements the
 * interface, or that class no longer compiles.
 */
package basic.BuilderTypeManager.model;

/**
 * The values of one build (channel) of the older app: its site, server hosts and switches. {@link
 * basic.BuilderTypeManager.BuildType} reads them once.
 */
public interface IBuilderTypeInterface {
    String getSiteId();

    String getManageUrl();

    String getPayUrl();

    String getPlayUrl();

    String getPayTypeUrl();

    String getHTTP_DOMAIN();

    String getAppKey();

    String getaAppSecret();

    int getStatistics_open();

    String getHome_url();

    String getFOCUS_URL();

    String getLoginurl();

    String getAD();

    String getUpdate_info();

    boolean getIsLauncher();

    String getUserCenterUrl();

    boolean getHide_usercenter();

    String getConfigUrl();

    String getHttp_user();

    String getHttp_ad();

    String getExit_Recommend_Data();

    String getAPP_PARAMETER();

    String getBET_TOKEN();

    String getQUERY_USER_INFO_BASE_URL();

    String getMATCH_BET_NUM_INFO();

    String getGUESSING_RECORD();

    String getBET_URL();

    String getThirdLoginFullUserInfoBaseUrl();

    String getGiveCoinsToUserBaseUrl();
}
