/*
 * Sends requests through HttpManager and turns each reply into a parsed ObjectBase (responseType
 * 1) or a raw JSONObject (responseType 2), delivered through notifyObject or notifyJson. A reply
 * body with code 12 makes refreshTokenAndRetry renew the token through AuthManager and reissue the
 * request. A non-zero transport status goes to handleFailure, where short code 471 makes
 * grantDeviceAndRetry log the device in, re-encrypt the body and reissue it. Every retry re-enters
 * processRequest with the already-built URL and draws on the one counter held by the single
 * getInstance object.
 */
package com.nornezo.authsdk;

import app.idcode.IdCodec;
import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.DataFetchListener.JsonListener;
import com.nornezo.module.datafetch.DataFetchListener.ObjectListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.http.HttpManager;
import com.nornezo.module.http.IDecryptInterface;
import com.nornezo.module.http.RequestParams;
import com.nornezo.module.http.RequestParams.RequestListener;
import com.nornezo.module.log.LogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UPM对OTT网络请求的封装，提供默认的错误处理(token过期处理，token错误处理)
 */
public class UpmDataFetchModule extends DataFetcher {

	/**
	 * Shared by every request through this singleton. Code 12 and device-login retries both draw
	 * from it. The default branch of handleFailure and any response body without code 12 reset it to 3.
	 */
	private final static String TAG = "UPMDataFetchModule";
	private static UpmDataFetchModule instance;
	private int retryCount = 3;

	private UpmDataFetchModule() {

	}

	public static UpmDataFetchModule getInstance() {
		if (instance == null) {
			synchronized (UpmDataFetchModule.class) {
				if (instance == null) {
					instance = new UpmDataFetchModule();
				}
			}
		}
		return instance;
	}

	/**
	 * The caller must match responseType to the listener: 1 needs an ObjectListener and a clazz
	 * with a public no-argument constructor, and 2 needs a JsonListener. Only these two values
	 * lead to a success callback.
	 */
	@SuppressWarnings("unused")
	@Override
	protected void processRequest(final int method, final int responseType, final String requestUrl,
								  final Map<String, String> params, final Map<String, String> headers, final byte[] postEntities,
								  final Class<? extends ObjectBase> clazz, final Object listener, final IDecryptInterface decrypt) {

		// The query params are merged into the URL here. Retries therefore reuse urlStr and pass
		// null params, so the params are not merged a second time.
		String urlStr = HttpManager.buildUrl(requestUrl, params);

		RequestParams request = new RequestParams(method, urlStr, headers, postEntities, new RequestListener() {
			@Override
			public boolean onResponse(int status, String result, int source, Object subCode) {
				if (status != 0) {
					handleFailure(status, result, method, responseType, urlStr, null, headers, postEntities, clazz, listener);
					return true;
				}
				try {
					// The body is parsed for both response types so that its code can be checked
					// first. A body that is not JSON throws here and ends in the code 3 callback
					// below.
					JSONObject json = new JSONObject(result);
					// 12:鉴权返回登录状态非法或已过期
					int failCode = json.optInt("code", 0);
					// Once the budget is spent, a code 12 body falls through to normal handling,
					// where an entity's createFromResponse rejects its non-zero code with a
					// DataFetchException.
					if (consumeTokenRetry(failCode)) {// 刷新token并请求
						refreshTokenAndRetry(method, responseType, urlStr, null, headers, postEntities, clazz, listener, decrypt);
						return true;
					}
					if (responseType == 1) {
						@SuppressWarnings("unchecked")
						ObjectBase entity = (ObjectBase) clazz.newInstance();
						entity.createFromResponse(result);
						notifyObject(status, null, entity, (ObjectListener) listener);// 通过回调返回数据
					} else if (responseType == 2) {
						notifyJson(status, null, json, (JsonListener) listener);// 通过回调返回数据
					}
				} catch (DataFetchException e) {
					e.printStackTrace();
					notifyObject(e.code, e.extraMsg, null, (ObjectListener) listener);
				} catch (Exception e) {
					e.printStackTrace();
					if (responseType == 1) {
						notifyObject(3, "数据解析失败", null, (ObjectListener) listener);// 通过回调返回数据
					} else if (responseType == 2) {
						notifyJson(3, "数据解析失败", null, (JsonListener) listener);// 通过回调返回数据
					}
				}
				return true;
			}
		});
		request.setDecryptor(decrypt);
		HttpManager.getInstance().execute(request);
	}

