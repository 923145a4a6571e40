/*
 * Holds the app's partner settings: server hosts, ad switches and five identity strings (poid,
 * partner number, platform, client type, sver) for a chosen partner source. The constructor maps
 * one source code to a preset of those strings. The static initializer builds a single instance
 * with a fixed source, and `getInstance()` hands it out. The getters then return the preset
 * values.
 */
package com.calmelia.tv.player.util.constant;

import android.util.Log;

public class SettingConstants {

	/**
	 * Each source code selects a case in the constructor's switch. Only the code passed in the
	 * static block below takes effect; the others matter only if that literal is changed.
	 */
	public static final int TEST = 0;
	public static final int Taijie = 1;
	public static final int tv360 = 2;
	public static final int MoreTv = 3;
	public static final int Vst = 4;
	public static final int Chuangwei = 5;
	public static final int Tuzi = 6;
	public static final int Weilaidianshi = 7;
	public static final int Weilaidianshi_huawei = 8;
	public static final int Baidu = 9;

	public static final int XiaoMi = 10;
	public static final int YinHe = 11;
	public static final int DaMai = 12;
	public static final int Wanhuatong = 13;
	public static final int ZhongJiu = 14;
	public static final int Cvte = 15;
	public static final int HaixinTV = 16;
	public static final int LianXiangTV = 17;
	public static final int ZhongXing = 18;
	public static final int YouPeng= 19;
	public static final int TCL= 20;
	public static final int DianShiMao=21;//电视猫
	public static final int BaiDuDianShiYun=22;//百度电视云
	public static final int TCL2=23;//中数TCL
	public static final int ChuangWeiYouPengHeZuo=24;//创维悠鹏
	public static final int HuaShu=25;//华数
	public static final int HuaShuTianMao=26;//华数天猫客户端
	/**
	 * These switches are public and not final, so other code can flip them at runtime, unlike the
	 * preset strings fixed when the instance is built.
	 */
	public static Boolean isSDK = true;
	// 设置播放前贴片广告是否启用
	public static Boolean showBeforeVideoAD = false;
	// 设置暂停广告标识
	public static Boolean showPauseAD = false;
	// 设置sver
	public static final String SERVER = "2.20.5";// 点播区分sver

	// 点播测试
	public static boolean isPlayTest = false;
	/**
	 * Like the flags above, this is a plain static field with no synchronization, set directly
	 * rather than through a setter.
	 */
	public static boolean isAdTestServer = false;// 广告是否切到测试服
	/**
	 * The first four host fields are not final and can be reassigned; the hosts below them are
	 * compile-time constants.
	 */
	public static String Yinhe_server_host = "http://api.partner-tv.example";
	public static String Common_server_host = "http://api.tv-service.example";
	public static String Test_server_host = "http://10.16.15.164:19090";
	public static String Yinhe_play_host = "http://play.partner-tv.example";
	public static final String Common_play_host = "http://play.tv-service.example";

	public static final String PLAY_HOST = "play.tv-service.example";
	public static final String USER_PAY_HOST = "https://store.tv-service.example";
	public static final String SECRET_HOST = "http://launch.tv-service.example";
	// 广告
	public static final String AD_HOST = "http://ad.tv-service.example/ott";
	public static final String AD_HOST_YINHE = "http://ad.partner-tv.example/ott";

	private String mPartnerNo;
	private String mPoid;
	private String mPlatform;
	private String mClientType;
	private String mSver;
	/**
	 * Assigned exactly once, in the static initializer, so it exists as soon as the class loads.
	 */
	private static final SettingConstants mIntance;

