/*
 * Keeps one lazily made instance whose public fields the rest of the SDK reads and writes
 * directly. Only a few members hold logic. sessionEnable tests one bit of mSessionEvents.
 * initclientinfo, SetClientinfo and GetClientInfo clear, merge and serialize the sender's client
 * fields, and that order matters because the merge keeps old values. getArpMac, getBSSid and
 * stringToMD5 derive strings and return "" instead of throwing when a lookup fails. The players
 * keep the playback fields current, as LeboVideoPlay does with mplayPosition, mplayDuration and
 * the mPlayer flag.
 */
package com.hpplay.happyplay;

import android.content.Context;
import android.media.MediaCodec;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Surface;

import com.hpplay.common.utils.LeLog;
import com.hpplay.lelink.LelinkSocketPlist;
import com.hpplay.premium.ADcallback;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's shared state: one instance for the process. The casting servers (AirPlay, LeLink, DLNA), the
 * players and the mirror screens read and write it: ports and service states, the host's callbacks, the
 * linked senders, the current play url and position, the client and mobile device info, and the mirror
 * counters.
 */
public class playbackService {

	private static final String TAG = "playbackService";
	/**
	 * Made on the first getInstance call and kept for the rest of the process; the private
	 * constructor leaves getInstance as the only way to get it.
	 */
	private static playbackService instance;

	/**
	 * Synchronized so that two threads calling it first at the same time cannot each build an
	 * instance and end up writing to different state.
	 */
	public static synchronized playbackService getInstance() {
		if (instance == null) {
			instance = new playbackService();
		}
		return instance;
	}

	private playbackService() {
	}

	/* the host's callbacks */
	public iControl callback;
	public Transport itransport;
	public iRAOP iraop;
	public boolean iraopshow = true;
	public iSlideShow islideshow;
	public iGeneralCallBack generalCallback;
	public iDlnaStatusCallBack dlnacallback;
	public OnAirPlayEventListener postevent;
	public ADcallback adobject;
	/**
	 * getBSSid reads Wi-Fi info through this context; while it is null that method returns an
	 * empty string.
	 */
	public Context mContext2;

	/* services, ports and switches */
	public int airplay_port;
	public int raop_port;
	public int lelink_port;
	public boolean airplay_service_status;
	public boolean raop_service_status;
	public boolean dlna_service_status;
	public boolean raop_enabled;
	public boolean publish_enabled = true;
	public boolean mUseClientBonjour;
	public boolean[] mCustomBonjourIndex = new boolean[10];
	/**
	 * This array and mCustomBonjourIndex have ten slots each, fixed here; an index of ten or more
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public CustomServiceParam[] mCustomServiceParam = new CustomServiceParam[10];
	public byte[] mAirPlayTXTRecord;
	public short mAirPlayTXTRecord_length;
	public byte[] mRAOPTXTRecord;
	public short mRAOPTXTRecord_length;
	public String mDeviceName = "";
	public String mAirplayServiceErrorInfo = "";
	public String mLeLinkServiceErrorInfo = "";
	public String mDLNAServiceErrorInfo = "";
	public String AirplayIp = "";
	public String mLocalIp = "";
	public int mSN;
	public int mMainFeatures;
	public boolean mIsNoTCPDelay;
	public boolean QrIsOpen;
	public boolean iQrRuning;
	public String mSlideShowFeatures = "";
	public boolean mSDKPhotoDisplay;
	public boolean mSDKPubPri;
	public boolean mOnlyHisiSemi;
	public String mSurfaceType = "";
	public int mValidTimeCount;
	public boolean pcmlogdata;
	public boolean randnum;
	public boolean isOnlyoneUser;
	public boolean isRestartUI;
	public boolean mIsOpenAD;
	public boolean mIsShowLog = true;
	public int getShowTime;
	public String installchannal = "";
	public boolean TransportSize;
	public String TransportData = "";
	public String QR_Id_Md5 = "";
	public boolean isFirstinstall;
	public boolean getLogoCheckstatus;
	public boolean getNetCheckstatus;
	public boolean isMirrorSettingOpen;
	public boolean isServiceAnalysis;
	public boolean isAnalysis;
	public boolean isAirplayVideo = true;
	public int mPlatformType;
	public boolean isAndroidPlatform = true;

	/* daemon bookkeeping */
	public boolean mDaemonCtrServerRuning;
	public boolean mDaemonRuning;
	public boolean mDaemonStarting;
	public long mDaemonStartTime;
	public long mDaemonStopTime;

	/* session reports: bit n on lets event n through sessionEnable(n) */
	public long mSessionEvents;
	public String session_id = "";
	public String session_clientmac = "";

