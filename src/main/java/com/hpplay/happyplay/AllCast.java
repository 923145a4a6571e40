/*
 * Exposes the configuration API of a screen-casting receiver. Each constructor binds the caller's
 * callbacks into the shared object returned by playbackService.getInstance(), and most
 * constructors also clear the custom-service flags and may start helper services before initParams
 * runs. After construction, setters either write fields on that shared object, persist values into
 * the default SharedPreferences, or send broadcasts whose action strings (often prefixed with the
 * package name) are handled by receivers elsewhere. Getters read back status fields or
 * preferences. Most methods first check mContext and return a failure value such as false, -1 or
 * null when it is null.
 */
package com.hpplay.happyplay;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hpplay.common.utils.LeLog;
import com.hpplay.dlna.dlnaRender;
import com.hpplay.lelink.LeLinkService;
import com.hpplay.media.lebosample.IcontrolService;
import com.hpplay.media.lebosample.MusicPlayer;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.util.ResourceUtil;
import com.hpplay.util.ServiceWatcher;
import com.hpplay.util.UIUtils;
import com.hpplay.util.Util;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 投屏sdk
 */
public class AllCast {
	private final String TAG = "AllCast";

	/**
	 * Context given to the constructor; used for preferences, starting services and sending
	 * broadcasts, and tested for null by most methods before they do anything.
	 */
	private Context mContext;
	/**
	 * Cached result of playbackService.getInstance(); initParams and the daemon methods call
	 * getInstance() directly, so both paths reach the same state, and a second AllCast overwrites
	 * callbacks set by the first.
	 */
	private playbackService mPlaybackService;
	/**
	 * Created only in music-player mode; its ic member replaces the caller's iControl as the
	 * service callback.
	 */
	private IcontrolService mIcontrolService;

	/**
	 * Sets only the Transport. Unlike the iControl constructors, it leaves callback, mContext2 and
	 * the custom Bonjour flags as they were.
	 */
	public AllCast(Context context, Transport itransport) {
		mContext = context;
		mPlaybackService = playbackService.getInstance();
		mPlaybackService.itransport = itransport;

		// The restart service is started only while the daemon control server flag is false; if it
		// is already running, no second start is requested.
		if (!playbackService.getInstance().mDaemonCtrServerRuning) {
			Intent intent = new Intent();
			intent.setClass(mContext, SdkServiceForRestart.class);
			mContext.startService(intent);
		}

		// Runs after the start request, so the daemon start/stop bookkeeping is zeroed for this
		// instance regardless of which branch ran.
		initParams();

	}

	public AllCast(Context context, iControl itransport) {
		mContext = context;
		mPlaybackService = playbackService.getInstance();
		mPlaybackService.callback = itransport;
		/* 重置自定义服务发布标记 */
		for (int i = 0; i < 10; i++) {
			mPlaybackService.mCustomBonjourIndex[i] = false;
		}
		mPlaybackService.mContext2 = context;

		if (!playbackService.getInstance().mDaemonCtrServerRuning) {
			Intent intent = new Intent();
			intent.setClass(mContext, SdkServiceForRestart.class);
			mContext.startService(intent);
		}

		initParams();

	}

	public AllCast(Context context, iControl itransport, boolean isMusicPlayer) {

		mContext = context;
		mPlaybackService = playbackService.getInstance();
		// In music-player mode the itransport argument is ignored: MusicPlayer is started and the
		// callback comes from IcontrolService instead.
		if (isMusicPlayer) {
			Intent intent = new Intent();
			intent.setClass(mContext, MusicPlayer.class);
			mContext.startService(intent);
			mIcontrolService = new IcontrolService(mContext);
			mPlaybackService.callback = mIcontrolService.ic;
		} else {
			mPlaybackService.callback = itransport;
		}
		/* 重置自定义服务发布标记 */
		for (int i = 0; i < 10; i++) {
			mPlaybackService.mCustomBonjourIndex[i] = false;
		}
		mPlaybackService.mContext2 = context;

		if (!playbackService.getInstance().mDaemonCtrServerRuning) {
			Intent intent = new Intent();
			intent.setClass(mContext, SdkServiceForRestart.class);
			mContext.startService(intent);
		}

		initParams();

	}

	/**
	 * Combines the music-player choice with a Transport; the Transport is stored in both modes,
	 * while the iControl is used only when isMusicPlayer is false.
	 */
	public AllCast(Context context, iControl callback, boolean isMusicPlayer, Transport itransport) {

		mContext = context;
		mPlaybackService = playbackService.getInstance();
		if (isMusicPlayer) {
			Intent intent = new Intent();
			intent.setClass(mContext, MusicPlayer.class);
			mContext.startService(intent);
			mIcontrolService = new IcontrolService(mContext);
			mPlaybackService.callback = mIcontrolService.ic;
		} else {
			mPlaybackService.callback = callback;
		}
		/* 重置自定义服务发布标记 */
		for (int i = 0; i < 10; i++) {
			mPlaybackService.mCustomBonjourIndex[i] = false;
		}
		mPlaybackService.mContext2 = context;
		mPlaybackService.itransport = itransport;

		if (!playbackService.getInstance().mDaemonCtrServerRuning) {
			Intent intent = new Intent();
			intent.setClass(mContext, SdkServiceForRestart.class);
			mContext.startService(intent);
		}

		initParams();

	}