	/**
	 * Synchronized because every request in flight shares the counter. The comparison uses the
	 * value before the decrement, so from 3 it grants retries at 3, 2 and 1 and refuses at 0,
	 * leaving -1 until a non-12 reply resets it.
	 */
	private synchronized boolean consumeTokenRetry(int failCode) {
		if (failCode != 12) {
			retryCount = 3;
			return false;
		}
		return retryCount-- > 0;
	}

	private void refreshTokenAndRetry(final int method, final int responseType, final String url, final Map<String, String> params,
									  final Map<String, String> headers, final byte[] postEntities, final Class<? extends ObjectBase> clazz, final Object listener,
									  final IDecryptInterface decrypt) {
		AuthManager.getInstance().reletToken(new HashMap<String, String>(), new AuthListener() {

			@Override
			public void result(int statusCode, String errorDesc, Object securityInfo) {
				if (statusCode == 0) {
					processRequest(method, responseType, url, params, headers, postEntities, clazz, listener, decrypt);
					return;
				}
				// These four auth codes are passed through IdCodec.encodeId before reaching the
				// listener, the same encoding handleFailure applies. Any other code is reported as
				// AuthManager gave it.
				if (statusCode == 12 || statusCode == 121
						|| statusCode == 122 || statusCode == 120) {
					statusCode = IdCodec.encodeId(statusCode);
				}
				if (responseType == 2) {
					notifyJson(statusCode, errorDesc, null, (JsonListener) listener);
				} else if (responseType == 1) {
					notifyObject(statusCode, errorDesc, null, (ObjectListener) listener);
				}
			}
		});
	}

	/**
	 * 处理请求失败的情况
	 */
	private void handleFailure(int status, String result, final int method, final int responseType, final String url, Map<String, String> params,
							   final Map<String, String> headers, final byte[] postEntities, final Class<? extends ObjectBase> clazz, final Object listener) {
		// The status is encoded first, so the listener always receives the encoded form. The
		// switch uses only its lower part: 450 to 453 and 470 are reported with the counter
		// untouched, and 471 tries a device login.
		status = IdCodec.encodeId(status);
		// 请求出错-错误处理
		int shortCode = IdCodec.lowerPart(status);
		switch (shortCode) {
			case 450:
			case 451:
			case 452:
			case 453:
				handleError(status, result, responseType, listener);
				break;
			case 471: {
				grantDeviceAndRetry(status, result, method, responseType, url, params, headers, postEntities, clazz, listener);
				break;
			}
			case 470:
				handleError(status, result, responseType, listener);
				break;
			default:
				retryCount = 3;
				handleError(status, result, responseType, listener);
				break;
		}
	}

	private void handleError(int status, String result, int responseType, Object listener) {
		LogManager.error(TAG, "upm error, code: " + status);
		if (responseType == 1) {
			notifyObject(status, result, null, (ObjectListener) listener);
		} else if (responseType == 2) {
			notifyJson(status, result, null, (JsonListener) listener);
		}
	}

	/**
	 * If the login fails, no encrypt implementation exists afterwards, or the counter is spent,
	 * the listener gets the original request error, not the login result. The counter is
	 * decremented only once the first two checks pass.
	 */
	private void grantDeviceAndRetry(final int errorStatus, final String errorResult, final int method, final int responseType, final String url, final Map<String, String> params, final Map<String, String> headers, final byte[] postEntities,
									 final Class<? extends ObjectBase> clazz, final Object listener) {
		AuthManager.getInstance().deviceLogin(new AuthListener() {
			@Override
			public void result(int status, String errorDesc, Object securityInfo) {
				if (status != 0 || AuthManager.getInstance().getEncryptImpl() == null || retryCount-- <= 0) {
					handleError(errorStatus, errorResult, responseType, listener);
					return;
				}
				// 刷新成功后需要刷新token-value再请求
				if (headers != null) {
					headers.put("V", AuthManager.getInstance().getValue("encryptV"));
				}
				byte[] encrypted = AuthManager.getInstance().getEncryptImpl().encrypt(postEntities);
				UpmDataFetchModule.this.processRequest(method, responseType, url, params, headers, encrypted, clazz, listener, AuthManager.getInstance().getEncryptImpl());
			}
		});
	}

}
