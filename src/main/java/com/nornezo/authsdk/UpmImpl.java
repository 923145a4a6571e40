/*
 * Implements the client side of a device, user-account and payment service. Each public call
 * copies identity fields out of a key-value cache into a request map, serializes the map to a JSON
 * body, posts it through UpmDataFetchModule to one of the hosts in UpmConfig, and maps the reply
 * onto an AuthListener or UpmResult. The shared state is tvid, deviceId, userKey, token, phone,
 * encryptV and publicKey, held in valueCache and backed by ValueStore, so getValue and saveValue
 * are the only path to it. init must run first, because it sets the context and config that nearly
 * every method dereferences. The expected order is register the device, then log in: login
 * supplies the version sent in the V header and the public key from which CipherImpl encrypts
 * request bodies and decrypts replies. Failures are folded into one int code through IdCodec, and
 * transport failures and unparseable replies are reported apart from nonzero business codes in the
 * reply.
 */
package com.nornezo.authsdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nornezo.authsdk.entity.HisensePriceInfo;
import com.nornezo.authsdk.entity.HisenseSohuOrderInfo;
import com.nornezo.authsdk.entity.HisenseUserInfo;
import com.nornezo.authsdk.entity.LeiniaoBookInfo;
import com.nornezo.authsdk.entity.OrderPlanList;
import com.nornezo.authsdk.entity.PlanExpireQueryBean;
import com.nornezo.authsdk.entity.PlanValidity;
import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.authsdk.entity.QueryHighestPlanInfo;
import com.nornezo.authsdk.entity.RightResult;
import com.nornezo.authsdk.entity.SohuPlanBean;
import com.nornezo.authsdk.entity.SpQueryVisualPlanInfo;
import com.nornezo.authsdk.entity.UserOrderPlan;
import com.nornezo.authsdk.entity.YoukuInfo;
import com.nornezo.authsdk.help.DeviceIdHelper;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.http.HttpManager;
import com.nornezo.module.http.IDecryptInterface;
import com.nornezo.module.log.LogManager;

import app.crypto.RsaCipher;
import app.idcode.IdCodec;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Upm方法实现
 */
public class UpmImpl implements IUpmInterface {

	/**
	 * Android context used for every ValueStore read and write and for the DeviceIdHelper lookups;
	 * it stays null until init, so a getValue that misses the cache before init hands ValueStore a
	 * null context.
	 */
	private Context context;

	/**
	 * Source of siteId, sdkVersion, tvidPrefix and the host URLs; it stays null until init, and
	 * most methods dereference it without a check, so init has to run before any other call.
	 */
	private UpmConfig config = null;

	//编解码版本(0 明文,大于0 时使用公钥加密)
	private int encryptVersion = 0;
	//加密公钥
	private String publicKey="";
	//加密工具
	private CipherImpl cipher;
	//是否已经登录
	private boolean loggedIn = false;

	//缓存的参数
	private HashMap<String,String> valueCache;

	/**
	 * Returns only the in-memory value, which is 0 after a restart until either login sets it or
	 * the first buildHeaders call restores it from the stored "encryptV" entry.
	 */
	@Override
	public int getmEncryVersion() {
		return encryptVersion;
	}

	/**
	 * Can return null, because a cipher exists only after setmPublicKey, after a login reply with
	 * encryptV above 0, or after buildPostBody has rebuilt one from a stored publicKey.
	 */
	@Override
	public CipherImpl getEncryptImpl() {
		return cipher;
	}

	/**
	 * Changes the field only and saves nothing; because syncEncryptVersion reloads the stored
	 * value only while the field is 0, a nonzero value set here is what buildHeaders sends until
	 * the next login replaces it.
	 */
	@Override
	public void setmEncryVersion(int mEncryVersion) {
		this.encryptVersion = mEncryVersion;
	}

	/**
	 * Returns the field, which is filled only by setmPublicKey or by a login reply in this run; a
	 * key kept in ValueStore from an earlier run is reachable through getValue("publicKey")
	 * instead.
	 */
	@Override
	public String getmPublicKey() {
		return publicKey;
	}

	/**
	 * Builds the cipher at once, so every later buildPostBody encrypts with this key; the key is
	 * not written to ValueStore, so after a restart it is gone unless a login stores one.
	 */
	@Override
	public void setmPublicKey(String mPublicKey) {
		this.publicKey = mPublicKey;

		cipher = new CipherImpl(this.publicKey);
	}

	/**
	 * The cache starts empty; each key is loaded from ValueStore on its first getValue and then
	 * kept until saveValue or userLogout changes it.
	 */
	public UpmImpl() {
		valueCache = new HashMap<>();
	}

	/**
	 * The order matters: context and config must be set before saveValue runs, because saveValue
	 * writes through ValueStore with the context and builds the default tvid from
	 * config.tvidPrefix.
	 */
	@Override
	public void init(Context context, UpmConfig config) {
		this.setContext(context);
		this.config = config;
		UpmDataFetchModule.getInstance().init(getContext());
		// The device id from DeviceIdHelper is saved as "mac" on every start, so the default tvid,
		// which is tvidPrefix + mac, always follows the current device.
		saveValue("mac", DeviceIdHelper.getDeviceId(getContext()));

		// When nothing is stored, getValue builds the tvid as tvidPrefix + mac, so this check
		// finds an empty string only when both parts are empty.
		String cachedTvid = getValue("tvid");
		//tvid前缀与配置不一致或以特定值结尾时清除缓存
		if(!TextUtils.isEmpty(cachedTvid)) {
			// A stored tvid that starts with another prefix, or that ends with the given suffix,
			// discards all identity and login state. Example: a stored "XY123" with tvidPrefix
			// "AB" fails startsWith, so the cache is cleared and the next login begins with device
			// registration, since deviceId is then empty.
			if(!cachedTvid.startsWith(this.config.tvidPrefix) || cachedTvid.endsWith("020000000000")) {
				LogManager.debug("UpmImpl", "clear cache for tvid changed");
				clearCachedValues();
			}
		}
	}

	/**
	 * Clears in a fixed order, tvid first: saveValue turns the empty tvid into tvidPrefix + mac,
	 * and the deviceId write that follows is keyed by that new tvid. Example: with prefix "AB" and
	 * mac "0011", tvid becomes "AB0011" and the empty device id is written under key "AB0011". The
	 * "account" and "mac" entries are left untouched.
	 */
	private void clearCachedValues() {
		saveValue("tvid", "");
		saveValue("deviceId", "");
		saveValue("phone", "");
		saveValue("passwd", "");
		saveValue("userKey", "");
		saveValue("token", "");
		saveValue("encryptV", "");
		saveValue("publicKey", "");
		saveValue("expireTime", "");
	}

	private Context getContext() {
		return context;
	}

	private void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 判断用户是否登录
	 *
	 * @return 是否登录
	 */
	@Override
	public boolean isLogin() {
		// The flag lives only in memory and only a successful login reply sets it; userLogout and
		// clearCachedValues leave it as it is, and it starts false after every restart.
		return loggedIn;
	}

	/**
	 * Resolves three kinds of key. "deviceId" is stored under the current tvid value rather than
	 * under its own name, "siteId" and "sdkv" come straight from config, and every other key is
	 * read once from ValueStore and then served from valueCache. The method is synchronized and
	 * calls itself for tvid and mac; Java monitors are reentrant, so the nested calls do not
	 * block.
	 */
	@Override
	public synchronized String getValue(String key) {
		if (key.equals("deviceId")) {
			String tvid = getValue("tvid");
			// The cache key for a device id is the tvid string itself, so changing the tvid leaves
			// the old device id out of reach and isRegister turns false until register runs again.
			// Example: tvid "AB0011" keeps its device id under key "AB0011" in both valueCache and
			// ValueStore.
			if (valueCache.containsKey("" + tvid)) {
				return valueCache.get(tvid);
			} else {
				String value = ValueStore.read(getContext(), tvid);
				// A missing store entry is cached as "", so the store is not read again for this
				// tvid until saveValue replaces the entry.
				value = (TextUtils.isEmpty(value)) ? "" : value;
				valueCache.put(tvid, value);
				return value;
			}

		} else if (key.equals("siteId")) {
			return config.siteId;
		} else if (key.equals("sdkv")) {
			return config.sdkVersion;
		} else {
			if (valueCache.containsKey(key)) {
				return valueCache.get(key);
			} else {
				String value = ValueStore.read(getContext(), key);
				if (TextUtils.isEmpty(value)) {
					if (key.equals("tvid")) {
						// An unset tvid falls back to tvidPrefix + mac; for example, prefix "AB"
						// with mac "0011" gives "AB0011". The fallback is only cached here, and
						// buildRegisterBody is what writes it to ValueStore.
						value = config.tvidPrefix + getValue("mac");
					} else {
						value = "";
					}
				}
				// Empty results are cached too, so a key that is absent from ValueStore costs one
				// store read per cache lifetime.
				valueCache.put(key, value);
				return value;
			}

		}
	}