	/**
	 * Also registers the RAOP and slideshow callbacks. Unlike the other constructors, this one
	 * never starts SdkServiceForRestart.
	 */
	public AllCast(Context context, iControl itransport, iRAOP iraop, iSlideShow islideshowcallback) {

		mContext = context;
		mPlaybackService = playbackService.getInstance();
		mPlaybackService.callback = itransport;
		mPlaybackService.iraop = iraop;
		mPlaybackService.islideshow = islideshowcallback;
		/* 重置自定义服务发布标记 */
		for (int i = 0; i < 10; i++) {
			mPlaybackService.mCustomBonjourIndex[i] = false;
		}
		mPlaybackService.mContext2 = context;

		initParams();

	}

	/**
	 * Only the music-player branch starts SdkServiceForRestart; in that branch itransport is
	 * ignored and the IcontrolService callback is used, while iraop is stored in both branches.
	 */
	public AllCast(Context context, iControl itransport, iRAOP iraop, boolean isMusicPlyaer) {

		if (isMusicPlyaer) {
			mContext = context;
			Intent intent = new Intent();
			intent.setClass(mContext, MusicPlayer.class);
			mContext.startService(intent);
			mIcontrolService = new IcontrolService(mContext);
			mPlaybackService = playbackService.getInstance();
			mPlaybackService.callback = mIcontrolService.ic;
			mPlaybackService.mContext2 = context;
			/* 重置自定义服务发布标记 */
			for (int i = 0; i < 10; i++) {
				mPlaybackService.mCustomBonjourIndex[i] = false;
			}
			mPlaybackService.iraop = iraop;

			if (!playbackService.getInstance().mDaemonCtrServerRuning) {
				Intent intent2 = new Intent();
				intent2.setClass(mContext, SdkServiceForRestart.class);
				mContext.startService(intent2);
			}
		} else {
			mContext = context;
			mPlaybackService = playbackService.getInstance();
			mPlaybackService.callback = itransport;
			mPlaybackService.iraop = iraop;
			/* 重置自定义服务发布标记 */
			for (int i = 0; i < 10; i++) {
				mPlaybackService.mCustomBonjourIndex[i] = false;
			}
			mPlaybackService.mContext2 = context;
		}
		initParams();

	}

	/**
	 * When isMusicPlayer is false, the callback is not touched, so whatever an earlier constructor
	 * stored stays in place.
	 */
	public AllCast(Context context, boolean isMusicPlayer) {
		mContext = context;
		mPlaybackService = playbackService.getInstance();
		if (isMusicPlayer) {
			Intent intent = new Intent();
			intent.setClass(mContext, MusicPlayer.class);
			mContext.startService(intent);
			mIcontrolService = new IcontrolService(mContext);
			mPlaybackService.callback = mIcontrolService.ic;
		}
		for (int i = 0; i < 10; i++) {
			mPlaybackService.mCustomBonjourIndex[i] = false;
		}
		mPlaybackService.mContext2 = context;
		if (!playbackService.getInstance().mDaemonCtrServerRuning) {
			Intent intent = new Intent();
			intent.setClass(mContext, SdkServiceForRestart.class);
			mContext.startService(intent);
		}
		initParams();

	}

	/**
	 * 可以接收airplay视频
	 * 
	 * @param on
	 */
	public void SetAirPlayVideoEnable(boolean on) {
		mPlaybackService.isAirplayVideo = on;
	}

	public boolean GetAirPlayVideoEnable() {
		return mPlaybackService.isAirplayVideo;
	}

	/**
	 * Resets the daemon bookkeeping written by startDaemonService and stopDaemonService, selects
	 * the resource language from the device locale, and fills SO_ROOTPATH only when it is still
	 * empty, so the first path set in the process is kept.
	 */
	private void initParams() {
		playbackService.getInstance().mDaemonStarting = false;
		playbackService.getInstance().mDaemonStopTime = 0;
		playbackService.getInstance().mDaemonStartTime = 0;
		boolean ischinese = UIUtils.isChinese(mContext);
		ResourceUtil.setChinese(ischinese);
		// the SDK's own files (downloaded libraries, the mirror user lists) go to the app's download dir
		if (TextUtils.isEmpty(BuildConfig.SO_ROOTPATH)) {
			// getDir creates the private directory if needed; the platform stores it under the app
			// data directory with an "app_" prefix.
			BuildConfig.SO_ROOTPATH = mContext.getDir("download", Context.MODE_PRIVATE).getAbsolutePath();
		}
	}

	/**
	 * 设置二维码开关
	 * 
	 * @param isOpenQr
	 */
	public void setQrService(boolean isOpenQr) {
		if (mContext == null) {
			return;
		}
		mPlaybackService.QrIsOpen = isOpenQr;
	}

	/**
	 * 此接口用来设置盒子图片播放模式
	 * 
	 * @param SlideShowFeatures
	 */
	public boolean setSlideShowFeatures(String SlideShowFeatures) {
		if (mContext == null) {
			return false;
		}
		mPlaybackService.mSlideShowFeatures = SlideShowFeatures;
		return true;
	}

