/*
 * Test build variant that supplies an update-info tag and base URLs for user info, match bet
 * counts, guessing records, betting, completing user info after third-party login, and giving
 * coins. Each getter overrides the base class and returns the matching public field. Because the
 * fields are not final, reassigning one changes what its getter returns.
 */
package basic.BuilderTypeManager.model.BuilderTypes;

import basic.BuilderTypeManager.model.AbsBuilderType_UpdateInfo;

public class ADTest extends AbsBuilderType_UpdateInfo {
    public String UPDATE_INFO="AndroidTV_ADTest";


    public String QUERY_USER_INFO_BASE_URL="http://test1.scmd.example/momp/api/";//查询用户信息
    /**
     * MATCH_BET_NUM_INFO and GUESSING_RECORD hold the same base path ending in a slash, while
     * BET_URL already ends with the bet.do endpoint.
     */
    public String MATCH_BET_NUM_INFO="http://test.itf.upm.example/activity/gapi/";//查询比赛参与人数
    public String GUESSING_RECORD= "http://test.itf.upm.example/activity/gapi/";//竞猜记录
    public String BET_URL = "http://test.itf.upm.example/activity/gapi/bet.do";//竞猜下注
    public String THIRD_LOGIN_FULLUSERINFO_BASEURL = "http://test.itf.upm.example/";//综体登录完善用户信息
    public String GIVE_COINS_BASEURL = "http://test1.scmd.example/momp/api/";//赠送蛋仔

    @Override
    public String getUpdate_info() {
        return UPDATE_INFO;
    }

    @Override
    public String getQUERY_USER_INFO_BASE_URL() {
        return QUERY_USER_INFO_BASE_URL;
    }

    @Override
    public String getMATCH_BET_NUM_INFO() {
        return MATCH_BET_NUM_INFO;
    }

    @Override
    public String getGUESSING_RECORD() {
        return GUESSING_RECORD;
    }

    @Override
    public String getBET_URL() {
        return BET_URL;
    }

    @Override
    public String getThirdLoginFullUserInfoBaseUrl() {
        return THIRD_LOGIN_FULLUSERINFO_BASEURL;
    }

    @Override
    public String getGiveCoinsToUserBaseUrl() {
        return GIVE_COINS_BASEURL;
    }
}
