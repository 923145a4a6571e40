/*
 * Looks up display strings and image file names in either Chinese or English from fixed tables,
 * through an eagerly created singleton. The constructor fills four maps, one for strings and one
 * for images per language. The static getters route through the instance. Every lookup first
 * points strMap and imgMap at the tables chosen by the isChinese flag, so a setChinese call takes
 * effect on the next lookup without reloading anything.
 */
package com.hpplay.util;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
	/**
	 * Created when the class loads, so getInstance never returns null and initResource runs
	 * exactly once.
	 */
	private static ResourceUtil instance = new ResourceUtil();

	/**
	 * KEY_ constants are lookup keys for getString, and IMG_ constants are keys for getImageName.
	 * A key with no entry in the active table yields null.
	 */
	public static final String KEY_toupingyanshi = "toupingyanshi";
	public static final String KEY_zhenlv = "zhenlv";
	public static final String KEY_zhen = "zhen";
	public static final String KEY_beat_pre = "beat_pre";//您打败了全国
	public static final String KEY_beat_after = "beat_after";
	public static final String KEY_best_cast_time = "best_cast_time";
	/**
	 * 投屏环境界面*
	 */
	public static final String KEY_toupinghuanjing = "toupinghuanjing";    //投屏环境
	public static final String KEY_currentwifi = "current_wifi";
	public static final String KEY_best_wifi = "best_wifi";
	public static final String KEY_current_netdelay = "current_netdelay";
	public static final String KEY_best_netdelay = "best_netdelay";
	public static final String KEY_GOOD = "good";
	public static final String KEY_NORMAL = "normal";
	public static final String KEY_BAD = "bad";
	public static final String KEY_titletip = "title_tip";
	public static final String KEY_downijk_tip = "donw_ijk_tip";
	public static final String KEY_mirror_net_tip_pre = "mirror_net_tip_pre";
	public static final String KEY_mirror_net_tip_enter = "mirror_net_tip_enter";
	public static final String KEY_mirror_net_tip_after = "mirror_net_tip_after";
	public static final String KEY_wirenet = "wirenet";
	public static final String KEY_net_error = "net_error";
	public static final String KEY_VIDEO_UNSEEK = "video_unseek";
	public static final String KEY_BACK_MORE_EXIT = "back_more_exit";
	public static final String KEY_SOFTWARE_DECODING = "software_decode";
	public static final String KEY_HARDWARE_DECODING = "hardware_decode";
	public static final String KEY_NEW_DEVICE_TIP = "new_device_tip";
	public static final String KEY_NEW_DEVICE_TIP_2 = "new_device_tip_2";

	public static final String IMG_buttom = "buttom.png";
	public static final String IMG_jc_1 = "jaocheng_1";
	public static final String IMG_jc_2 = "jaocheng_2";
	public static final String IMG_net_1 = "net_1";
	public static final String IMG_net_2 = "net_2";

	/**
	 * These point at one pair of the per-language tables below. They stay null until the first
	 * lookup and are reassigned by checkForResource on every call.
	 */
	private Map<String, String> strMap = null;
	private Map<String, String> imgMap = null;

	private Map<String, String> chineseStrMap = new HashMap<>();
	private Map<String, String> enStrMap = new HashMap<>();

	private Map<String, String> chineseImgMap = new HashMap<>();
	private Map<String, String> enImgMap = new HashMap<>();

	/**
	 * Selects which table pair lookups use. It is changed through setChinese and read again on
	 * each lookup.
	 */
	private boolean isChinese = true;//default is chinese

	private ResourceUtil() {
		initResource();
	}

	public static synchronized ResourceUtil getInstance() {
		return instance;
	}


	/**
	 * Every string key is put into both language maps, so switching language never turns a found
	 * key into null. Some keys, such as KEY_best_cast_time and KEY_mirror_net_tip_pre, map to an
	 * empty string in both languages.
	 */
	private void initResource() {
		chineseStrMap.put(KEY_toupingyanshi, "投屏延时");
		enStrMap.put(KEY_toupingyanshi, "Cast delay");


		chineseStrMap.put(KEY_zhenlv, "帧率");
		enStrMap.put(KEY_zhenlv, "Frame rate ");

		chineseStrMap.put(KEY_zhen, "帧");
		enStrMap.put(KEY_zhen, " frame");

		chineseStrMap.put(KEY_titletip, "正在检测您的投屏环境，请稍后...");
		enStrMap.put(KEY_titletip, "Checking your cast environment, please wait...");

		// KEY_beat_pre and KEY_beat_after read as text placed before and after a value. In both
		// languages beat_after begins with a percent sign and ends with a newline.
		chineseStrMap.put(KEY_beat_pre, "您打败了全国");
		enStrMap.put(KEY_beat_pre, "You have beaten ");

		chineseStrMap.put(KEY_beat_after, "%的投屏用户，继续加油~\n");
		chineseStrMap.put(KEY_best_cast_time, "");
		enStrMap.put(KEY_beat_after, "% percent users!\n");
		enStrMap.put(KEY_best_cast_time, "");

		chineseStrMap.put(KEY_mirror_net_tip_pre, "");
		enStrMap.put(KEY_mirror_net_tip_pre, "");


		chineseStrMap.put(KEY_mirror_net_tip_enter, "“确认键”");
		enStrMap.put(KEY_mirror_net_tip_enter, "“Enter”");


		chineseStrMap.put(KEY_mirror_net_tip_after, " 查看详情    ");
		enStrMap.put(KEY_mirror_net_tip_after, " View details    ");

		chineseStrMap.put(KEY_downijk_tip, "正在加载视频解码器，请稍候...");
		enStrMap.put(KEY_downijk_tip, "Video decoder is loading, please wait...");

		chineseStrMap.put(KEY_toupinghuanjing, "投屏环境");
		enStrMap.put(KEY_toupinghuanjing, "projection environment");

		chineseStrMap.put(KEY_currentwifi, "当前网络状态");
		enStrMap.put(KEY_currentwifi, "Network Status");

		chineseStrMap.put(KEY_best_wifi, "（最佳为5G WiFi）");
		enStrMap.put(KEY_best_wifi, "（5G WiFi is the best）");

		chineseStrMap.put(KEY_current_netdelay, "当前网络延时");
		enStrMap.put(KEY_current_netdelay, "network delay");

		chineseStrMap.put(KEY_best_netdelay, "（最佳为 < 100ms）");
		enStrMap.put(KEY_best_netdelay, "（it is the best < 100ms）");

		chineseStrMap.put(KEY_GOOD, "优秀");
		enStrMap.put(KEY_GOOD, "excellent");

		chineseStrMap.put(KEY_NORMAL, "一般");
		enStrMap.put(KEY_NORMAL, "general");

		chineseStrMap.put(KEY_BAD, "不佳");
		enStrMap.put(KEY_BAD, "bad");

		chineseStrMap.put(KEY_wirenet, "有线网络");
		enStrMap.put(KEY_wirenet, "Wired Network");

		chineseStrMap.put(KEY_net_error, "网络错误");
		enStrMap.put(KEY_net_error, "Net Error");

		chineseStrMap.put(KEY_VIDEO_UNSEEK, "该视频不支持进度调节");
		enStrMap.put(KEY_VIDEO_UNSEEK, "This video no support seek");

		chineseStrMap.put(KEY_BACK_MORE_EXIT, "再按一次退出");
		enStrMap.put(KEY_BACK_MORE_EXIT, "Back once again to exit");

		chineseStrMap.put(KEY_SOFTWARE_DECODING, "已切换为软解");
		enStrMap.put(KEY_SOFTWARE_DECODING, "Software decoding");

		chineseStrMap.put(KEY_HARDWARE_DECODING, "已切换为硬解");
		enStrMap.put(KEY_HARDWARE_DECODING, "Hardware decoding");

		chineseStrMap.put(KEY_NEW_DEVICE_TIP, "发现一台可投屏的手机，点击查看详情");
		enStrMap.put(KEY_NEW_DEVICE_TIP, "Find a new phone, press'OK' check detail");

		chineseStrMap.put(KEY_NEW_DEVICE_TIP_2, "发现一台可投屏的手机\n点击查看详情");
		enStrMap.put(KEY_NEW_DEVICE_TIP_2, "Find a new phone\npress'OK' check detail");


		// Image entries map a key to an asset file name. The English table swaps in en_-prefixed
		// files for IMG_buttom, IMG_jc_1 and IMG_jc_2. The IMG_net_ keys map to the same file in
		// both languages.
		chineseImgMap.put(IMG_buttom, "buttom.png");
		enImgMap.put(IMG_buttom, "en_buttom.png");

		chineseImgMap.put(IMG_jc_1, "jiaocheng1.webp");
		enImgMap.put(IMG_jc_1, "en_jiaocheng1.webp");

		chineseImgMap.put(IMG_jc_2, "jiaocheng2.webp");
		enImgMap.put(IMG_jc_2, "en_jiaocheng2.webp");

		chineseImgMap.put(IMG_net_1, "net_1.png");
		enImgMap.put(IMG_net_1, "net_1.png");

		chineseImgMap.put(IMG_net_2, "net_2.png");
		enImgMap.put(IMG_net_2, "net_2.png");
	}

	/**
	 * Refreshes the active table before reading, so the result always follows the current language
	 * flag.
	 */
	private String getmString(String key) {
		checkForResource();
		return strMap.get(key);
	}

	private String getmImageName(String key) {
		checkForResource();
		return imgMap.get(key);
	}

	public void setmChinese(boolean chinese) {
		isChinese = chinese;
	}

	public boolean isChinese() {
		return isChinese;
	}

	/**
	 * Only swaps references to the prebuilt maps, so it is cheap to run on every lookup. Nothing
	 * is copied or rebuilt.
	 */
	private void checkForResource() {
		strMap = isChinese ? chineseStrMap : enStrMap;
		imgMap = isChinese ? chineseImgMap : enImgMap;
	}

	/**
	 * These static entry points all go through the singleton, so the language flag is shared by
	 * every caller.
	 */
	public static String getString(String key) {
		return getInstance().getmString(key);
	}

	public static String getImageName(String key) {
		return getInstance().getmImageName(key);
	}

	public static void setChinese(boolean chinese) {
		getInstance().setmChinese(chinese);
	}

}