	/**
	 * 此接口控制pcm音频dump log开关
	 */
	public int setPcmDump(boolean bool) {
		if (mContext == null) {
			return -1;
		}
		mPlaybackService.pcmlogdata = bool;
		return 0;
	}

	/**
	 * 此接口用来设置bonjour发布方式
	 */
	public int setPublishType(boolean bool) {
		if (mContext == null) {
			return -1;
		}
		mPlaybackService.mUseClientBonjour = bool;
		return 0;
	}

	/**
	 * 此接口用来设置发布服务
	 * 
	 * @param SN
	 *            0-8
	 */
	public int publishService(int SN, String domain, String servicetype, String name, short port, short len, byte[] txt) {
		// Checks run in a fixed order: a null context returns -2 before the index is validated,
		// and an index outside 0 to 8 returns -1.
		if (mContext == null) {
			return -2;
		}
		if (SN < 0 || SN > 8) {
			return -1;
		}
		CustomServiceParam mCustomServiceParamPrivate = new CustomServiceParam();
		mCustomServiceParamPrivate.index = SN;
		mCustomServiceParamPrivate.domain = domain;
		mCustomServiceParamPrivate.servicetype = servicetype;
		mCustomServiceParamPrivate.name = name;
		mCustomServiceParamPrivate.port = port;
		mCustomServiceParamPrivate.len = len;
		mCustomServiceParamPrivate.txt = txt;
		// The parameters and flag are stored before the broadcast so the receiver can read the
		// slot. The extra is one-based, so SN 3 is sent as INDEX 4. The action has no package
		// prefix, unlike the START and STOP actions.
		mPlaybackService.mCustomServiceParam[SN] = mCustomServiceParamPrivate;
		mPlaybackService.mCustomBonjourIndex[SN] = true;
		Intent i = new Intent("com.hpplaysdk.jmdns.REPUBLSH");
		Bundle bundle = new Bundle();
		bundle.putInt("INDEX", SN + 1);
		i.putExtras(bundle);
		mContext.sendBroadcast(i);
		return 0;
	}

	/**
	 * 此接口用来删除服务
	 * 
	 * @param SN
	 *            0-8
	 */
	public void removeService(int SN) {
		if (mContext == null) {
			return;
		}
		if (SN < 0 || SN > 8) {
			return;
		}
		// Only sends the broadcast; the slot in mCustomServiceParam and its flag in
		// mCustomBonjourIndex are left unchanged.
		Intent i = new Intent("com.hpplaysdk.jmdns.REOVE");
		Bundle bundle = new Bundle();
		bundle.putInt("INDEX", SN + 1);
		i.putExtras(bundle);
		mContext.sendBroadcast(i);
	}

	/**
	 * 此接口用来设备命名
	 * 
	 * @param DeviceName
	 *            设备名称
	 */
	public boolean setDeviceName(String DeviceName) {
		if (mContext == null) {
			return false;
		}
		if (DeviceName == null) {
			return false;
		} else {
			mPlaybackService.mDeviceName = DeviceName;
			SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			// Always writes 5, the same value the two-argument overload writes when isAddRandom is
			// true.
			sharedata.putInt("happyplay_name_preference_index", 5);
			sharedata.putString("happyplay_name_custom", DeviceName);
			// commit writes synchronously, so the new name is on disk before the method returns
			// true.
			sharedata.commit();

			return true;

		}
	}

	/**
	 * 此接口用来设备命名
	 * 
	 * @param DeviceName
	 *            设备名称
	 */
	public boolean setDeviceName(String DeviceName, boolean isAddRandom) {
		if (mContext == null) {
			return false;
		}
		if (DeviceName == null) {
			return false;
		} else {
			mPlaybackService.mDeviceName = DeviceName;
			SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			if (isAddRandom) {
				sharedata.putInt("happyplay_name_preference_index", 5);
			} else {
				// isAddRandom false stores 0 instead of 5; the custom name is saved the same way
				// in both cases.
				sharedata.putInt("happyplay_name_preference_index", 0);
			}
			sharedata.putString("happyplay_name_custom", DeviceName);
			sharedata.commit();

			return true;

		}
	}

	/**
	 * 此接口用来设备动态修改设备名
	 * 
	 * @param DeviceName
	 *            设备名称
	 */
	public boolean changeDeviceName(String DeviceName) {
		// Same storage as setDeviceName, plus a package-prefixed broadcast that announces the
		// change to listeners; setDeviceName sends no broadcast.
		if (mContext == null) {
			return false;
		}
		if (DeviceName == null) {
			return false;
		} else {
			mPlaybackService.mDeviceName = DeviceName;
			SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			sharedata.putInt("happyplay_name_preference_index", 5);
			sharedata.putString("happyplay_name_custom", DeviceName);
			sharedata.commit();

			Intent intent = new Intent(mContext.getApplicationContext().getPackageName()
					+ "com.hpplaysdk.devicename.CHANGED");
			mContext.sendBroadcast(intent);
			return true;

		}
	}

