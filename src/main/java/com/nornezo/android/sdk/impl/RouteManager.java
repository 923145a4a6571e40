/*
 * Routes JSON commands between the device service, the remote server and a MultiScreenService
 * client. doSend handles outgoing commands by cmd code and calls the matching SendFace endpoint.
 * On a successful status report it stores connection state in Constant, starts the websocket,
 * heartbeat and web server, and renders the ticket as a QR image. doRecv parses incoming pushes on
 * a new thread, maps cmd and value to a Face and arguments, and calls the matching
 * MultiScreenService method. That method's result comes back through OnOperationListenerImpl,
 * which pushes it over the long connection.
 */
package com.nornezo.android.sdk.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import cn.com.nornezo.main.multiscreen.aidl.MultiScreenService;
import cn.com.nornezo.main.multiscreen.aidl.OperationListener;

import com.google.zxing.WriterException;
import com.nornezo.android.sdk.KernelService;
import com.nornezo.android.sdk.dto.Code;
import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.dto.Face;
import com.nornezo.android.sdk.face.SendFace;
import com.nornezo.android.sdk.util.LogUtil;
import com.nornezo.android.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由
 */
public class RouteManager {

	/**
	 * Codes doSend switches on. Any other cmd falls to default, which leaves data null and sets
	 * code C_200.
	 */
	public final static int UpAndDown_cmd = 1001; // 状态上报
	public final static int HeartBeat_cmd = 1002; // 心跳
	public final static int BindUserInfo_cmd = 1003; // 获取绑定用户信息
	public final static int HTTPQRCode_cmd = 1004; // 获取二维码
	public final static int SpunBind_cmd = 1006; // 查询二维码绑定状态

	// 操作结果回调，推送给长连接
	public static OperationListener OnOperationListenerImpl = new OperationListener() {

		// Puts the status and message under the keys staus and message, then pushes the text via
		// KernelService.sendPush; failures are only printed when Constant.debug is set.
		@Override
		public void onOperationResult(int arg0, String arg1) {
			try {
				JSONObject e = new JSONObject();
				e.put("staus", arg0);
				e.put("message", arg1);
				KernelService.sendPush(e.toString());
			} catch (Exception e) {
				if (Constant.debug)
					e.printStackTrace();
			}
		}

	};