	/**
	 * Every named case sets all five fields, with `mSver` always `SERVER` and `mClientType` always
	 * "10". An unknown source falls to `default`, which leaves all five fields null, and the log
	 * line then prints "null" for them.
	 */
	private SettingConstants(final int source) {
		switch (source) {
		case TEST:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "9999";
			mPlatform = "21";
			mClientType ="10";
			break;
		case Taijie:
			mSver =SERVER;
			mPoid = "18";
			mPartnerNo = "816";
			mPlatform = "21";
			mClientType ="10";
			break;
		case tv360:
			mSver =SERVER;
			mPoid = "18";
			mPartnerNo ="852";
			mPlatform ="21";
			mClientType ="10";
			break;
		case MoreTv:

			// poid 对应合作方包名
			// partner对应合作方渠道号
			// platform 对应接口通知 的平台号
			// clientType 对应 android平台的 值
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "850";
			mPlatform = "21";
			mClientType = "10";
			break;
		case Vst:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "853";
			mPlatform = "21";
			mClientType ="10";
			break;
		case Chuangwei:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "451";
			mPlatform = "10";
			mClientType = "10";
			break;
		case Tuzi:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "812";
			mPlatform = "21";
			mClientType = "10";
			break;
		case Weilaidianshi:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "456";
			mPlatform = "15";
			mClientType ="10";
			break;
		case Weilaidianshi_huawei:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "855";
			mPlatform = "15";
			mClientType = "10";
			break;
		case Baidu:
			mSver = SERVER;
			mPoid = "18";
			// Baidu shares partner number 850 with MoreTv. Only its platform differs: 15 here
			// against 21 there.
			mPartnerNo = "850";
			mPlatform = "15";
			mClientType = "10";
			break;
		case XiaoMi:
			mSver = SERVER;
			// Poid varies only for XiaoMi ("16") and ZhongJiu ("12"); every other case uses "18".
			mPoid = "16";
			mPartnerNo = "800";
			mPlatform = "15";
			mClientType = "10";
			break;
		case YinHe:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "863";
			mPlatform = "24";
			mClientType = "10";
			break;
		case TCL:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "450";
			mPlatform = "10";
			mClientType = "10";
			break;
		// TCL2 assigns exactly the same five values as TCL, so the getters cannot tell these two
		// sources apart.
		case TCL2:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "450";
			mPlatform = "10";
			mClientType = "10";
			break;
		case ZhongJiu:
			mSver = SERVER;
			mPoid = "12";
			mPartnerNo = "843";
			mPlatform = "15";
			mClientType = "10";
			break;
		case YouPeng:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "878";
			mPlatform = "24";
			mClientType = "10";
			break;
		case ZhongXing:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "876";
			mPlatform = "24";
			mClientType = "10";
			break;
		case DaMai:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "866";
			mPlatform = "24";
			mClientType = "10";
			break;
		case Cvte:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "864";
			mPlatform = "10";
			mClientType = "10";
			break;
		case Wanhuatong:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "870";
			mPlatform = "15";
			mClientType = "10";
			break;
		case HaixinTV:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "453";
			mPlatform = "10";
			mClientType = "10";
			break;
		case LianXiangTV:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "476";
			mPlatform = "10";
			mClientType = "10";
			break;
		case DianShiMao://电视猫
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "879";
			mPlatform = "21";
			mClientType = "10";
			break;
		case BaiDuDianShiYun://百度电视云
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "884";
			mPlatform = "21";
			mClientType = "10";
			break;
		// The last three cases use eight-digit partner numbers and platforms 40 or 37, unlike the
		// three-digit numbers above.
		case ChuangWeiYouPengHeZuo://创维悠鹏
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "18400898";
			mPlatform = "40";
			mClientType = "10";
			break;
		case HuaShu://华数
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "18370893";
			mPlatform = "37";
			mClientType = "10";
			break;
		case HuaShuTianMao:
			mSver = SERVER;
			mPoid = "18";
			mPartnerNo = "18370694";
			mPlatform = "37";
			mClientType = "10";
			break;
		default:
			break;
		}
		// Logs four of the five fields; client type is not included.
		Log.i("Sohuplayer","parterno="+mPartnerNo+" poid="+mPoid+" platform="+mPlatform+" sver="+mSver);
	}

	static {
		// Source 25 is HuaShu, so the getters return poid "18", partner "18370893", platform "37",
		// sver `SERVER` and client type "10". This runs once when the class is loaded.
		mIntance = new SettingConstants(25);
	}

	/**
	 * Returns the same eagerly built object on every call; there is no lazy creation.
	 */
	public static SettingConstants getInstance() {
		return mIntance;
	}

	/**
	 * None of the five fields has a setter, so each getter returns the value chosen by the
	 * constructor's switch for the whole life of the class.
	 */
	public String getClientType() {
		return mClientType;
	}

	public String getPartnerNo() {
		return mPartnerNo;
	}

	public String getPlatform() {
		return mPlatform;
	}

	public String getPoid() {
		return mPoid;
	}

	public String getSver() {
		return mSver;
	}

}
