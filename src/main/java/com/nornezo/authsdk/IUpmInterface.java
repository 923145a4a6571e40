/*
 * Declares the full set of UPM operations that UpmImpl implements. They cover device registration
 * and login, user accounts, cards and cash accounts, prices and order plans, and partner-specific
 * calls. Almost every call reports through a callback rather than a return value. Most take a
 * parameter map and answer through AuthListener; those declared with UpmResult get a typed success
 * value, or a failure code and message. AuthManager uses only part of the set.
 */
package com.nornezo.authsdk;

import android.content.Context;

import com.nornezo.authsdk.entity.HisensePriceInfo;
import com.nornezo.authsdk.entity.HisenseSohuOrderInfo;
import com.nornezo.authsdk.entity.HisenseUserInfo;
import com.nornezo.authsdk.entity.LeiniaoBookInfo;
import com.nornezo.authsdk.entity.PlanExpireQueryBean;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.authsdk.entity.RightResult;
import com.nornezo.authsdk.entity.SohuPlanBean;
import com.nornezo.authsdk.entity.SpQueryVisualPlanInfo;

import java.util.Map;

/**
 * The UPM (device, user and billing) calls, as UpmImpl makes them.
 */
public interface IUpmInterface {

	/**
	 * The encryption version and public key both have setters, so they can change after init.
	 */
	int getmEncryVersion();

	/**
	 * The returned type must also be an IDecryptInterface, since AuthManager.getEncryptImpl
	 * returns it under that type.
	 */
	UpmImpl.CipherImpl getEncryptImpl();

	void setmEncryVersion(int mEncryVersion);

	String getmPublicKey();

	void setmPublicKey(String mPublicKey);

	/**
	 * Takes the base settings type; AuthManager passes its AuthConfig here.
	 */
	void init(Context context, UpmConfig config);

	boolean isLogin();

	/**
	 * getValue and saveValue give AuthManager key-value access to what UpmImpl stores.
	 */
	String getValue(String key);

	void saveValue(String key, String value);

	boolean isRegister();

	/**
	 * register and login report through AuthListener, where code 0 means success;
	 * AuthManager.deviceRegister and deviceLogin forward straight to them.
	 */
	void register(AuthListener authListener);

	void login(AuthListener authListener);

	void reportInfo(Map<String, Object> event, AuthListener authListener);

	void getVerifyCode(Map<String, Object> event, AuthListener authListener);

	void userLoginBySms(Map<String, Object> event, AuthListener authListener);

	void userRegisterAndLoginByLoginSms(Map<String, Object> event, AuthListener authListener);

	void userRegisterAndLogin(Map<String, Object> event, AuthListener authListener);

	void userRegisterAndLoginByAccount(Map<String, Object> event, AuthListener authListener);

	void userLoginByAccount(Map<String, Object> event, AuthListener authListener);

	void userLogin(Map<String, Object> event, AuthListener authListener);

	/**
	 * One of the calls that answers through a typed UpmResult instead of AuthListener.
	 */
	void thirdUserRegisterCheck(Map<String, Object> event, UpmResult<String> result);

	void resetPasswd(Map<String, Object> event, AuthListener authListener);

	void modifyPhone(Map<String, Object> event, AuthListener authListener);

	void getUserExtInfo(Map<String, Object> event, AuthListener authListener);

	void updateUserExtInfo(Map<String, Object> event, AuthListener authListener);

	void userLogout(Map<String, Object> event, AuthListener authListener);

	void getUserLoginQR(Map<String, Object> event, AuthListener authListener);

	void reletToken(Map<String, Object> event, AuthListener authListener);

	void dCardRecharge(Map<String, Object> event, AuthListener authListener);

	void dCardSystemHandsel(Map<String, Object> event, AuthListener authListener);

	void getCashAccountInfo(Map<String, Object> event, AuthListener authListener);

	void getConsumeDetail(Map<String, Object> event, AuthListener authListener);

	/**
	 * AuthManager.queryPriceInfo reshapes this answer only when its data is a PriceInfo.
	 */
	void queryPrice(Map<String, Object> event, AuthListener authListener);

	void _queryPrice(Map<String, Object> event, AuthListener authListener);

	void queryPlanPrice(Map<String, Object> event, AuthListener authListener);

	void queryOrderStatus(Map<String, Object> event, AuthListener authListener);

	void queryOrderPlan(Map<String, Object> event, AuthListener authListener);

	void queryIsOrderAllSitePlan(AuthListener a);

	void verifyUserIsAdFree(AuthListener authListener);

	/**
	 * generateClientOrder and buildPayUrl are among the few members that return their value
	 * directly rather than through a callback.
	 */
	String generateClientOrder();

	/**
	 * Takes string parameters, unlike the Object maps of the callback calls.
	 */
	String buildPayUrl(String payUrl, Map<String, String> params);

	void getConfig(Map<String, Object> param, AuthListener authListener);

	void queryAllOrderPlan(Map<String, Object> event, AuthListener authListener);

	void queryOrderPlanByCategoryBizId(Map<String, Object> event, AuthListener authListener);

	void playVideoCount(Map<String, Object> event, AuthListener authListener);

	void queryOrderPlanByUser(AuthListener a);

	void queryYoukuId(AuthListener a);

	void queryYoukuPrice(Map<String, Object> event, AuthListener a);

	void queryResourceType(Map<String, Object> event, AuthListener a);

	void queryPlanValidity(Map<String, Object> event, AuthListener a);

	/**
	 * These two take typed beans instead of a parameter map.
	 */
	void sohuPlanGrant(SohuPlanBean param, UpmResult<String> resultCallback);

	void queryPlanExpireTime(PlanExpireQueryBean param, UpmResult<String> resultCallback);

	/**
	 * From here on, most calls take a map and answer with a typed UpmResult.
	 */
	void hisenseUserRegister(Map<String, Object> event, UpmResult<HisenseUserInfo> result);

	void hisenseUserLogin(Map<String, Object> event, UpmResult<HisenseUserInfo> result);

	void hisenseTokenCheck(Map<String, Object> event, UpmResult<HisenseUserInfo> result);

	void hisenseQueryUserInfo(Map<String, Object> event, UpmResult<HisenseUserInfo> result);

	void hisenseQueryPrice(Map<String, Object> event, UpmResult<HisensePriceInfo> result);

	void hisenseObtainSohuRights(Map<String, Object> event, UpmResult<HisenseSohuOrderInfo> result);

	void thirdQueryPlanInfo(Map<String, Object> event, UpmResult<LeiniaoBookInfo> result);

	void thirdQueryDemandInfo(Map<String, Object> event, UpmResult<LeiniaoBookInfo> result);

	void dCardImport(Map<String, Object> event, AuthListener authListener);

	void spQueryVisualPlanList(Map<String, Object> param, UpmResult<SpQueryVisualPlanInfo> result);

	void queryHighestPlanInfo(Map<String, Object> param, UpmResult<QueryHighestPlanInfo> result);

	void queryHasReceivedPackage(Map<String, Object> param, UpmResult<RightResult> result);

	void activateRightsByTvid(Map<String, Object> param, UpmResult<RightResult> result);
}