	/**
	 * 接收数据
	 */
	public static void doRecv(final Context context, final MultiScreenService multiScreenService, final String data) {
		// Runs on a new thread per call, so the caller returns at once. Any exception, such as a
		// missing key, is logged and dropped with nothing reported back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The -1 defaults stay when no branch sets them. For example, cmd 1101 with
					// value 5 leaves operation at -1, which is still passed to keyResponse.
					int cmd = -1;
					int value = -1;
					int operation = -1;
					Face face = null;
					String mediaId = null;
					String resId = null;
					String index = null;
					String type = null;

					JSONObject obj = new JSONObject(data);
					cmd = obj.getInt("cmd");
					// value is required for every cmd, even 1304 and 1305, which ignore it.
					// Without it a JSONException drops the command.
					value = obj.getInt("value");

					switch (cmd) {
					case 1101:
						face = Face.keyResponse;
						if (value == 3)// 上
							operation = 3;
						else if (value == 4)// 下
							operation = 2;
						else if (value == 2)// 左
							operation = 1;
						else if (value == 1)// 右
							operation = 0;
						break;
					case 1102:
						face = Face.keyResponse;
						if (value == 2)// ok
							operation = 6;
						else if (value == 1)// 菜单
							operation = 5;
						else if (value == 0 || value == -1)// 返回/退出
							operation = 4;
						break;
					case 1103:// 快退
						face = Face.keyResponse;
						operation = 7;
						break;
					case 1104:// 快进
						face = Face.keyResponse;
						operation = 8;
						break;
					case 1105:// 音量+
						face = Face.keyResponse;
						operation = 9;
						break;
					case 1106:// 音量-
						face = Face.keyResponse;
						operation = 10;
						break;
					case 1107:// 播放/暂停
						face = Face.keyResponse;
						operation = 11;
						break;
					case 1304:
						face = Face.setImageParm;
						mediaId = obj.getString("mediaId");
						break;
					case 1305:
						face = Face.setVideoParm;
						resId = obj.getString("resId");
						index = obj.getString("index");
						type = obj.getString("type");
						break;
					case 1501:
						face = Face.noticeQRSuccess;
						break;
					default:
						break;
					}
					// Dispatch compares Face values by getValue rather than comparing the
					// constants by identity.
					if (face != null) {
						if (face.getValue().equals(Face.keyResponse.getValue())) {
							multiScreenService.keyResponse(operation, OnOperationListenerImpl);
						} else if (face.getValue().equals(Face.setVideoParm.getValue())) {
							multiScreenService.setVideoParm(resId, OnOperationListenerImpl, index, type);
						} else if (face.getValue().equals(Face.setImageParm.getValue())) {
							// Builds one URL per comma-separated mediaId entry against
							// Constant.serverIP. For example, mediaId "a,b" gives two URLs, joined
							// by a comma, in the same order.
							String urls = "";
							for (String e : Util.NUllToString(mediaId).split(",")) {
								urls += (urls.length() > 0 ? "," : "") + "http://" + Constant.serverIP + "/command/web/media/get?mediaId=" + e;
							}
							multiScreenService.setImageParm(urls, mediaId, OnOperationListenerImpl);
						} else if (face.getValue().equals(Face.noticeQRSuccess.getValue())) {
							// For this command the raw value is handed over as its decimal text.
							multiScreenService.noticeQRSuccess(String.valueOf(value), OnOperationListenerImpl);
						}
					}
				} catch (Exception e) {
					if (Constant.debug)
						LogUtil.e("wasu_sdk", "doRecv", e);
				}
			}
		}).start();
	}

	/**
	 * 发送数据
	 */
	public static JSONObject doSend(String data) {
		// Starts at C_100. It becomes C_200 when no reply object was obtained, and C_999 when
		// parsing or any later step throws.
		Code returnCode = Code.C_100;
		JSONObject result = new JSONObject(); // 返回结果

		try {
			JSONObject json = new JSONObject(data);
			// A missing or non-integer cmd throws here, so the result holds only the code C_999.
			int cmd = json.getInt("cmd");
			byte[] qrCode = null;
			JSONObject jsonObject = null;
			switch (cmd) {
			case UpAndDown_cmd:
				int value = json.getInt("value");
				// optInt gives 0 for a missing port, so both an absent port and an explicit 0
				// become 6789. The value is written back so the server receives it and
				// Constant.port stores it.
				int port = json.optInt("port");
				if (port == 0) {
					port = 6789;
					json.put("port", port);
				}
				jsonObject = SendFace.UpAndDown(json);
				if (jsonObject == null) {
					break;
				}
				LogUtil.d("wasu_sdk", jsonObject.toString());
				// Only value 1 with a staus of 0 in the reply changes state. For example, value 0
				// still posts the report but starts nothing.
				if (value == 1 && jsonObject != null && jsonObject.getInt("staus") == 0) {
					Constant.intIP = json.optString("intIP");
					Constant.port = json.getInt("port");
					Constant.duration = jsonObject.getInt("duration");
					// The ticket must be stored before the QR code below reads it.
					Constant.ticket = jsonObject.getString("ticket");
					// A missing serverIP or deviceId throws after the Constant fields above are
					// already updated, which yields C_999 with those fields changed.
					String serverIP = jsonObject.getString("serverIP");
					String deviceId = json.getString("deviceId");
					KernelService.startWebsocket(serverIP, deviceId);
					KernelService.startHeartbeat(deviceId);
					KernelService.startWebServer(port);

					try {
						// A WriterException only skips the image, so the envelope still reports
						// success, with an empty attch.
						Bitmap bmp = Util.createQRCode(Constant.ticket, 350);
						if (bmp != null)
							qrCode = Util.Bitmap2Bytes(bmp);
					} catch (WriterException e) {
						if (Constant.debug)
							LogUtil.e("wasu_sdk", "createQRCode", e);
					}
				}
				break;
			case HeartBeat_cmd:
				// Connection fields come from state saved by the status report and override caller
				// values. extIP, intIP and port are added only when set; deviceId is always added.
				if (Util.isNotEmpty(Constant.extIP))
					json.put("extIP", Constant.extIP);
				if (Util.isNotEmpty(Constant.intIP))
					json.put("intIP", Constant.intIP);
				if (Constant.port > 0)
					json.put("port", Constant.port);
				json.put("deviceId", Constant.deviceId);
				jsonObject = SendFace.HeartBeat(json);

				if (jsonObject != null) {
					LogUtil.d("wasu_sdk", jsonObject.toString());
					// 服务器是否需要断开连接
					Constant.isNeedConnect = jsonObject.optInt("websocket", 1);
					// Closes only when connected and told 0. It starts only when neither connected
					// nor connecting and told 1, so no second connection opens while one is being
					// set up.
					if (KernelService.isConnected() && Constant.isNeedConnect == 0) {
						KernelService.closeConnection();
						LogUtil.d("wasu_sdk", "KernelService.closeConnection()");
					} else if (!KernelService.isConnected() && !KernelService.isConnecting() && Constant.isNeedConnect == 1) {
						// 断开连接了 启动长连接
						KernelService.startPushClient(Constant.deviceId);
						LogUtil.d("wasu_sdk", "KernelService.startPushClient");
					}
				}
				break;
			case BindUserInfo_cmd:
				jsonObject = SendFace.QryBindUserInfo(json);
				if (jsonObject != null) {
					LogUtil.d("wasu_sdk", jsonObject.toString());
				}
				break;
			case HTTPQRCode_cmd:
				jsonObject = SendFace.HTTPQRCode(json);
				if (jsonObject == null) {
					break;
				}
				LogUtil.d("wasu_sdk", jsonObject.toString());
				// Unlike the status report, this path draws the ticket straight from the reply and
				// does not store it in Constant.
				if (jsonObject != null && jsonObject.getInt("staus") == 0) {
					try {
						Bitmap bmp = Util.createQRCode(jsonObject.getString("ticket"), 350);
						if (bmp != null)
							qrCode = Util.Bitmap2Bytes(bmp);
					} catch (WriterException e) {
						if (Constant.debug)
							LogUtil.e("wasu_sdk", "createQRCode", e);
					}
				}
				break;
			case SpunBind_cmd:
				jsonObject = SendFace.SpunBind(json);
				if (jsonObject != null) {
					LogUtil.d("wasu_sdk", jsonObject.toString());
				}
				break;
			default:
				break;
			}
			// The envelope echoes cmd, carries the reply as data, and carries attch as the Base64
			// text of the QR bytes or an empty string.
			result.put("cmd", cmd);
			if (jsonObject == null) {
				// In org.json, putting null removes the key, so data is absent rather than JSON
				// null.
				result.put("data", null);
				returnCode = Code.C_200;
			} else {
				result.put("data", jsonObject);
			}
			result.put("attch", qrCode == null ? "" : Base64.encodeToString(qrCode, Base64.DEFAULT));
		} catch (JSONException e) {
			returnCode = Code.C_999;
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "doSend", e);
		} catch (Exception e) {
			returnCode = Code.C_999;
			if (Constant.debug)
				LogUtil.e("wasu_sdk", "doSend", e);
		}
		// The code is added outside the main try, so every path, including parse failures, returns
		// one; an exception here is ignored.
		try {
			result.put("code", returnCode.getValue());
		} catch (Exception e) {
			// 忽略
		}
		return result;
	}

}