	/**
	 * Persists the flag for later reads and also sets the live field, so current code sees it at
	 * once.
	 */
	public boolean setNoTCPDelay(boolean isNoTCPDelay) {
		if (mContext == null) {
			return false;
		}

		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_notcpdelay", isNoTCPDelay);
		sharedata.commit();

		mPlaybackService.mIsNoTCPDelay = isNoTCPDelay;
		return true;
	}

	/**
	 * 此接口用来设备动态修改设备名
	 * 
	 * @param DeviceName
	 *            设备名称
	 */
	public boolean changeDeviceName(String DeviceName, boolean isAddRandom) {
		if (mContext == null) {
			return false;
		}
		if (DeviceName == null) {
			return false;
		} else {
			mPlaybackService.mDeviceName = DeviceName;
			SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			if (isAddRandom) {
				sharedata.putInt("happyplay_name_preference_index", 5);
			} else {
				sharedata.putInt("happyplay_name_preference_index", 0);
			}
			sharedata.putString("happyplay_name_custom", DeviceName);
			sharedata.commit();

			Intent intent = new Intent(mContext.getApplicationContext().getPackageName()
					+ "com.hpplaysdk.devicename.CHANGED");
			mContext.sendBroadcast(intent);
			return true;

		}
	}

	public void setScreenCodeTimeout(int mValidTimeCount) {
		if (mContext == null) {
			return;
		}

		mPlaybackService.mValidTimeCount = mValidTimeCount;
	}

	/**
	 * 
	 * @param SurfaceType
	 */
	public void setSurfaceType(String SurfaceType) {
		if (mContext == null) {
			return;
		}
		mPlaybackService.mSurfaceType = SurfaceType;
	}

	/**
	 * 此接口用来设置投屏视频质量
	 * 
	 * @param quality
	 */
	public void setQuality(int quality) {
		if (mContext == null) {
			return;
		}
		// The live service value is updated first, then "mirrorhq" is persisted for later
		// sessions.
		LeLog.d(TAG, "setQuality " + quality);
		mPlaybackService.setQuality(quality);
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putInt("mirrorhq", quality);
		sharedata.commit();
		sharedata.clear();

	}

	/**
	 * 此接口用来开启daemon服务
	 * 
	 */
	public void startDaemonService() {
		// Three paths. If the control server is not running, daemonService is started directly. If
		// it is running, a single install-channel metadata value also starts it directly. Any
		// other channel records mDaemonStarting and a start time, then broadcasts a
		// package-prefixed start action.
		if (mContext == null) {
			return;
		}
		if (playbackService.getInstance().mDaemonCtrServerRuning) {
			if ("xiaomi".equals(UIUtils.getMetaDataValue(mContext, "InstallChannel"))) {
				Intent intent = new Intent();
				intent.setClass(mContext, daemonService.class);
				mContext.startService(intent);
			} else {
				playbackService.getInstance().mDaemonStarting = true;
				playbackService.getInstance().mDaemonStartTime = System.currentTimeMillis();
				LeLog.i(TAG, "com.hpplaysdk.happyplay.daemon_start");
				// The start time is stored before the broadcast, so any handler reading
				// mDaemonStartTime sees the current value.
				Intent intent = new Intent(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_start");
				mContext.sendBroadcast(intent);
			}

		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, daemonService.class);
			mContext.startService(intent);
		}
	}