	/**
	 * Writes through to both valueCache and ValueStore and normalizes empty input: an empty tvid
	 * becomes tvidPrefix + mac, and any other empty value becomes "". TextUtils.isEmpty treats
	 * null as empty, so a null value, such as a missing "phone" in an event map, is stored as "".
	 */
	@Override
	public synchronized void saveValue(String key, String value) {
		valueCache.remove(key);
		if (TextUtils.isEmpty(value)) {
			// Looking up mac inside the synchronized method reenters getValue, which is harmless
			// because the monitor is already held by this thread.
			if (key.equals("tvid")) {
				value = config.tvidPrefix + getValue("mac");
			} else {
				value = "";
			}
		}

		//deviceId以当前tvid为键保存
		if (key.equals("deviceId")) {
			// The tvid is read at the moment of saving, so saving a tvid first and a deviceId
			// afterwards binds the device id to the new tvid; register depends on this, because
			// buildRegisterBody saves the tvid before the reply's deviceId arrives.
			valueCache.put("" + getValue("tvid"), value);
			ValueStore.write(getContext(), getValue("tvid"), value);
		} else {
			valueCache.put(key, value);
			ValueStore.write(getContext(), key, value);
		}

	}


	/**
	 * Registration is judged only by a non-empty device id under the current tvid; the server is
	 * not asked.
	 */
	@Override
	public boolean isRegister() {
		return !"".equals(getValue("deviceId"));
	}