	/* LeLink senders and the video they pushed */
	public List<LelinkSocketPlist> phonelink = new Vector<LelinkSocketPlist>();
	public String uuid;
	public boolean phoneIsLink;
	public boolean isTVclient;
	public boolean isNewSDK;
	public String phoneRemoteip = "";
	public String mplayUrl = "";
	/**
	 * Held as text rather than a number and starts as "0", so readers parse it themselves.
	 */
	public String mplayUrlStartTime = "0";
	public String mpageUrl = "";
	public String mAnalysispageUrl = "";
	public String playId = "";
	public String urlID = "";
	public int currentNO;
	public String AirPlayUrl = "";
	public String dlna_videourl = "";
	public String videostate = "";
	public String Source = "";
	public boolean mIsNewLink;
	public boolean isVideoService;
	public boolean isServicePlay = true;
	public boolean isplayAd;
	public boolean isphotoopen;
	public boolean seekAbleOPen;
	public float startpostion;
	public int mplayDuration;
	public int mplayPosition;
	public int mplaypostionflag;
	public int mplayactiontype;
	public int mVolume;
	public int mSeek;
	public int mLelinkToken;
	public long LelinkPlayTime;
	public long PlayStartTime;
	public long MirrorPlayTime;
	public String danmukustring = "";
	public int logoPosition;
	/**
	 * Reached only through getPlayer and setPlayer; LeboVideoPlay sets it true in onCreate and
	 * false in onDestroy, so it tells whether that screen is up.
	 */
	private boolean mPlayer;
	/**
	 * Written through setPlayTyoe; LeboVideoPlay stores "system" here.
	 */
	private String mPlayType = "";

	/* the sender's client info and mobile info */
	public String clientname = "";
	public String clientmac = "";
	public String clientmodel = "";
	public String clientver = "";
	public String clientimei = "";
	public String clientidfa = "";
	public String clientip = "";
	public String clientcpu = "";
	public String clientmem = "";
	public String clientflash = "";
	public String clientrouter = "";
	public String iphonemodel = "";
	public String iphoneMac = "";
	public int source_version;
	public String mobileDevice = "";
	public String mobileMac = "";
	public String mobileBuild = "";
	public String mobileSize = "";
	public String mobileResolution = "";
	public String mobileProduct = "";
	public String mobileLinux = "";
	public String mobileIp = "";
	public String mobileDensity = "";
	public String mobileBord = "";
	public String mobileApi = "";

	/* the device */
	public String mCPU = "";
	public String mCpuNum = "";
	public String mDeviceType = "";
	public String mAndroidVer = "";
	public String mDecode = "";
	public String mDevicename = "";
	public int wifiState;
	public int itvsignal;
	public int itvsignalold;

	/* mirror */
	public boolean mHasMirrorService;
	public boolean mHasVideoSession;
	public boolean mHasPhotoSession;
	public boolean mHasLauncher;
	public boolean mUriStatus;
	public boolean is_happycast_audio;
	public boolean mMirrorVideoRunning;
	public boolean mMirrorAudioRunning;
	public boolean mMirrorVideoStop;
	public boolean mMirrorAudioStop;
	public boolean mMirrorActivityStarted;
	public boolean mMirrorActivityDestroy;
	public boolean mIsMirrorShow;
	public boolean mIsLauncherActivited;
	public boolean mIsMirrorSurfaceInited;
	public boolean mIsMirrorSurfaceReseted;
	public boolean mResetedSurface;
	public boolean isReconfigure;
	public boolean isAndroidMirror;
	public boolean is_mc_inited;
	public boolean bmirror2tving;
	public boolean btoofast;
	public boolean hasrender;
	public boolean isshowed;
	public boolean mShowFps;
	public MediaCodec mMC;
	public Surface mSurface;
	public Surface mS;
	public int mWidth;
	public int mHeight;
	public int mW;
	public int mH;
	public int mRotateMode;
	public int mOrientation = -2;
	public int mMaxFps = 60;
	public int mQuality;
	public int mFps;
	public int mFrameCount;
	public int mStreamCount;
	public long Pretime;
	public long tmpPretime;
	public int outfps;
	public int tmpoutfps;
	public long sumFrameTime;
	public int netsumFrame;
	public long mNETDelClock_diff;
	public String mNetdelay = "";
	public int percent;
	public long mLastMirrorTime;
	public long mLastDisconnectTime;
	public long mLastDisconnectInterval;
	public int mPort1;
	public int mPort2;

	/* AirPlay audio */
	public int sample_rate;
	public int channels;
	public int sample_fmt;
	public int channel;

	/**
	 * Treats mSessionEvents as a 64-bit mask: with mSessionEvents = 5 (binary 101), events 0 and 2
	 * pass and event 1 does not. The range check comes first because Java masks a long shift count
	 * to six bits, so without it event 64 would test bit 0 and event -1 would test bit 63.
	 */
	public boolean sessionEnable(int event) {
		return event >= 0 && event < 64 && (mSessionEvents & (1L << event)) != 0;
	}