	/**
	 * 此接口用来停止daemon服务
	 * 
	 */
	public void stopDaemonService() {
		// Watcher work stops first in every case; after that, the stop is signalled the same way
		// the start was, by broadcast when the control server runs and by stopService when it does
		// not.
		if (mContext == null) {
			return;
		}
		ServiceWatcher.getInstance(mContext).stopWork();
		if (playbackService.getInstance().mDaemonCtrServerRuning) {
			playbackService.getInstance().mDaemonStarting = false;
			playbackService.getInstance().mDaemonStopTime = System.currentTimeMillis();
			LeLog.i(TAG, "com.hpplaysdk.happyplay.daemon_stop");
			Intent intent = new Intent(mContext.getPackageName() + "com.hpplaysdk.happyplay.daemon_stop");
			mContext.sendBroadcast(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(mContext, daemonService.class);
			mContext.stopService(intent);
		}

	}

	/**
	 * 此接口用来开启airplay服务
	 * 
	 */
	public boolean startAirPlayService() {
		// Returning true only means the broadcast was sent; use isAirPlayRuning or getAirPlayPort
		// to learn whether the service actually came up.
		if (mContext == null) {
			return false;
		}

		Intent intent = new Intent(mContext.getPackageName() + "com.hpplaysdk.jmdns.START");
		mContext.sendBroadcast(intent);

		return true;

	}

	/**
	 * 此接口用来停止airplay(只限airplay)服务
	 * 
	 */
	public boolean stopAirPlayService() {
		if (mContext == null) {
			return false;
		}

		Intent intent = new Intent(mContext.getPackageName() + "com.hpplaysdk.jmdns.STOP");
		mContext.sendBroadcast(intent);

		return true;

	}

	/**
	 * 此接口用来开启dlna服务
	 * 
	 */
	public boolean startDMRService() {
		if (mContext == null) {
			return false;
		}
		// The DLNA start and stop actions are not prefixed with the package name, unlike the
		// AirPlay ones.
		Intent intent = new Intent("com.hpplaysdk.happyplay.DLNA_RENDER_START");
		mContext.sendBroadcast(intent);
		return true;
	}

	/**
	 * 此接口用来停止dlna服务
	 * 
	 */
	public boolean stopDMRService() {
		if (mContext == null) {
			return false;
		}
		Intent intent = new Intent("com.hpplaysdk.happyplay.DLNA_RENDER_STOP");
		mContext.sendBroadcast(intent);
		return true;
	}

	/**
	 * 此接口用来获取授权码
	 */
	public int getAuthorizationId() {
		if (mContext == null) {
			// Returns 0 when there is no context, so a caller cannot tell that case apart from an
			// mSN of 0.
			return 0;
		}
		return mPlaybackService.mSN;
	}

	/**
	 * 此接口控制airplay开关
	 * 
	 * @param on
	 */
	public boolean setAirPlaySwitch(boolean on) {
		if (mContext == null) {
			return false;
		}
		// The preference is written in both cases, but only false acts at once by unregistering
		// mainServer from the watcher; true just stores the setting.
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_is_enable_airplay", on);
		sharedata.commit();
		if (!on) {
			ServiceWatcher.getInstance(mContext).unRegistService(mainServer.class);
		}
		return true;
	}

	/**
	 * 此接口控制lelink开关
	 * 
	 * @param on
	 */
	public boolean setLeLinkSwitch(boolean on) {
		if (mContext == null) {
			return false;
		}
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_is_enable_lelink", on);
		sharedata.commit();
		if (!on) {
			ServiceWatcher.getInstance(mContext).unRegistService(LeLinkService.class);
		}
		return true;
	}

	/**
	 * 此接口控制dlna开关
	 *
	 */
	public boolean setDMRSwitch(boolean on) {
		if (mContext == null) {
			return false;
		}
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_is_enable_dlna", on);
		sharedata.commit();
		if (!on) {
			ServiceWatcher.getInstance(mContext).unRegistService(dlnaRender.class);
		}
		return true;
	}

	/**
	 * 此接口控制镜像显示帧率开关
	 * 
	 * @param on
	 *            默认关
	 */
	public boolean setDisplayFrameRateSwitch(boolean on) {
		if (mContext == null) {
			return false;
		}
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_is_show_fps", on);
		sharedata.commit();
		// Saved both to preferences and to the live field; the getter below reads the preference,
		// with a default of false.
		mPlaybackService.mShowFps = on;

		return true;
	}

	public boolean getDisplayFrameRateSwitch() {
		if (mContext == null) {
			return false;
		}
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("happyplay_is_show_fps", false);
	}

	/**
	 * 字符串格式：width*height
	 * 
	 * @param resolution
	 * @return
	 */
	public boolean setMirrorResolution(String resolution) {

		// The context check comes first; after it, a null resolution throws on split.
		if (mContext == null) {
			return false;
		}

		boolean returnvalue = false;
		// The '*' must be escaped because split takes a regex. "1920*1080" gives width 1920 and
		// height 1080; "1920x1080" yields one part and returns false; "1920*" also yields one part
		// because trailing empty strings are dropped.
		String[] temp = resolution.split("\\*");
		if (temp.length == 2) {
			// A part that is not a number, such as the empty first part of "*1080", makes
			// Integer.valueOf throw NumberFormatException.
			int width = Integer.valueOf(temp[0]);
			int height = Integer.valueOf(temp[1]);

			SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			sharedata.putInt("mirror_resolution_width", width);
			sharedata.putInt("mirror_resolution_height", height);
			sharedata.commit();

			returnvalue = true;
		} else {
			returnvalue = false;
		}

		return returnvalue;
	}

	/**
	 * 此接口控制镜像缩放模式
	 * 
	 * @param modeIndex
	 *            1-3，超出范围时按1处理
	 * 
	 */
	public boolean setMirrorDisplayMode(int modeIndex) {
		boolean returnvalue = false;
		if (mContext == null) {
			returnvalue = false;
		} else {
			SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			// Converts the one-based mode to the stored zero-based index: 1→0, 2→1, 3→2. Inputs of
			// 0 or below are clamped to 0, and 4 becomes 3, which the next check also resets to 0.
			modeIndex--;
			if (modeIndex < 0) {
				modeIndex = 0;
			}
			if (modeIndex > 2) {
				modeIndex = 0;
			}
			sharedata.putInt("mirror_display_mode_index", modeIndex);
			sharedata.commit();

			// The change is broadcast only while a mirror service exists; otherwise the stored
			// index is just read later.
			if (mPlaybackService.mHasMirrorService) {
				Intent i = new Intent("com.hpplaysdk.happyplay.MIRROR_DISPLAYMODE_CHANGED");
				mContext.sendBroadcast(i);
			}

			returnvalue = true;
		}

		return returnvalue;
	}

	/**
	 * 此接口用来获取当前Airplay端口
	 */
	public int getAirPlayPort() {
		// -1 means no context and -2 means the AirPlay service is not running; any other value is
		// the stored port.
		if (mContext == null) {
			return -1;
		}
		if (!mPlaybackService.airplay_service_status) {
			return -2;
		}
		return mPlaybackService.airplay_port;
	}

	/**
	 * 此接口用来获取当前raop端口
	 */
	public int getRaopPort() {
		if (mContext == null) {
			return -1;
		}
		if (!mPlaybackService.raop_service_status) {
			return -2;
		}
		return mPlaybackService.raop_port;
	}

	/**
	 * 此接口用来判断Airplay状态
	 * 
	 * @return true or false
	 */
	public boolean isAirPlayRuning() {
		if (mContext == null) {
			return false;
		}
		return mPlaybackService.airplay_service_status;
	}

	/**
	 * 此接口用来判断raop状态
	 */
	public boolean isRaopRuning() {
		if (mContext == null) {
			return false;
		}
		return mPlaybackService.raop_service_status;

	}

	/**
	 * 此接口用来判断dlna状态
	 */
	public boolean isDMRRuning() {
		if (mContext == null) {
			return false;
		}
		return mPlaybackService.dlna_service_status;
	}

	/**
	 * 此接口控制发布services开关
	 */
	public boolean setPublishServiceSwith(boolean bool) {
		if (mContext == null) {
			return false;
		}
		mPlaybackService.publish_enabled = bool;
		return true;
	}

	/**
	 * Looks for a non-encoder codec that supports video/avc and whose name lacks the platform
	 * software prefix "OMX.google.". API 21 and up uses the codec array; API 16 to 20 uses the
	 * indexed list; below 16, and after a NoClassDefFoundError, it returns false.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public boolean isMirrorSupported1() {
		boolean isSupport = false;
		if (Build.VERSION.SDK_INT >= 21) {
			MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
			boolean isEncoderSupport = false;
			for (MediaCodecInfo mediaCodecInfo : codecInfos) {
				if (mediaCodecInfo.isEncoder()) {
					continue;
				}
				String name = mediaCodecInfo.getName();
				if (name.startsWith("OMX.google.")) {
					continue;
				}
				String[] types = mediaCodecInfo.getSupportedTypes();
				// The inner break stops scanning types once video/avc is found, and the outer
				// break then ends the codec loop at the first match.
				for (int j = 0; j < types.length; j++) {
					if (types[j].equals("video/avc")) {
						isEncoderSupport = true;
						break;
					}
				}
				if (isEncoderSupport) {
					break;
				}
			}
			if (isEncoderSupport) {
				isSupport = true;
			} else {
				isSupport = false;
			}
			return isSupport;
		}
		if (Build.VERSION.SDK_INT >= 16) {
			try {
				boolean isEncoderSupport = false;
				int codecCount = MediaCodecList.getCodecCount();
				for (int i = 0; i < codecCount; i++) {
					MediaCodecInfo infos = MediaCodecList.getCodecInfoAt(i);

					if (infos.isEncoder()) {
						continue;
					}

					String name = infos.getName();
					if (name.startsWith("OMX.google.")) {
						continue;
					}
					String[] types = infos.getSupportedTypes();
					for (int j = 0; j < types.length; j++) {
						if (types[j].equals("video/avc")) {
							isEncoderSupport = true;
							break;
						}
					}

					if (isEncoderSupport) {
						break;
					}

				}
				if (isEncoderSupport) {
					isSupport = true;
				} else {
					isSupport = false;
				}
				return isSupport;
			} catch (NoClassDefFoundError e) {
				// The error is caught only on the indexed path, so control falls through to the
				// final return false.
				LeLog.w(TAG, e);
			}

		} else {
			return false;
		}
		return false;

	}

	/**
	 * 此接口获取镜像硬件支持
	 */
	public boolean isMirrorSupported() {
		boolean isHardwareSupport = false;
		FileInputStream inputStream = null;
		// A missing or unreadable file leaves inputStream null, the XML scan is skipped, and the
		// result comes only from the MediaCodecList fallback.
		File file = new File("/system/etc/media_codecs.xml");
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			LeLog.w(TAG, e);
		}

		if (inputStream != null) {
			int eventType;
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput(inputStream, "UTF-8");
				String type = null;
				String name = null;

				// The loop visits every event to the end of the document and does not stop at the
				// first match, so isHardwareSupport, once true, stays true.
				for (eventType = xmlPullParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlPullParser
						.next()) {
					type = xmlPullParser.getName();

					switch (eventType) {
					// 2 is XmlPullParser.START_TAG. The codec name is taken from the element's
					// first attribute; an element without attributes throws, and the exception is
					// logged by the catch below.
					case 2:
						if ("MediaCodec".equals(type)) {
							name = xmlPullParser.getAttributeValue(0);
							if (name.startsWith("OMX.") && !name.startsWith("OMX.google.")) {
								isHardwareSupport = true;
							}
						}
						break;
					}
				}
			} catch (Exception e) {
				LeLog.w(TAG, e);
			}
		}
		if (!isHardwareSupport) {
			// The codec list is queried only when the XML found no qualifying "OMX." name.
			isHardwareSupport = isMirrorSupported1();
		}
		return isHardwareSupport;
	}

	/**
	 * 此接口可以动态修改Airplay TXTrecord
	 * 
	 * @param data
	 * @param len
	 */
	public boolean setAirPlayTXTRecord(byte[] data, int len) {
		if (mContext == null) {
			return false;
		}
		// The caller's array is stored as is, and len is cast to short: 40000 becomes -25536, so
		// lengths must stay at or below 32767.
		mPlaybackService.mAirPlayTXTRecord = data;
		mPlaybackService.mAirPlayTXTRecord_length = (short) len;
		return true;
	}

	/**
	 * 此接口可以动态修改RAOP Bonjour TXTrecord
	 * 
	 * @param data
	 * @param len
	 */
	public boolean setRAOPTXTRecord(byte[] data, int len) {
		if (mContext == null) {
			return false;
		}
		mPlaybackService.mRAOPTXTRecord = data;
		mPlaybackService.mRAOPTXTRecord_length = (short) len;
		return true;
	}

	/**
	 * airplay是否密码验证
	 * 
	 * @param bool true 密码验证
	 */
	public boolean setScreenCodeAuthorizedMode(boolean bool) {
		if (mContext == null) {
			return false;
		}
		// Only persisted; getScreenCodeAuthorizedMode reads the same key back, defaulting to
		// false.
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_use_screenpassword", bool);
		sharedata.commit();

		return true;
	}

	/**
	 * 设置airplay密码
	 * 
	 * @param str
	 */
	public boolean setAirPlayPassword(String str) {
		if (mContext == null) {
			return false;
		}
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putString("happyplay_airplay_password", str);
		sharedata.commit();

		return true;
	}

	/**
	 * 是否开启同步到设备
	 * 
	 * @param bool true 是
	 */
	public boolean setSyncToDevice(boolean bool) {
		if (mContext == null) {
			return false;
		}
		SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		sharedata.putBoolean("happyplay_enable_sync_to_device", bool);
		sharedata.commit();

		return true;
	}

	/**
	 * 获取airplay密码模式
	 * 
	 */
	public boolean getScreenCodeAuthorizedMode() {
		if (mContext == null) {
			return false;
		}
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("happyplay_use_screenpassword", false);
	}

	/**
	 * 获取airplay密码
	 * 
	 */
	public String getAirPlayPassword() {
		if (mContext == null) {
			return "";
		}
		// Returns an empty string, not null, both when there is no context and when no password is
		// saved.
		return PreferenceManager.getDefaultSharedPreferences(mContext).getString("happyplay_airplay_password", "");
	}

	/**
	 * 此接口用来设置仅海思硬件解码
	 */
	public boolean setOnlyHisiSemi(boolean bool) {
		if (mContext == null) {
			return false;
		}
		mPlaybackService.mOnlyHisiSemi = bool;
		return true;
	}

	/**
	 * 此接口用来设置图片播放模式
	 */
	public boolean setPhotoDisplayMode(boolean bool) {
		if (mContext == null) {
			return false;
		}
		mPlaybackService.mSDKPhotoDisplay = bool;
		return true;
	}

	public void setAllCastDebug(boolean isTest) {
		if (mContext == null) {
			return;
		}
	}

	public void setAllCastType(String SubVesion) {
		if (mContext == null) {
			return;
		}
		// The check is case-sensitive: "AllCastPro" sets mSDKPubPri true, while "allcast" or null
		// sets it false.
		if (SubVesion == null) {
			mPlaybackService.mSDKPubPri = false;
		} else {
			if (SubVesion.startsWith("AllCast")) {
				mPlaybackService.mSDKPubPri = true;
			} else {
				mPlaybackService.mSDKPubPri = false;
			}
		}

	}

	public String getLowDeviceName(String type) {
		if (mContext == null) {
			return null;
		}
		return Util.getproperty(type);
	}

	public void setShowLogo(boolean isShowLog) {
		if (mContext == null) {
			return;
		}
		mPlaybackService.mIsShowLog = isShowLog;
	}

	public void setShowTime(int gShowTime) {
		if (mContext == null) {
			return;
		}
		mPlaybackService.getShowTime = gShowTime;
	}

	public String getDlnaurl() {
		if (mContext == null) {
			return null;
		}
		return mPlaybackService.dlna_videourl;
	}

	public String getVersion() {
		String Vesion = "CAST-SDK-5.4.0.4r";
		// Any privilege value other than the empty string selects the partner label; no context is
		// needed.
		if (!MyContent.ServerSDKprivilege.equals("")) {
			Vesion = "CAST-SDK-partner-5.4.0.4r";
		}
		return Vesion;
	}

	/**
	 * 最大帧率 1<fps<120
	 */
	public boolean setMaxFps(int maxfps) {
		if (mContext == null) {
			return false;
		}
		// Both bounds are exclusive, so 2 to 119 is accepted and 1 or 120 returns false with
		// mMaxFps unchanged.
		if (maxfps > 1 && maxfps < 120) {
			mPlaybackService.mMaxFps = maxfps;
			return true;
		}
		return false;
	}

	/**
	 * 获取视频播放url
	 * 
	 */
	public String getVideoPlayUrl() {
		// Unlike most getters, this reads the field without a context check.
		return mPlaybackService.mplayUrl;

	}

	/**
	 * 获取视频播放开始时间
	 * 
	 */
	public String getVideoPlayStartTime() {
		return mPlaybackService.mplayUrlStartTime;

	}

	public void setInstallChanal(String installchannal) {
		// Stored only on the service; startDaemonService reads the channel from manifest metadata,
		// not from this field.
		mPlaybackService.installchannal = installchannal;

	}

	public void setOnlyoneUser(boolean isOnlyoneUser) {
		mPlaybackService.isOnlyoneUser = isOnlyoneUser;

	}

	public void setRandNum(boolean bool) {
		mPlaybackService.randnum = true;
	}

	private String xinPianGuoLv(String Resolution) {
		LeLog.i(TAG, "Build.MODEL = " + Build.MODEL);
		if (Build.MODEL.contains("amlogic") || Build.MODEL.equals("n200") || Build.MODEL.equals("i71S")
				|| Build.MODEL.equals("Q+")) {
			if (Resolution != null && Resolution.equals("1280*1080")) {
				return "1280*720";
			}
		}
		return Resolution;
	}

	/**
	 * 广告开关控制
	 * 
	 */
	public void setmIsOpenAD(boolean isOpenAD) {
		// For two specific privilege values, ads are forced off whatever isOpenAD says.
		if (MyContent.ServerSDKprivilege.equals("letv") || MyContent.ServerSDKprivilege.equals("fengxing")) {

			mPlaybackService.mIsOpenAD = false;
		} else {
			mPlaybackService.mIsOpenAD = isOpenAD;
		}

	}

	/**
	 * 当前ui不显示，返回键是否重启一次进程
	 * 
	 */
	public void SetRestartUI(boolean isRestartUI) {
		mPlaybackService.isRestartUI = isRestartUI;

	}

	/**
	 * 获取当前播放进度标志
	 */
	public int getmplaypostionflag() {
		return mPlaybackService.mplaypostionflag;
	}

	public int getmplayactiontype() {
		return mPlaybackService.mplayactiontype;
	}
	
	/**
	 * 设置需要传输给手机端的字段
	 * 字段必须满足xml 或者 json 格式，TransportSize 开启时长度不能超过4086
	 */
	public boolean setTransportData(String str) {
		LeLog.w(TAG, "setTransportData data=" + str);
		if (mContext == null) {
			return false;
		}

		// The length limit applies only while TransportSize is set; a 4087-character string is
		// then rejected before any parsing.
		if (mPlaybackService.TransportSize) {
			if (str.length() > 4086) {
				return false;
			}
		}
		boolean isCurrentData = true;
		String dataType = "xml";

		// verify xml cmd
		try {
			// XML is tried first. Only if Util.parseXMLWithPull throws is the text tried as a JSON
			// object, so a JSON array such as "[1]" that also fails the XML check is rejected.
			Util.parseXMLWithPull(str);
		} catch (Exception e) {
			LeLog.w(TAG, e);
			LeLog.i(TAG, "xml error!");
			isCurrentData = false;
		}

		if (!isCurrentData) {
			dataType = "json";
			try {
				new JSONObject(str);
				isCurrentData = true;
			} catch (JSONException e) {
				LeLog.i(TAG, "json error!");
				LeLog.w(TAG, e);
			}
		}

		if (isCurrentData) {
			// The data is stored before the broadcast so the receiver reading TransportData gets
			// this value.
			mPlaybackService.TransportData = str;
			Intent intent = new Intent(mContext.getApplicationContext().getPackageName()
					+ "com.hpplaysdk.TransportDataToPhone");
			mContext.sendBroadcast(intent);
			LeLog.i(TAG, "TransportData " + dataType);
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 镜像模式，只接受0或1
	 */
	public void setMirrorModel(int model) {
		if (mContext == null) {
			return;
		}
		// Values other than 0 and 1 are ignored without any error or return value.
		if (model == 0 || model == 1) {
			MirrorModel.getInstance(mContext).setMirrorModel(model);
		}
		
	}
	
	
	public int getMirrorModel() {
		if (mContext == null) {
			return -1;
		}
		// -1 is returned only without a context; otherwise MirrorModel supplies the value.
		return MirrorModel.getInstance(mContext).getMirrorModel();
		
	}

	public void setGeneralCallBack(iGeneralCallBack iGeneralCallBack) {
		mPlaybackService.generalCallback = iGeneralCallBack;
	}
	
	public void SetDlnaCallBack(iDlnaStatusCallBack iDlnaCallBack) {
		mPlaybackService.dlnacallback = iDlnaCallBack;
	}
	
	
	/**
	 * md5(mac+packagename)
	 * @return 
	 */
	public String getCName() {
		// Computed once and cached on the shared service; later calls reuse it. If there is no
		// context and nothing is cached, the current empty value is returned unchanged.
		if (TextUtils.isEmpty(playbackService.getInstance().QR_Id_Md5)) {
			if (mContext != null) {
				playbackService.getInstance().QR_Id_Md5 = Util.MD5(Util.getMac() +mContext.getApplicationContext().getPackageName());
			}
		}
		return playbackService.getInstance().QR_Id_Md5;
	}
}