	/**
	 * Sends the device profile in plain text, with V fixed at 0 and no cipher given to postJson,
	 * and on success saves the returned deviceId under the current tvid. login calls this when no
	 * device id exists, and the caller's listener receives this result.
	 */
	@Override
	public void register(final AuthListener authListener) {
		//设备注册以明文提交
		Map<String, String> headers = new HashMap<>();
		headers.put("Msg", "1101001");
		headers.put("V", "" + 0);
		headers.put("Content-Type", "application/json");

		// Build.HARDWARE is what goes out as cpuSerial; buildRegisterBody also saves the tvid it
		// sends before the request leaves, so the reply's deviceId is later stored under that same
		// tvid.
		UpmDataFetchModule.getInstance().postJson(config.hostUser, null, headers, buildRegisterBody(Build.HARDWARE + ""), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", "[1101001]: " + json.toString());
				}

				// Returning here also skips the save, so a call without a listener registers on
				// the server but leaves isRegister false locally.
				if (authListener == null) {
					return;
				}

				if (code != 0) {
					// The transport code is passed on unchanged here, while login and the other
					// calls wrap theirs with IdCodec.combineIds(101, code).
					authListener.result(code, msg, null);
				} else {
					try {
						int deviceJsonCode = json.getInt("code");
						String deviceJsonDescription = json.optString("description");
						// Business code 130 is accepted like 0 and still reads deviceId from the
						// reply; any other nonzero code goes through IdCodec.encodeId together
						// with the reply's description.
						if (deviceJsonCode != 0&&deviceJsonCode!=130) {
							authListener.result(IdCodec.encodeId(deviceJsonCode), deviceJsonDescription, null);
						} else {
							String deviceId = json.getString("deviceId");
							saveValue("deviceId", deviceId);
							authListener.result(0, deviceJsonDescription, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogManager.error("UpmImpl", "register device parse exception: " + e.toString());
						// Only JSONException is caught, which covers a missing "code" or
						// "deviceId" field; that case is reported as IdCodec.combineIds(101, 3)
						// and nothing is saved.
						authListener.result(IdCodec.combineIds(101, 3), "设备注册数据结果异常", null);
					}
				}
			}
		});
	}


	/**
	 * Needs a configured tvidPrefix and a registered device. On an unregistered device it only
	 * registers and returns, so the listener sees register's result while loggedIn stays false,
	 * and a second login call is needed to authenticate.
	 */
	@Override
	public void login(final AuthListener authListener) {
		if (authListener == null) {
			Log.e("UpmImpl", "[login]callback is null, just return");
			return;
		}

		// A null, empty or whitespace-only prefix fails with IdCodec.combineIds(101, 5), and no
		// request is sent.
		if (this.config.tvidPrefix == null || "".equals(this.config.tvidPrefix.trim())) {
			Log.e("UpmImpl", "login failed, tvidPre is null");
			authListener.result(IdCodec.combineIds(101, 5), "没有配置TVID前缀", null);
			return;
		}

		// Passing the same listener on means a successful registration reports code 0 to the
		// caller even though no login has happened yet.
		if (!isRegister()) {
			this.register(authListener);
			return;
		}

		Map<String, String> headers = new HashMap<>();
		headers.put("Msg", "1101002");
		headers.put("V", "0");
		headers.put("Content-Type", "application/json");

		// The login request is always plain: V is fixed at 0, no cipher is passed to postJson, and
		// buildLoginBody does not encrypt.
		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, headers, buildLoginBody(null), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (code != 0) {
					authListener.result(IdCodec.combineIds(101, code), msg, null);
				} else {
					try {
						int deviceJsonCode = json.getInt("code");
						String deviceJsonDescription = json.optString("description");
						if (deviceJsonCode != 0) {
							authListener.result(IdCodec.encodeId(deviceJsonCode), deviceJsonDescription, null);
						} else {
							// A reply without "encryptV" throws JSONException and is reported as a
							// parse failure with loggedIn still false. When encryptV is above 0
							// the reply must also carry publicKey, and the new CipherImpl replaces
							// any earlier one at once, so every following buildPostBody encrypts
							// with it.
							encryptVersion = json.getInt("encryptV");
							if(encryptVersion>0){
								publicKey=json.getString("publicKey");
								cipher = new CipherImpl(publicKey);
								saveValue("publicKey", publicKey);
							}

							// encryptV is stored even when it is 0, so after a restart
							// syncEncryptVersion sends the version from the last successful login.
							saveValue("encryptV", "" + encryptVersion);
							// loggedIn is set only after the key and version are stored, so
							// queryPrice and queryPlanPrice, which retry as soon as this listener
							// reports 0, already build their bodies with the new cipher.
							loggedIn = true;
							authListener.result(0, deviceJsonDescription, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LogManager.error("UpmImpl", "login parse exception: " + e.toString());
						authListener.result(IdCodec.combineIds(101, 3), "设备认证数据结果异常", null);
					}


				}
			}
		});
	}

	/**
	 * 统计上报
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数
	 */
	@Override
	public void reportInfo(Map<String, Object> event, final AuthListener authListener) {
		// Unlike the other calls, a null listener is accepted here: the request is still sent and
		// the reply is dropped. A null event or an unregistered device throws at once, before any
		// request.
		if (event == null) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		// The caller's map is changed in place: it gains tvId and deviceId, overwriting any
		// entries with those keys, and keeps them after the call returns. The other request
		// methods treat their maps the same way.
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));

		// Java evaluates arguments from left to right, so buildHeaders and buildPostBody run
		// before the cipher argument is read; if buildPostBody has just rebuilt the cipher from a
		// stored key, that same cipher is passed for the reply.
		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102031"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (authListener == null) {
					return;
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "reportInfo failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");

						// Each reply is judged twice: first by the transport code, then by the
						// reply's own "code" field, where a nonzero value goes through
						// IdCodec.encodeId with the reply's description. On success the listener
						// gets the whole reply as UTF-8 bytes, so callers must decode those bytes
						// rather than cast the data to JSONObject.
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogManager.error("UpmImpl", "reportInfo parse exception");
						// Catching Exception also covers a null reply with transport code 0, and
						// the UnsupportedEncodingException declared by getBytes.
						authListener.result(IdCodec.combineIds(101, 3), "统计上报接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 获取验证码
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void getVerifyCode(Map<String, Object> event, final AuthListener authListener) {
		// Both the event and the listener are required here; either being null throws
		// IllegalArgumentException before the registration check.
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101003"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "getVerifyCode failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							// On success the data is the UTF-8 bytes of the full reply, while the
							// failure paths pass the JSONObject, so the data's type also tells
							// success from failure.
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						LogManager.error("UpmImpl", "getVerifyCode parse exception: " + e.toString());
						authListener.result(IdCodec.combineIds(101, 3), "获取验证码数据结果失败", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 验证码登录
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userLoginBySms(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		// mac and siteId are added besides the device fields; siteId is copied straight from
		// config, the same value getValue("siteId") would return.
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102026"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null)
					LogManager.debug("UpmImpl", json.toString());

				if (code != 0) {
					LogManager.error("UpmImpl", "userLoginBySms failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							// userKey, token and phone are read with optString, so a missing one
							// is saved as "". expireTime uses getInt, so without it the reply goes
							// to the catch, and because the saves come after it, nothing is saved
							// at all.
							String userKey = json.optString("userKey");
							String token = json.optString("token");
							int expireTime = json.getInt("expireTime");
							String phone = json.optString("phone");

							saveValue("userKey", userKey);
							saveValue("token", token);
							saveValue("phone", phone);
							saveValue("expireTime", String.valueOf(expireTime));

							// Unlike the other login calls, the data here is the expireTime
							// Integer itself rather than UTF-8 bytes of a JSON object.
							authListener.result(0, msg, expireTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "用户短信登录结果异常", json);
					}
				}
			}
		}, cipher);
	}


	/**
	 * 通过短信登录注册账号,或短信登录已经注册的账号
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userRegisterAndLoginByLoginSms(Map<String, Object> event, final AuthListener authListener) {

		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		// The phone from the event is stored before the request goes out, so it stays saved even
		// when registration fails; a missing phone is stored as "".
		saveValue("phone", (String) event.get("phone"));

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101069"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "userRegisterAndLoginByLoginSms failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							// getString makes userKey and token required: if either is missing,
							// the catch reports a parse failure and none of the three values is
							// saved.
							String userKey = json.getString("userKey");
							String token = json.getString("token");
							int expireTime = json.getInt("expireTime");

							saveValue("userKey", userKey);
							saveValue("token", token);
							saveValue("expireTime", String.valueOf(expireTime));

							// The listener receives only a small object rebuilt from expireTime,
							// as UTF-8 bytes; for example, expireTime 3600 gives the bytes of
							// {"expireTime":3600}.
							authListener.result(0, msg, new JSONStringer().object()
									.key("expireTime").value(expireTime).endObject()
									.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "通过验证码注册登录结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 通过密码注册登录帐号
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userRegisterAndLogin(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		// Phone and password are both kept before the request, so they persist whether the server
		// accepts them or not.
		saveValue("phone", (String) event.get("phone"));
		try {
			// The password goes straight to ValueStore without passing through valueCache, and a
			// failing write is only printed, so the request is still sent.
			ValueStore.write(getContext(), "passwd", (String) event.get("passwd"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101004"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "userRegisterAndLogin failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							String userKey = json.getString("userKey");
							String token = json.getString("token");
							int expireTime = json.getInt("expireTime");

							//进行保存
							saveValue("userKey", userKey);
							saveValue("token", token);
							saveValue("expireTime", String.valueOf(expireTime));

							authListener.result(0, msg, new JSONStringer().object()
									.key("expireTime").value(expireTime).endObject()
									.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "用户注册登录接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 通过账号注册登录帐号
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userRegisterAndLoginByAccount(Map<String, Object> event, final AuthListener authListener) {
		// Registers an account by name and password, and falls through to userLoginByAccount when
		// the server answers that the account already exists. The listener is required, and the
		// device must be registered first.
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		//保存账号至缓存
		saveValue("account", (String) event.get("account"));
		// Account and password are cached and stored before the request, so they persist whatever
		// the reply is; a missing entry in the event is stored as "".
		saveValue("passwd", (String) event.get("passwd"));

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101015"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "userRegisterAndLoginByAccount failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					int jcode = -1;
					try {
						// optInt turns a missing code into -1, which takes the failure branch as
						// IdCodec.encodeId(-1) instead of going to the catch.
						jcode = json.optInt("code", -1);
						String jdesc = json.optString("description");
						if (jcode == 0 || jcode == 104) {
							// Code 104 means the account exists: a fresh map holding only account,
							// accountType and passwd goes to userLoginByAccount with the same
							// listener, so the caller gets the login result instead of this one.
							// userLoginByAccount adds tvId, deviceId, mac and siteId to that map
							// itself.
							if (jcode == 104) {//账号已经注册过,需要登录
								Map<String, Object> account = new HashMap<>();
								account.put("account", event.get("account"));
								account.put("accountType", event.get("accountType"));
								account.put("passwd", event.get("passwd"));
								userLoginByAccount(account, authListener);
								return;
							}
							String userKey = json.optString("userKey");
							String token = json.optString("token");
							int expireTime = json.optInt("expireTime");

							//进行保存
							if (!TextUtils.isEmpty(userKey))
								saveValue("userKey", userKey);
							// Empty userKey and token values are not saved, so a reply that lacks
							// them keeps the values from an earlier login; expireTime is always
							// saved, as "0" when it is missing.
							if (!TextUtils.isEmpty(token))
								saveValue("token", token);
							saveValue("expireTime", String.valueOf(expireTime));

							// Success data is the reply as a String here, neither bytes nor a
							// JSONObject.
							authListener.result(0, msg, json.toString());
						}else {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "通过账号注册登录接口异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 通过密码登录帐号
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userLoginByAccount(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		//保存账号至缓存
		saveValue("account", (String) event.get("account"));
		saveValue("passwd", (String) event.get("passwd"));

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102015"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "userRegisterAndLoginByAccount failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.optInt("code", -1);
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);

						} else {
							// userKey is saved even when empty, which wipes an earlier one, while
							// token is replaced only by a non-empty value; optInt stores a missing
							// expireTime as "0".
							String userKey = json.optString("userKey");
							String token = json.optString("token");
							int expireTime = json.optInt("expireTime");

							//进行保存
							saveValue("userKey", userKey);
							if (!TextUtils.isEmpty(token))
								saveValue("token", token);

							saveValue("expireTime", String.valueOf(expireTime));

							// The caller receives the whole reply as a String, matching
							// userRegisterAndLoginByAccount, so both paths of the 104 fallback
							// give the same data type.
							authListener.result(0, msg, json.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "通过账号登录接口异常", json);
					}
				}
			}
		}, cipher);

	}

	/**
	 * 密码登录
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userLogin(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		saveValue("phone", (String) event.get("phone"));
		try {
			ValueStore.write(getContext(), "passwd", (String) event.get("passwd"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		// Unlike the registration calls, this request carries the currently stored userKey and no
		// siteId.
		event.put("userKey", getValue("userKey"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102005"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {

				if (json != null) {

					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "userLogin failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							String userKey = json.getString("userKey");
							String token = json.getString("token");
							int expireTime = json.getInt("expireTime");

							//进行保存
							saveValue("userKey", userKey);
							saveValue("token", token);
							saveValue("expireTime", String.valueOf(expireTime));

							authListener.result(0, msg, new JSONStringer().object()
									.key("expireTime").value(expireTime).endObject()
									.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "用户登录接口结果异常", json);

					}
				}
			}
		}, cipher);
	}

	/**
	 * event and result are used without a null check, so a null event throws NullPointerException;
	 * only an unregistered device is rejected explicitly. Transport failures reach onFailed with
	 * the raw code, not wrapped by IdCodec.
	 */
	@Override
	public void thirdUserRegisterCheck(Map<String, Object> event, final UpmResult<String> result) {
		//已注册设备
		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102041"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errorMsg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (errorCode != 0) {
					LogManager.error("UpmImpl", "thirdUserRegisterCheck failed: " + errorMsg);
					result.onFailed(errorCode, errorMsg);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							LogManager.error("UpmImpl", jdesc);
							// The failure message puts the numeric code in front of the
							// description; for example, code 7 with description "x" gives "7x".
							result.onFailed(IdCodec.encodeId(jcode), jcode + jdesc);
						} else {
							// Success yields the reply's userKey, or "" when it is absent; the
							// value is not saved.
							String userKey = json.optString("userKey", "");
							result.onSuccess(userKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Parse failures are reported with the plain code 3.
						result.onFailed(3, "第三方是否注册接口结果异常");
					}
				}
			}
		}, cipher);
	}

	/**
	 * 重置密码
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void resetPasswd(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("userKey", getValue("userKey"));
		// The stored token goes along with userKey, but a stored userKey is not required, so empty
		// strings are sent when the user is not logged in.
		event.put("token", getValue("token"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101006"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "resetPasswd failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							// On success the reply JSONObject itself is passed, not bytes.
							authListener.result(0, msg, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "重置密码接口异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 修改手机号
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void modifyPhone(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		// Requires a stored userKey as well as a device id; either one missing throws
		// IllegalStateException before any request.
		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("mac", getValue("mac"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101007"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "modifyPhone failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");

						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "修改手机号接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 获取用户额外信息
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void getUserExtInfo(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101009"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}
				if (code != 0) {
					LogManager.error("UpmImpl", "getUserExtInfo failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "获取用户额外信息接口异常", json);

					}
				}
			}
		}, cipher);
	}

	/**
	 * 修改用户额外信息
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void updateUserExtInfo(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1101010"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "updateUserExtInfo failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Parse failures here pass the transport message rather than a fixed
						// description.
						authListener.result(IdCodec.combineIds(101, 3), msg, json);

					}
				}
			}
		}, cipher);
	}

	/**
	 * 用户登出
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void userLogout(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("mac", getValue("mac"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102008"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				//登出时直接清除userKey等值

				valueCache.remove("userKey");
				// The session is cleared whatever the transport or reply code is, and the listener
				// always gets 0, so a failed server logout still ends the local session. The
				// entries are removed from both valueCache and ValueStore, so the next getValue
				// reads the store again and caches "". Phone, password, device id and loggedIn are
				// left as they are.
				valueCache.remove("token");
				valueCache.remove("expireTime");

				ValueStore.remove(getContext(), "userKey");
				ValueStore.remove(getContext(), "token");
				ValueStore.remove(getContext(), "expireTime");

				authListener.result(0, msg, json);
			}
		}, cipher);
	}

	@Override
	public void getUserLoginQR(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		// Only deviceId is added; tvid and user credentials are not sent.
		event.put("deviceId", getValue("deviceId"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102012"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}
				if (code != 0) {
					LogManager.error("UpmImpl", "getUserLoginQR failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "获取用户登录的二维码接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 续租用户token
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void reletToken(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}
		// With no stored token, it reports success with null data and sends nothing, so callers
		// can call it without checking first. No device or user check is made.
		String token = getValue("token");
		if (token == null || TextUtils.isEmpty(token)) {
			authListener.result(0, null, null);
			return;
		}
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("token", getValue("token"));
		event.put("userKey", getValue("userKey"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostUser, null, buildHeaders("1102016"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}
				if (code != 0) {
					LogManager.error("UpmImpl", "reletToken failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description", "");
						if (jcode != 0) {
							// Nonzero business codes are passed on unchanged here, not through
							// IdCodec.encodeId.
							authListener.result(jcode, jdesc, json);
						} else {
							String userKey = json.getString("userKey");
							String newToken = json.getString("token");
							// getString makes userKey and token required in the reply; both are
							// replaced, while the stored expireTime is left as it was.
							saveValue("userKey", userKey);
							saveValue("token", newToken);
							authListener.result(0, msg, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "续租token接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 点卡充值
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void dCardRecharge(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("userKey", getValue("userKey"));
		event.put("phone", getValue("phone"));
		event.put("token", getValue("token"));
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		// These requests go to config.hostEnd, and changePs carries the same value as userKey.
		event.put("changePs", getValue("userKey"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostEnd, null, buildHeaders("1103105"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "dCardRecharge failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "点卡充值接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 点卡系统赠送
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void dCardSystemHandsel(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("userKey", getValue("userKey"));
		event.put("phone", getValue("phone"));
		event.put("token", getValue("token"));
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("changePs", getValue("userKey"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostEnd, null, buildHeaders("1103107"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());

				}

				if (code != 0) {
					LogManager.error("UpmImpl", "dCardSystemHandsel failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "点卡系统赠送接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 资金账户概览
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void getCashAccountInfo(Map<String, Object> event,
	                               final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("phone", getValue("phone"));
		event.put("token", getValue("token"));
		event.put("userKey", getValue("userKey"));
		event.put("deviceId", getValue("deviceId"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostEnd, null, buildHeaders("1103103"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}
				if (code != 0) {
					LogManager.error("UpmImpl", "getCashAccountInfo failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "资金账户概览接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 现金，点账户充值消费明细
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void getConsumeDetail(Map<String, Object> event,
	                             final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("deviceId", getValue("deviceId"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("phone", getValue("phone"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostEnd, null, buildHeaders("1103104"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}
				if (code != 0) {
					LogManager.error("UpmImpl", "getConsumeDetail failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "现金,点账户充值消费明细接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 查询正常情况下及促销活动下的价格
	 *
	 * @param event   参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void queryPrice(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		// Logs in on demand: if loggedIn is false it calls login and, on code 0, calls itself
		// again with the same event and listener. Since login reports 0 after merely registering
		// an unknown device, a fresh install runs queryPrice, login, register, queryPrice, login
		// (which sets loggedIn), queryPrice, and only then the request; any nonzero code ends the
		// chain at the listener.
		if (!loggedIn) {
			login(new AuthListener() {
				@Override
				public void result(int code, String msg, Object data) {
					if (code == 0) {
						queryPrice(event, authListener);
					}
					else {
						authListener.result(code, msg, data);
					}
				}
			});
			return;
		}

		event.put("siteId", config.siteId);
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("phone", getValue("phone"));
		String url = this.config.hostPay;
		// postObject parses the reply into PriceInfo; the reply's "code" is not checked here, the
		// listener gets the ObjectBase on success, and data is null on failure.
		UpmDataFetchModule.getInstance().postObject(url, null, buildHeaders("1104111"), buildPostBody(event), PriceInfo.class, new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int code, String msg, ObjectBase obj) {
				if (code != 0) {
					authListener.result(IdCodec.combineIds(101, code), msg, null);
				} else {
					authListener.result(0, msg, obj);
				}
			}
		}, cipher);

	}

	/**
	 * 查询正常情况下及促销活动下的价格-刷新版本
	 *
	 * @param event   参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void _queryPrice(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空");
		}
		// There is no lazy login here. A stored deviceId, encryptV and publicKey are all required,
		// and the first one missing throws IllegalArgumentException. encryptV is stored even when
		// it is 0, but publicKey is stored only when it is above 0, so this works only after such
		// a login in this run or an earlier one.
		if (TextUtils.isEmpty(getValue(("deviceId")))) {
			throw new IllegalArgumentException("参数deviceId为空");
		}

		if (TextUtils.isEmpty(getValue(("encryptV")))) {
			throw new IllegalArgumentException("参数encryptV为空");
		}

		if (TextUtils.isEmpty(getValue(("publicKey")))) {
			throw new IllegalArgumentException("参数publicKey为空");
		}

		event.put("siteId", config.siteId);
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("phone", getValue("phone"));
		String url = this.config.hostPay;
		// Same host, reply type and fields as queryPrice, but a different message id.
		UpmDataFetchModule.getInstance().postObject(url, null, buildHeaders("1104011"), buildPostBody(event), PriceInfo.class, new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int code, String msg, ObjectBase obj) {
				if (code != 0) {
					authListener.result(IdCodec.combineIds(101, code), msg, null);
				} else {
					authListener.result(0, msg, obj);
				}
			}
		}, cipher);

	}

	/**
	 * 查询最新营销价格
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void queryPlanPrice(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (!loggedIn) {
			login(new AuthListener() {
				@Override
				public void result(int code, String msg, Object data) {
					if (code == 0) {
						queryPlanPrice(event, authListener);
					}
					else {
						authListener.result(code, msg, data);
					}
				}
			});
			return;
		}

		// Same lazy-login chain as queryPrice, but only siteId, tvId and deviceId are added, with
		// no user credentials.
		event.put("siteId", config.siteId);
		event.put("tvId", getValue("tvid"));
		event.put("deviceId", getValue("deviceId"));
		UpmDataFetchModule.getInstance().postObject(this.config.hostPay, null, buildHeaders("1104113"), buildPostBody(event), PriceInfo.class, new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int code, String msg, ObjectBase obj) {
				if (code != 0) {
					authListener.result(IdCodec.combineIds(101, code), msg, null);
				} else {
					authListener.result(0, msg, obj);
				}
			}
		}, cipher);
	}

	/**
	 * 查询订单状态
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void queryOrderStatus(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		event.put("userKey", getValue("userKey"));
		event.put("deviceId", getValue("deviceId"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostPay, null, buildHeaders("1104020"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				// jcode starts at -1, so a null reply with transport code 0 is reported as
				// IdCodec.encodeId(-1), and the catch also reports -1 if parsing fails before it
				// is set.
				int jcode = -1;
				try {
					String jdesc = null;

					if (json != null) {
						// The reply's code is read before the transport code is checked, so a
						// non-null reply without "code" goes to the catch even when the transport
						// failed.
						jcode = json.getInt("code");
						jdesc = json.optString("description");
					}

					if (code != 0) {
						LogManager.error("UpmImpl", "getUserExtInfo failed: " + msg);
						authListener.result(IdCodec.combineIds(101, code), msg, json);
					} else {
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, new Integer(jcode));
						} else {
							// On success the data is Integer 0, the reply's code, not the reply
							// itself.
							authListener.result(0, msg, new Integer(jcode));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					authListener.result(IdCodec.combineIds(101, 3), "查询订单状态接口结果异常", new Integer(jcode));
				}
			}
		}, cipher);
	}

	/**
	 * 订单页-查询最新营销信息
	 *
	 * @param event        参数 not null
	 * @param authListener 回调函数 not null
	 */
	@Override
	public void queryOrderPlan(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空");
		}

		// Only a stored userKey is required; the device id is neither checked nor sent.
		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostPay, null, buildHeaders("1104115"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "queryOrderPlan failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "查询用户订阅的营销计划接口结果异常", json);
					}
				}
			}
		}, cipher);
	}

	/**
	 * 查询用户的订阅中是否有免广告的计划
	 *
	 * @param a 回调函数 not null
	 */
	@Override
	@Deprecated
	public void queryIsOrderAllSitePlan(final AuthListener a) {
		// When not logged in, or with no userKey, it reports Boolean.FALSE with code 0 and sends
		// nothing, so the precondition in queryOrderPlan can never throw from here.
		if (isLogin() && getValue("userKey").length() > 0) {
			queryOrderPlan(new HashMap<String, Object>(), new AuthListener() {

				@Override
				public void result(int code, String msg, Object rst) {
					boolean isplayAd = false;

					if (code == 0) {
						try {
							// Decodes the byte[] that queryOrderPlan passes on success; on failure
							// it passes a JSONObject, which is why decoding happens only for code
							// 0.
							JSONObject jobj = new JSONObject(new String(((byte[]) rst), "utf-8"));
							JSONArray arr = jobj.optJSONArray("subscribes");

							if (arr != null) {
								int len = arr.length();

								// Scans "subscribes" and stops at the first entry with adFree
								// true, skipping entries that are not objects. Example:
								// [{"adFree":false},{"adFree":true}] gives true at the second
								// entry.
								for (int i = 0; i < len; ++i) {
									JSONObject o = arr.optJSONObject(i);

									if (o != null) {
										isplayAd = o.optBoolean("adFree", false);

										if (isplayAd) {
											break;
										}
									}
								}
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Parse errors are swallowed and leave false; the code and message from
					// queryOrderPlan are always forwarded, so a failed query delivers its error
					// code together with false.
					a.result(code, msg, isplayAd);
				}
			});
		} else {
			a.result(0, null, Boolean.FALSE);
		}
	}


	/**
	 * 验证用户是否免广告, MSG=1104028
	 *
	 * @param authListener 回调函数
	 */
	@Override
	public void verifyUserIsAdFree(final AuthListener authListener) {
		if (TextUtils.isEmpty(getValue("deviceId"))) {
			throw new IllegalStateException("未注册设备");
		}

		if (TextUtils.isEmpty(getValue("userKey"))) {
			throw new IllegalStateException("未注册用户");
		}

		Map<String, Object> event = new HashMap<>();

		// The request map is built here, so no fields from the caller are sent; only userKey and
		// siteId go out.
		event.put("userKey", getValue("userKey"));
		event.put("siteId", config.siteId);

		UpmDataFetchModule.getInstance().postJson(this.config.hostPay, null,
				buildHeaders("1104028"), buildPostBody(event), new DataFetchListener.JsonListener() {
					@Override
					public void onJsonGet(int code, String msg, JSONObject json) {
						if (json != null) {
							LogManager.debug("UpmImpl", json.toString());
						}

						if (code != 0) {
							LogManager.error("UpmImpl", "verifyUserIsAdFree failed: " + msg);
							authListener.result(IdCodec.combineIds(101, code), msg, json);
						} else {
							try {
								int jcode = json.getInt("code");
								String jdesc = json.optString("description");
								if (jcode != 0) {
									authListener.result(IdCodec.encodeId(jcode), jdesc, json);
								} else {
									authListener.result(0, msg, json.toString().getBytes("utf-8"));
								}
							} catch (Exception e) {
								e.printStackTrace();
								authListener.result(IdCodec.combineIds(101, 3), "查询用户订阅的营销计划接口结果异常", json);
							}
						}
					}
				}, cipher);
	}

	/**
	 * 生成客户订单号
	 *
	 * @return string
	 */
	@Override
	public String generateClientOrder() {
		// The order number is tvidPrefix + local time as 14 digits (yyyyMMddHHmmss) + an integer
		// from 0 to 999.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
		Date d = new Date();
		String temp = f.format(d);
		// Math.random lies in [0, 1), so the cast gives 0 to 999 with no zero padding, and the
		// suffix is one to three characters long. Example: random 0.0073 gives 7.3 and then 7, so
		// the result ends in "7".
		double r = 1000 * Math.random();
		return config.tvidPrefix + temp + (int) r;
	}

	/**
	 * 构造支付URL
	 *
	 * @param payUrl 支付页URL
	 * @param params 参数
	 * @return string
	 */
	@Override
	public String buildPayUrl(String payUrl, Map<String, String> params) {
		// Writes into the caller's map, so the entries added here remain after the call;
		// manufacturer is set to tvidPrefix.
		params.put("tvId", getValue("tvid"));
		params.put("deviceId", getValue("deviceId"));
		params.put("manufacturer", config.tvidPrefix);
		return HttpManager.buildUrl(payUrl, params);
	}

	/**
	 * 系统配置接口
	 *
	 * @param param        参数
	 * @param authListener 回调
	 */
	@Override
	public void getConfig(Map<String, Object> param, final AuthListener authListener) {
		if ((param == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		// No device or user check is made and no identity fields are added: only the caller's
		// parameters go to config.hostConfig.
		UpmDataFetchModule.getInstance().postJson(this.config.hostConfig, null, buildHeaders("1107001"), buildPostBody(param), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "getConfig failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "获取系统配置接口结果异常", json);

					}
				}
			}
		}, cipher);
	}

	/**
	 * 构造headers
	 *
	 * @param msgId 消息ID
	 * @return 创建的headers
	 */
	private Map<String, String> buildHeaders(String msgId) {
		// Runs before V is filled in, so a version stored by an earlier run is sent even before
		// any login in this run.
		syncEncryptVersion();

		Map<String, String> headers = new HashMap<>();
		headers.put("Msg", msgId);
		// The header reports the version number only; whether the body is encrypted depends on
		// buildPostBody finding a cipher, not on this value.
		headers.put("V", "" + encryptVersion);
		headers.put("Content-Type", "application/json");

		return headers;
	}

	/**
	 * Besides building the body, this saves the tvid it sends, which writes the tvidPrefix + mac
	 * default to ValueStore so later runs read it from there. Any exception returns null, and
	 * register passes that null on to postJson.
	 */
	private byte[] buildRegisterBody(String cpuSerial) {
		JSONStringer body = new JSONStringer();

		try {
			String tvidValue = getValue("tvid");

			if ((tvidValue == null) || (TextUtils.isEmpty(tvidValue))) {
				tvidValue = config.tvidPrefix + getValue("mac");

			}

			String wlan0Mac = DeviceIdHelper.getWlan0Mac(getContext());
			// The save happens before the request is sent, so the deviceId that register saves
			// from the reply is keyed by this same tvid.
			saveValue("tvid", tvidValue);

			body.object();
			body.key("device").value(Build.DEVICE);
			body.key("tvId").value(tvidValue);
			body.key("memSize").value(DeviceIdHelper.getAvailMemory(getContext()));
			body.key("chip").value(Build.HARDWARE);
			body.key("wifiMac").value(wlan0Mac);
			body.key("eth0Mac").value(getValue("mac"));
			// String concatenation turns a null into the text "null" rather than a JSON null.
			body.key("cpuSerial").value(cpuSerial + "");
			body.key("androidV").value(Build.VERSION.RELEASE + "");
			body.key("appName").value(getContext().getApplicationInfo().packageName);
			body.key("appV").value(DeviceIdHelper.getAppVersion(getContext()));
			body.key("sdkV").value(config.sdkVersion);
			body.key("manufacturer").value(Build.MANUFACTURER + "");
			body.key("registerIp").value(DeviceIdHelper.getLocalIp());
			// Logged before endObject, so the logged text lacks the closing brace.
			LogManager.debug("UpmImpl", body.toString());

			body.endObject();
			return body.toString().getBytes("utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("UpmImpl", "build register body error: " + e.toString());
			return null;
		}
	}

	/**
	 * 构造登录Body
	 *
	 * @param imsi 可选参数(未使用)
	 * @return 待提交的登录Body
	 */
	private byte[] buildLoginBody(String imsi) {
		JSONStringer body = new JSONStringer();

		try {
			body.object();

			// The imsi argument is ignored; the body holds only the stored device fields and
			// siteId and is never passed through the cipher.
			body.key("deviceId").value(getValue("deviceId"));
			body.key("tvId").value(getValue("tvid"));
			body.key("mac").value(getValue("mac"));
			body.key("siteId").value(config.siteId);

			body.endObject();
			return body.toString().getBytes("utf-8");
		} catch (Exception e) {
			Log.e("UpmImpl", "build login body error: " + e.toString());
			return null;
		}
	}

	/**
	 * 根据参数构造待提交的POST BODY
	 *
	 * @param objects 参数String
	 * @return 待提交的POST BODY
	 */
	private byte[] buildPostBody(Map<String, Object> objects) {
		// A null map gives a null body rather than "{}".
		if (objects == null) {
			return null;
		}
		JSONStringer body = new JSONStringer();

		try {
			body.object();
			Set<String> keySet = objects.keySet();
			Iterator<String> iter = keySet.iterator();

			while (iter.hasNext()) {
				String key = iter.next();
				// Keys come out in the map's own iteration order, a HashMap for most callers, so
				// the key order in the body is not fixed.
				body.key(key).value(objects.get(key));
			}

			body.endObject();
			byte[] buffer = body.toString().getBytes("utf-8");
			//有公钥时加密请求体
			if(cipher!=null){
				// Encryption is decided by whether a cipher or a stored publicKey exists, not by
				// encryptVersion; if encryption throws, CipherImpl.encrypt returns null, and that
				// null becomes the body.
				return cipher.encrypt(buffer);
			}else{
				if(!TextUtils.isEmpty(getValue("publicKey"))){
					// After a restart the cipher is rebuilt here from the stored publicKey; the
					// callers read the cipher field for postJson only after this returns, so
					// replies are decrypted with the same key.
					cipher = new CipherImpl(getValue("publicKey"));
					return cipher.encrypt(buffer);
				}else{
					return buffer;
				}
			}

		} catch (Exception e) {
			// A JSONException or a failed UTF-8 encoding ends up here and yields a null body.
			Log.e("UpmImpl", "build post body error: " + e.toString());
			return null;
		}
	}

	/**
	 * 查询所有的营销计划
	 *
	 * @param event        参数
	 * @param authListener 回调
	 */
	@Override
	public void queryAllOrderPlan(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}
		// The tvid is sent under the key "tvid", not "tvId" as in the other requests, together
		// with siteId; replies are parsed into OrderPlanList.
		event.put("tvid", getValue("tvid"));
		event.put("siteId", config.siteId);
		UpmDataFetchModule.getInstance().postObject(this.config.hostPay, null, buildHeaders("1104122"), buildPostBody(event), OrderPlanList.class, new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int code, String msg, ObjectBase obj) {
				if (code != 0) {
					authListener.result(IdCodec.combineIds(101, code), msg, null);
				} else {
					authListener.result(0, msg, obj);
				}
			}
		}, cipher);
	}

	/**
	 * 查询产品集对应的营销计划
	 *
	 * @param event        参数
	 * @param authListener 回调
	 */
	@Override
	public void queryOrderPlanByCategoryBizId(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}
		// The event is sent exactly as given, with no identity fields added.
		UpmDataFetchModule.getInstance().postObject(this.config.hostPay, null, buildHeaders("1104130"), buildPostBody(event), OrderPlanList.class, new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int code, String msg, ObjectBase obj) {
				if (code != 0) {
					authListener.result(IdCodec.combineIds(101, code), msg, null);
				} else {
					authListener.result(0, msg, obj);
				}
			}
		}, cipher);
	}

	/**
	 * 从缓存同步加密版本
	 */
	private void syncEncryptVersion() {
		// Reloads only while the field is 0, so a nonzero version from login or setmEncryVersion
		// wins over the stored one. Example: stored "2" with field 0 gives a V header of "2",
		// while a stored value that cannot be parsed leaves it at 0.
		if (encryptVersion == 0) {
			if (!TextUtils.isEmpty(getValue("encryptV"))) {
				try {
					encryptVersion = Integer.parseInt(getValue("encryptV"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * 视频播放统计
	 *
	 * @param event        参数
	 * @param authListener 回调
	 */
	@Override
	public void playVideoCount(Map<String, Object> event, final AuthListener authListener) {
		if ((event == null) || (authListener == null)) {
			throw new IllegalArgumentException("参数或回调为空\t");
		}

		// No device or user check is made, so missing values go out as "".
		event.put("userKey", getValue("userKey"));
		event.put("deviceId", getValue("deviceId"));
		event.put("siteId", config.siteId);
		event.put("tvId", getValue("tvid"));

		UpmDataFetchModule.getInstance().postJson(this.config.hostPay, null, buildHeaders("1104025"), buildPostBody(event), new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int code, String msg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", json.toString());
				}

				if (code != 0) {
					LogManager.error("UpmImpl", "playVideoCount failed: " + msg);
					authListener.result(IdCodec.combineIds(101, code), msg, json);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							authListener.result(IdCodec.encodeId(jcode), jdesc, json);
						} else {
							authListener.result(0, msg, json.toString().getBytes("utf-8"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						authListener.result(IdCodec.combineIds(101, 3), "视频播放统计接口结果异常", json);
					}
				}
			}
		}, cipher);

	}

	/**
	 * 查询用户的订购计划
	 *
	 * @param a 回调函数 not null
	 */
	@Override
	public void queryOrderPlanByUser(final AuthListener a) {
		Map<String, Object> event = new HashMap<>();

		event.put("userKey", getValue("userKey"));
		event.put("siteId", config.siteId);
		event.put("token", getValue("token"));
		UpmDataFetchModule.getInstance().postObject(this.config.hostPay, null, buildHeaders("1104029"),
				buildPostBody(event), UserOrderPlan.class, new DataFetchListener.ObjectListener() {
					@Override
					public void onObjectGet(int code, String msg, ObjectBase objectBase) {
						if (code != 0) {
							LogManager.error("UpmImpl","queryOrderPlanByUser failed: " + msg);
							// Unlike most calls, the failure path passes the ObjectBase it
							// received, not null, along with the wrapped code; no userKey check is
							// made first.
							a.result(IdCodec.combineIds(101, code), msg, objectBase);
						} else {
							a.result(0, msg, objectBase);
						}

					}
				}, cipher);

	}

	/**
	 * 查询优酷Id
	 *
	 * @param a 回调接口
	 */
	@Override
	public void queryYoukuId(final AuthListener a) {
		Map<String, Object> event = new HashMap<>();

		// The user key is sent under the lower-case key "userkey", and the request goes to
		// hostUser rather than hostPay.
		event.put("userkey", getValue("userKey"));
		event.put("siteId", config.siteId);
		event.put("token", getValue("token"));
		UpmDataFetchModule.getInstance().postObject(this.config.hostUser, null, buildHeaders("1102061"),
				buildPostBody(event), YoukuInfo.class, new DataFetchListener.ObjectListener() {
					@Override
					public void onObjectGet(int code, String msg, ObjectBase objectBase) {
						if (code != 0) {
							LogManager.error("UpmImpl", "queryYoukuId failed: " + msg);
							a.result(IdCodec.combineIds(101, code), msg, null);
						} else {
							a.result(0, msg, objectBase);
						}

					}
				}, cipher);

	}

	/**
	 * 查询优酷价格
	 *
	 * @param event 请求参数
	 * @param a     回调接口
	 */
	@Override
	public void queryYoukuPrice(Map<String, Object> event, final AuthListener a) {
		// The event is written to without a null check, so it must not be null; replies are parsed
		// into PriceInfo.
		event.put("userKey", getValue("userKey"));
		event.put("siteId", config.siteId);
		event.put("token", getValue("token"));
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmDataFetchModule.getInstance().postObject(this.config.hostPay, null, buildHeaders("1104056"),
				buildPostBody(event), PriceInfo.class, new DataFetchListener.ObjectListener() {
					@Override
					public void onObjectGet(int code, String msg, ObjectBase objectBase) {
						if (code != 0) {
							LogManager.error("UpmImpl", "queryYoukuPrice failed: " + msg);
							a.result(IdCodec.combineIds(101, code), msg, null);
						} else {
							a.result(0, msg, objectBase);
						}

					}
				}, cipher);

	}

	/**
	 * 查询资产类型
	 *
	 * @param event 请求参数
	 * @param a     回调接口
	 */
	@Override
	public void queryResourceType(Map<String, Object> event, final AuthListener a) {
		event.put("userKey", getValue("userKey"));
		event.put("siteId", config.siteId);
		event.put("token", getValue("token"));
		UpmDataFetchModule.getInstance().postJson(this.config.hostPay, null, buildHeaders("1104057"),
				buildPostBody(event), new DataFetchListener.JsonListener() {
					@Override
					public void onJsonGet(int code, String msg, JSONObject json) {
						if (json != null) {
							LogManager.debug("UpmImpl", json.toString());
						}
						if (code != 0) {
							LogManager.error("UpmImpl", "queryYoukuResourceType failed: " + msg);
							a.result(IdCodec.combineIds(101, code), msg, null);
						} else {
							try {

								int jcode = json.getInt("code");
								String jdesc = json.optString("description");
								if (jcode != 0) {
									a.result(IdCodec.encodeId(jcode), jdesc, null);
								} else {
									// getInt makes "type" required; on success the data is that
									// int, and every failure passes null data.
									int type = json.getInt("type");
									a.result(0, msg, type);
								}
							} catch (Exception e) {
								e.printStackTrace();
								a.result(IdCodec.combineIds(101, 3), "查询优酷资产类型接口结果异常", null);
							}

						}

					}
				}, cipher);
	}

	/**
	 * 查询计划有效期
	 *
	 * @param event 请求参数
	 * @param a     回调接口
	 */
	@Override
	public void queryPlanValidity(Map<String, Object> event, final AuthListener a) {

		event.put("userKey", getValue("userKey"));
		event.put("siteId", config.siteId);
		event.put("token", getValue("token"));
		// Uses the same message id as queryPlanExpireTime, but parses the reply into PlanValidity
		// through postObject.
		UpmDataFetchModule.getInstance().postObject(this.config.hostPay, null, buildHeaders("1104046"),
				buildPostBody(event), PlanValidity.class, new DataFetchListener.ObjectListener() {
					@Override
					public void onObjectGet(int code, String msg, ObjectBase objectBase) {
						if (code != 0) {
							LogManager.error("UpmImpl", "queryYoukuPlanValidity failed: " + msg);
							a.result(IdCodec.combineIds(101, code), msg, null);
						} else {
							a.result(0, msg, objectBase);
						}

					}
				}, cipher);

	}

	@Override
	public void sohuPlanGrant(SohuPlanBean param, UpmResult<String> resultCallback) {
		// Without a stored userKey it fails with IdCodec.combineIds(101, 4) and sends nothing;
		// param.thirdChannel is then read, so param must not be null.
		if (TextUtils.isEmpty(getValue("userKey"))) {
			//未注册用户
			resultCallback.onFailed(IdCodec.combineIds(101, 4), "开通搜狐权益接口用户未登录");
			return;
		}

		Map<String, Object> event = new HashMap<>();
		event.put("userKey", getValue("userKey"));
		event.put("thirdChannel", param.thirdChannel);
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", "[1104063]" + json.toString());
				}

				if (errorCode != 0) {
					LogManager.error("UpmImpl", "sohuPlanGrant failed: " + errMsg);
					resultCallback.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							resultCallback.onFailed(IdCodec.encodeId(jcode), jdesc);
						} else {
							// Success yields cmsOrderKey, or "" when the reply lacks it.
							String cmsOrderKey = json.optString("cmsOrderKey");
							resultCallback.onSuccess(cmsOrderKey);
						}
					} catch (Exception e) {
						e.printStackTrace();
						resultCallback.onFailed(IdCodec.combineIds(101, 3), "开通搜狐权益接口结果异常");
					}
				}
			}
		};
		// Headers are built before the body, and the cipher field is read only after the body
		// exists, so a cipher rebuilt by buildPostBody is the one passed for the reply. The local
		// named context refers to this object, not to an Android Context.
		Map<String,String> headers = buildHeaders("1104063");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void queryPlanExpireTime(PlanExpireQueryBean param, UpmResult<String> resultCallback) {
		// Same shape as sohuPlanGrant: it fails early with IdCodec.combineIds(101, 4) without a
		// userKey, and param must not be null because categoryBizId is read from it.
		if (TextUtils.isEmpty(getValue("userKey"))) {
			//未注册用户
			resultCallback.onFailed(IdCodec.combineIds(101, 4), "查询用户订购栏目截止时间接口用户未登录");
			return;
		}

		Map<String, Object> event = new HashMap<>();
		event.put("userKey", getValue("userKey"));
		event.put("categoryBizId", param.categoryBizId);
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject json) {
				if (json != null) {
					LogManager.debug("UpmImpl", "[1104046]" + json.toString());
				}

				if (errorCode != 0) {
					LogManager.error("UpmImpl", "queryPlanExpireTime failed: " + errMsg);
					resultCallback.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					try {
						int jcode = json.getInt("code");
						String jdesc = json.optString("description");
						if (jcode != 0) {
							resultCallback.onFailed(IdCodec.encodeId(jcode), jdesc);
						} else {
							// The expiry is passed on as the reply's string, "" when absent, and
							// is not saved.
							String expireTime = json.optString("expireTime");
							resultCallback.onSuccess(expireTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
						resultCallback.onFailed(IdCodec.combineIds(101, 3), "查询用户订购栏目截止时间接口结果异常");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104046");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void hisenseUserRegister(Map<String, Object> event, UpmResult<HisenseUserInfo> result) {
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		// accountType is forced to 5, overwriting any value from the caller.
		event.put("accountType", 5);
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					// The whole reply is mapped onto the entity with JSON.parseObject, and its
					// "code" field is not checked, so a refused request still counts as success if
					// it can be parsed.
					HisenseUserInfo info = JSON.parseObject(object.toString(), HisenseUserInfo.class);
					if (info != null) {
						// The mapped userKey is saved even when it is empty; saveValue stores an
						// empty or null value as "".
						context.saveValue("userKey", info.userKey);
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "海信用户注册接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1102201");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostUser, null, headers, body, listener, context.cipher);
	}

	@Override
	public void hisenseUserLogin(Map<String, Object> event, UpmResult<HisenseUserInfo> result) {
		// A userKey supplied by the caller takes precedence over the stored one.
		if (!event.containsKey("userKey")) {
			event.put("userKey", getValue("userKey"));
		}
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					HisenseUserInfo info = JSON.parseObject(object.toString(), HisenseUserInfo.class);
					if (info != null) {
						context.saveValue("userKey", info.userKey);
						// Both userKey and token are taken from the mapped reply and saved,
						// whichever values they hold.
						context.saveValue("token", info.token);
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "海信用户登录接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1102202");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostUser, null, headers, body, listener, context.cipher);
	}

	@Override
	public void hisenseTokenCheck(Map<String, Object> event, UpmResult<HisenseUserInfo> result) {
		// Sends the stored userKey and token for checking; nothing from the reply is saved.
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					HisenseUserInfo info = JSON.parseObject(object.toString(), HisenseUserInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "海信token检测接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1102203");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostUser, null, headers, body, listener, context.cipher);
	}

	@Override
	public void hisenseQueryUserInfo(Map<String, Object> event, UpmResult<HisenseUserInfo> result) {
		// Sends userKey without the token; the reply is only mapped and returned.
		event.put("userKey", getValue("userKey"));
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					HisenseUserInfo info = JSON.parseObject(object.toString(), HisenseUserInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "海信查询用户接口信息结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1102204");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostUser, null, headers, body, listener, context.cipher);
	}

	@Override
	public void hisenseQueryPrice(Map<String, Object> event, UpmResult<HisensePriceInfo> result) {
		// Stored credentials and device fields are added, and the reply is mapped onto the price
		// entity without checking its code.
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					HisensePriceInfo info = JSON.parseObject(object.toString(), HisensePriceInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "海信询价接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104101");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void hisenseObtainSohuRights(Map<String, Object> event, UpmResult<HisenseSohuOrderInfo> result) {
		// Same request shape as the price query above, sent to a different message id on hostPay.
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					HisenseSohuOrderInfo info = JSON.parseObject(object.toString(), HisenseSohuOrderInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "海信获取搜狐权益接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104103");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void thirdQueryPlanInfo(Map<String, Object> event, UpmResult<LeiniaoBookInfo> result) {
		// Adds the same credential and device fields, and the reply is mapped whole onto the
		// book-info entity.
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					LeiniaoBookInfo info = JSON.parseObject(object.toString(), LeiniaoBookInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "雷鸟查询产品包信息接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104042");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void thirdQueryDemandInfo(Map<String, Object> event, UpmResult<LeiniaoBookInfo> result) {
		// Same entity and fields as thirdQueryPlanInfo, under a different message id.
		event.put("userKey", getValue("userKey"));
		event.put("token", getValue("token"));
		event.put("siteId", config.siteId);
		event.put("deviceId", getValue("deviceId"));
		event.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					LeiniaoBookInfo info = JSON.parseObject(object.toString(), LeiniaoBookInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "雷鸟查询单点信息接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104069");
		byte[] body = buildPostBody(event);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void dCardImport(Map<String, Object> event, AuthListener authListener) {
		//空实现
	}

	@Override
	public void spQueryVisualPlanList(Map<String, Object> param, UpmResult<SpQueryVisualPlanInfo> result) {
		// A null param is replaced by a new map, so this is the only such variant that accepts
		// null; the reply is logged with android.util.Log before it is mapped.
		if (param == null) {
			param = new HashMap<>();
		}
		param.put("siteId", config.siteId);
		param.put("deviceId", getValue("deviceId"));
		param.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					if (object != null) {
						Log.d("UpmImpl", object.toString());
					}
					SpQueryVisualPlanInfo info = JSON.parseObject(object.toString(), SpQueryVisualPlanInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "查询虚拟包列表接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104068");
		byte[] body = buildPostBody(param);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void queryHighestPlanInfo(Map<String, Object> param, UpmResult<QueryHighestPlanInfo> result) {
		// param is written to directly, so it must not be null here.
		param.put("siteId", config.siteId);
		param.put("deviceId", getValue("deviceId"));
		param.put("tvId", getValue("tvid"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					if (object != null) {
						Log.d("UpmImpl", object.toString());
					}
					QueryHighestPlanInfo info = JSON.parseObject(object.toString(), QueryHighestPlanInfo.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "查询最优产品包接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104058");
		byte[] body = buildPostBody(param);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void queryHasReceivedPackage(Map<String, Object> param, UpmResult<RightResult> result) {
		// Adds user credentials as well as device fields; the reply maps to RightResult without
		// checking its code.
		param.put("userKey", getValue("userKey"));
		param.put("token", getValue("token"));
		param.put("siteId", config.siteId);
		param.put("tvId", getValue("tvid"));
		param.put("deviceId", getValue("deviceId"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					RightResult info = JSON.parseObject(object.toString(), RightResult.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "判断是否领取过活动包接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104075");
		byte[] body = buildPostBody(param);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}

	@Override
	public void activateRightsByTvid(Map<String, Object> param, UpmResult<RightResult> result) {
		// Same fields and reply type as queryHasReceivedPackage, under a different message id.
		param.put("userKey", getValue("userKey"));
		param.put("token", getValue("token"));
		param.put("siteId", config.siteId);
		param.put("tvId", getValue("tvid"));
		param.put("deviceId", getValue("deviceId"));
		UpmImpl context = this;
		DataFetchListener.JsonListener listener = new DataFetchListener.JsonListener() {
			@Override
			public void onJsonGet(int errorCode, String errMsg, JSONObject object) {
				if (errorCode != 0) {
					result.onFailed(IdCodec.combineIds(101, errorCode), errMsg);
				} else {
					RightResult info = JSON.parseObject(object.toString(), RightResult.class);
					if (info != null) {
						result.onSuccess(info);
					} else {
						result.onFailed(IdCodec.combineIds(101, 3), "通过TVID激活权益接口结果无法解析");
					}
				}
			}
		};
		Map<String,String> headers = buildHeaders("1104076");
		byte[] body = buildPostBody(param);
		UpmDataFetchModule.getInstance().postJson(context.config.hostPay, null, headers, body, listener, context.cipher);
	}


	/**
	 * Holds the decoded public key and acts as the IDecryptInterface passed to the data fetch
	 * module, both for encrypting request bodies and for decrypting replies.
	 */
	class CipherImpl implements IDecryptInterface {
		private byte[] key;
		/**
		 * The key string must be Base64 text; android.util.Base64.decode throws
		 * IllegalArgumentException on bad input, which propagates out of setmPublicKey, login or
		 * buildPostBody.
		 */
		public CipherImpl(String key){
			//base64 decode
			this.key = Base64.decode(key, Base64.DEFAULT);
		}
		@Override
		public String decrypt(Map<String, String> headers, byte[] data) {
			// The headers are ignored; any failure in RsaCipher.decryptByPublicKey or in UTF-8
			// decoding returns null instead of throwing.
			String jsonStr = null;
			try {
				byte[] sourData = RsaCipher.decryptByPublicKey(data, this.key);
				jsonStr = new String(sourData, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
		}

		@Override
		public byte[] encrypt(byte[] data) {
			byte[] resultDate=null;
			try {
				// A failing RsaCipher.encryptByPublicKey leaves the result null, and buildPostBody
				// passes that null on as the body.
				resultDate = RsaCipher.encryptByPublicKey(data, this.key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultDate;
		}
	}
}