	public boolean getPlayer() {
		return mPlayer;
	}

	public void setPlayer(boolean playing) {
		mPlayer = playing;
	}

	public void setPlayTyoe(String type) {
		mPlayType = type;
	}

	public String getPlayType() {
		return mPlayType;
	}

	/** The pushed video's position and duration in ms, as the player last saved them. */
	public int getPosition() {
		return mplayPosition;
	}

	public int getDuration() {
		return mplayDuration;
	}

	public void setQuality(int quality) {
		mQuality = quality;
	}

	/** The MAC address of ip from the kernel's ARP table, "" when it is not there. */
	public String getArpMac(String ip) {
		BufferedReader reader = null;
		try {
			// Reads the kernel's ARP cache line by line; the first line is a header whose first
			// word is not an address, so it does not match a real ip.
			reader = new BufferedReader(new FileReader("/proc/net/arp"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits on runs of whitespace; a line of address, type, flags, hardware address,
				// mask and device puts the address in cols[0] and the hardware address in cols[3],
				// which is returned as written there.
				String[] cols = line.trim().split("\\s+");
				if (cols.length >= 4 && cols[0].equals(ip)) {
					return cols[3];
				}
			}
		} catch (Exception e) {
			// Any failure, such as the file missing or unreadable, is logged, and the method falls
			// through to the empty result.
			LeLog.w(TAG, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					LeLog.w(TAG, e);
				}
			}
		}
		// Reached when no line has ip in its first column, or when reading failed.
		return "";
	}

	/** The BSSID of the Wi-Fi network the device is on, "" without one. */
	public String getBSSid() {
		try {
			if (mContext2 != null) {
				// Goes through the application context. A missing Wi-Fi service, a null connection
				// info or a null BSSID all lead to an empty string, and a thrown exception is
				// logged and gives the same result.
				WifiManager wifi = (WifiManager) mContext2.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
				if (info != null && info.getBSSID() != null) {
					return info.getBSSID();
				}
			}
		} catch (Exception e) {
			LeLog.w(TAG, e);
		}
		return "";
	}

	public String stringToMD5(String string) {
		try {
			// MD5 gives 16 bytes, so the result is always 32 lowercase hex characters. The string
			// must not be null, since only the two checked exceptions below are caught.
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Integer.toHexString drops leading zeros, so a byte of 0x0A would give "a";
				// adding "0" first makes it "0a" and keeps every byte at two characters. The &
				// 0xFF turns a negative byte such as -1 into 255, printed as "ff".
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			LeLog.w(TAG, e);
		} catch (UnsupportedEncodingException e) {
			LeLog.w(TAG, e);
		}
		// Only reached if MD5 or UTF-8 is unavailable, and the Java platform requires both to
		// exist.
		return "";
	}

	/** Clears the client info before a sender's own is saved. */
	public void initclientinfo(Context context) {
		// Clearing matters because SetClientinfo keeps the old value for every empty argument;
		// without this step, a field the new sender leaves empty would still show the previous
		// sender's value.
		clientname = clientmac = clientmodel = clientver = clientcpu = clientmem = "";
		clientip = clientimei = clientidfa = clientflash = clientrouter = "";
	}

	/** Sets the fields given; an empty one keeps what the sender said. */
	public void SetClientinfo(String name, String mac, String model, String ver, String cpu, String mem, String ip,
			String imei, String idfa, String flash, String router) {
		// Example: with clientname "A", a name of "B" stores "B", while a name of "" or null keeps
		// "A".
		clientname = pick(name, clientname);
		clientmac = pick(mac, clientmac);
		clientmodel = pick(model, clientmodel);
		clientver = pick(ver, clientver);
		clientcpu = pick(cpu, clientcpu);
		clientmem = pick(mem, clientmem);
		clientip = pick(ip, clientip);
		clientimei = pick(imei, clientimei);
		clientidfa = pick(idfa, clientidfa);
		clientflash = pick(flash, clientflash);
		clientrouter = pick(router, clientrouter);
	}

	private static String pick(String value, String old) {
		return value == null || value.isEmpty() ? old : value;
	}

	/** The client info as the statistics reports carry it (JSON). */
	public String GetClientInfo() {
		// Writes each field under a fixed short key; a failed put is logged, and the JSON built so
		// far is still returned.
		JSONObject info = new JSONObject();
		try {
			info.put("name", clientname);
			info.put("mac", clientmac);
			info.put("model", clientmodel);
			info.put("ver", clientver);
			info.put("cpu", clientcpu);
			info.put("mem", clientmem);
			info.put("ip", clientip);
			info.put("imei", clientimei);
			info.put("idfa", clientidfa);
			info.put("flash", clientflash);
			info.put("router", clientrouter);
		} catch (JSONException e) {
			LeLog.w(TAG, e);
		}
		return info.toString();
	}
}
