/*
 * Builds encrypted requests for a remote points service and sends them over Retrofit with RxJava,
 * logging each response. getPublicKey must succeed first: it DES-decrypts the server's RSA public
 * key and stores it with its version in static fields, then fires a LAUNCHAPP request and a
 * credits query. ugsRequest, ugsPlayRequest and getUserCredits each do nothing until that key is
 * set. Each of them wraps an inner JSON request in a JSON envelope carrying the user key, device
 * id, Wi-Fi IP and a sequence string, then RSA-encrypts the whole envelope. Network work runs on
 * the io scheduler and callbacks run on the Android main thread.
 */
package com.nornezo.cs.business.usergrowth;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import basic.app.TvApp;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.nornezo.authsdk.AuthSDK;
import com.nornezo.cs.retrofit.UserGrowthPublicKeyService;
import com.nornezo.module.log.WLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 用户积分系统，单例
 */

public class UGSSingleton {
    /**
     * Lazily created by getInstance with double-checked locking on the class object.
     */
    private static UGSSingleton instance;
    /**
     * Static and built once by initRetrofit, so every caller shares one client for the life of the
     * process.
     */
    private static Retrofit retrofit;
    /**
     * Per-instance service proxy, created lazily from the shared retrofit in initRetrofit.
     */
    private UserGrowthPublicKeyService service;
    /**
     * Content type sent with every encrypted body, although the bytes sent are RSA ciphertext
     * rather than JSON text.
     */
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");
    /**
     * Base64 form of the DES-decrypted key from getPublicKey; null until the first key response
     * arrives, and every request method returns early while it is null.
     */
    @Keep
    private static String publicKey;
    /**
     * Key version sent as a string with each request; stays 1 until a key response replaces it.
     */
    @Keep
    private static int versionKey = 1;

    /**
     * Three-digit action codes that form the last segment of the code built by getBehaviourCode.
     */
    public enum BehaviourEnum {
        LOGON("001"), //登录
        REGISTER("002"), //注册
        COMPLETEINFO("003"), //完善用户信息
        LAUNCHAPP("004"),    //登录APP
        CONCERN("005"),  //关注、取关
        PLAYREWARD("006"),   //播放奖励
        COLLECT("007"), //视频收藏
        SHARE("008"),    //视频分享
        LIKE("009"), //视频点赞
        COMMENT("010"),  //视频评论
        TRANSPONDWECHART("011"), //微信转发
        TRANSPONDWEBO("012");    //微博转发

        private final String code;

        BehaviourEnum(String code) {
            this.code = code;
        }
    }

    // 积分行为类型
    public enum BehaviourTypeEnum {
        /**
         * Two-digit category codes that form the second segment of a behaviour code.
         */
        NOOB("01"),
        DAILY("02"),
        EVENT("03"),
        ACTIVITY("04"),
        EXCHANGE("05"),
        DISCOUNT("06");

        private final String code;

        BehaviourTypeEnum(String code) {
            this.code = code;
        }
    }

    // 积分获取消费状态
    public enum CoinBehaviour {
        /**
         * One-digit codes for the third segment; getBehaviourCode uses only GAIN.
         */
        GAIN("1"),
        CONSUMER("2");

        private final String code;

        CoinBehaviour(String code) {
            this.code = code;
        }
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static UGSSingleton getInstance() {
        if (instance == null) {
            synchronized (UGSSingleton.class) {
                if (instance == null) {
                    instance = new UGSSingleton();
                }
            }
        }
        return instance;
    }

    /**
     * 获取公钥，请求固定使用平台 3
     *
     * @param type 仅用于日志输出
     */
    public void getPublicKey(int type) {
        // The argument is only logged; the request below always asks for platform 3.
        WLog.d("UGSSingleton", "getPublicKey() called with: platformId = [" + type + "]");
        initRetrofit();
        // initRetrofit must run first because service is null until it does.
        Observable<PublicKeyBean> publicKeyObservable = service.getUserGrowthPublicKey(3);
        publicKeyObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PublicKeyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PublicKeyBean publicKeyBean) {
                        handlePublicKey(publicKeyBean);
                    }

                    // Runs on the main thread; a null bean or null data leaves publicKey and
                    // versionKey unchanged, so later requests stay disabled.
                    private void handlePublicKey(PublicKeyBean publicKeyBean) {
                        if (publicKeyBean == null || publicKeyBean.getData() == null) {
                            return;
                        }
                        // decryptWithDes returns an empty string on failure, and an empty string
                        // is not null, so the null guards in the request methods will not stop
                        // later calls.
                        publicKey = decryptWithDes(publicKeyBean.getData().getPublicKey(), "3");
                        versionKey = publicKeyBean.getData().getVersion();
                        WLog.d("UGSSingleton","onGetPublicKey: " + publicKeyBean.toString());

                        // These calls must come after publicKey is assigned, because both return
                        // immediately while it is null.
                        UGSSingleton.getInstance().ugsRequest(BehaviourEnum.LAUNCHAPP);
                        UGSSingleton.getInstance().getUserCredits();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; no retry is made, so the key stays unset until
                        // getPublicKey is called again.
                        WLog.e("UGSSingleton", e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 积分系统的请求接口
     *
     * @param behaviourEnum 对应的行为动作
     */
    public void ugsRequest(BehaviourEnum behaviourEnum) {
        WLog.d("UGSSingleton", behaviourEnum.toString());
        // Without a key from getPublicKey there is nothing to encrypt with, so the action is
        // dropped silently.
        if (publicKey == null) {
            return;
        }
        initRetrofit();

        String behaviourCode = getBehaviourCode(behaviourEnum);

        // Parsed before the userKey check, so a missing or non-numeric siteId throws
        // NumberFormatException out of this method even for a logged-out user.
        int siteId = Integer.parseInt(AuthSDK.getInstance().getValue("siteId"));
        String userKey = AuthSDK.getInstance().getValue("userKey");
        // A logged-out user has no userKey, and the request is dropped with a warning.
        if (TextUtils.isEmpty(userKey)) {
            WLog.w("UGSSingleton", "userKey is null");
            return;
        }

        // Inner payload; it is later serialized to a JSON string and nested as one string value
        // inside the envelope.
        Map<String, Object> request = new HashMap<>(4);
        request.put("userKey", userKey);
        request.put("behaviorCode", behaviourCode);
        request.put("platformId", "3");
        request.put("siteId", siteId);

        // Envelope shared by all three request methods; only the nested request string differs
        // between them.
        Map<String, Object> params = new HashMap<>(5);
        params.put("key", userKey);
        params.put("device", getDeviceId());
        params.put("ip", getLocalIp());
        // The sequence value is the current millis, an underscore and six random characters, for
        // example 1700000000000_a3Kx90.
        params.put("seq", System.currentTimeMillis() + "_" + randomString(6));
        params.put("request", new JSONObject(request).toString());

        // The whole serialized envelope, including the nested request string, is RSA-encrypted in
        // 117-byte blocks by publicEncrypt.
        byte[] encrypted = publicEncrypt(new JSONObject(params).toString(), publicKey);

        // publicEncrypt returns null on any crypto failure; an empty body is then sent instead, so
        // the call still goes out.
        Observable<ResponseBody> dataObservable = service.ugsRequest("3", String.valueOf(versionKey),
                RequestBody.create(jsonMediaType, encrypted == null ? new byte[0] : encrypted));

        // The HTTP call runs on an io thread and its callbacks run on the main thread.
        dataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        handleResponse(responseBody);
                    }

                    // string() reads the body to its end, so it can be read only once; the result
                    // is only logged.
                    private void handleResponse(ResponseBody responseBody) {
                        try {
                            WLog.d("UGSSingleton", "onNext() called with: responseBody = [" + responseBody.string() + "]");
                        } catch (IOException e) {
                            WLog.e("UGSSingleton", e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WLog.e("UGSSingleton", "onError() called with: throwable = [" + e + "]");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 视频播放奖励接口
     */
    public void ugsPlayRequest(@Nullable Integer vTimes, @Nullable String pVideoId, @Nullable String pChannel) {
        // Builds the same envelope as ugsRequest with PLAYREWARD fixed, adding play count, video
        // id and channel to the inner request.
        WLog.d("UGSSingleton", BehaviourEnum.PLAYREWARD.toString());
        if (publicKey == null) {
            return;
        }
        initRetrofit();

        // For PLAYREWARD this yields "03" + "02" + "1" + "006", that is "03021006".
        String behaviourCode = getBehaviourCode(BehaviourEnum.PLAYREWARD);

        int siteId = Integer.parseInt(AuthSDK.getInstance().getValue("siteId"));
        String userKey = AuthSDK.getInstance().getValue("userKey");
        if (TextUtils.isEmpty(userKey)) {
            WLog.w("UGSSingleton", "userKey is null");
            return;
        }

        Map<String, Object> request = new HashMap<>(7);
        request.put("userKey", userKey);
        request.put("behaviorCode", behaviourCode);
        request.put("platformId", "3");
        request.put("siteId", siteId);
        // These three values may be null, as the parameter annotations allow, and are passed
        // through unchecked.
        request.put("videoTimes", vTimes);
        request.put("videoId", pVideoId);
        request.put("channel", pChannel);

        Map<String, Object> params = new HashMap<>(5);
        params.put("key", userKey);
        params.put("device", getDeviceId());
        params.put("ip", getLocalIp());
        params.put("seq", System.currentTimeMillis() + "_" + randomString(6));
        params.put("request", new JSONObject(request).toString());

        byte[] encrypted = publicEncrypt(new JSONObject(params).toString(), publicKey);

        Observable<ResponseBody> dataObservable = service.ugsRequest("3", String.valueOf(versionKey),
                RequestBody.create(jsonMediaType, encrypted == null ? new byte[0] : encrypted));

        dataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        handleResponse(responseBody);
                    }

                    private void handleResponse(ResponseBody responseBody) {
                        try {
                            WLog.d("UGSSingleton", "onNext() called with: responseBody = [" + responseBody.string() + "]");
                        } catch (IOException e) {
                            WLog.e("UGSSingleton", e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WLog.e("UGSSingleton", "onError() called with: throwable = [" + e + "]");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries the user's credits with an inner request holding only userKey; unlike the other
     * request methods it needs no siteId.
     */
    public void getUserCredits() {
        Log.d("UGSSingleton", "getUserCredits() :");
        if (publicKey == null) {
            return;
        }
        initRetrofit();

        String userKey = AuthSDK.getInstance().getValue("userKey");
        if (TextUtils.isEmpty(userKey)) {
            WLog.w("UGSSingleton", "userKey is null");
            return;
        }

        Map<String, Object> request = new HashMap<>(1);
        request.put("userKey", userKey);

        Map<String, Object> params = new HashMap<>(5);
        params.put("key", userKey);
        params.put("device", getDeviceId());
        params.put("ip", getLocalIp());
        params.put("seq", System.currentTimeMillis() + "_" + randomString(6));
        params.put("request", new JSONObject(request).toString());

        byte[] encrypted = publicEncrypt(new JSONObject(params).toString(), publicKey);

        // Uses the credits endpoint rather than ugsRequest, with the same platform and key-version
        // arguments.
        Observable<ResponseBody> dataObservable = service.getUserCredits("3", String.valueOf(versionKey),
                RequestBody.create(jsonMediaType, encrypted == null ? new byte[0] : encrypted));

        dataObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        handleResponse(responseBody);
                    }

                    private void handleResponse(ResponseBody responseBody) {
                        try {
                            WLog.d("UGSSingleton", "onNext() called with: responseBody = [" + responseBody.string() + "]");
                        } catch (IOException e) {
                            WLog.e("UGSSingleton", e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        WLog.e("UGSSingleton", "onError() called with: throwable = [" + e + "]");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initRetrofit() {
        // The base URL comes from the system property ugs.server, with a built-in fallback; it is
        // read only when the client is first built.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("ugs.server", "https://ugs-api.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        // Checked separately because service is per-instance while retrofit is static.
        if (service == null) {
            service = retrofit.create(UserGrowthPublicKeyService.class);
        }
    }

    /**
     * 使用des解密
     *
     * @param data         加密的数据
     * @param platformCode 解密使用的密钥标识
     * @return 解密后数据的 Base64 字符串，失败时返回空串
     */
    private String decryptWithDes(String data, String platformCode) {
        // Decrypts Base64 input with a DES key made from the bytes of "ugs_platform_" plus
        // platformCode, using the provider's default DES mode and padding. It returns the
        // plaintext re-encoded as Base64, which is the form publicEncrypt later decodes. Any
        // exception, including a null or malformed input, gives an empty string.
        String phrase;
        try {
            SecureRandom random = new SecureRandom();
            String key = "ugs_platform_" + platformCode;
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, random);
            // NO_WRAP in both decode and encode means no line breaks are expected or produced.
            byte[] data2 = Base64.decode(data, Base64.NO_WRAP);
            byte[] decryptedData = cipher.doFinal(data2);
            phrase = new String(Base64.encode(decryptedData, Base64.NO_WRAP));
        } catch (Exception e) {
            // Every failure, from key setup through padding errors, collapses to an empty string,
            // and no exception reaches the caller.
            phrase = "";
        }
        return phrase;
    }

    /**
     * Concatenates a fixed "03", a category code, the gain code and the action code. For example,
     * LAUNCHAPP gives "03" + "02" + "1" + "004" = "03021004", eight characters. The switch has a
     * case for each of the twelve constants, so the "0" default is returned for none of them, and
     * a null argument throws NullPointerException at the switch.
     */
    private static String getBehaviourCode(BehaviourEnum behaviourEnum) {
        String behaviourCode = "0";
        switch (behaviourEnum) {
            case LOGON:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.LOGON.code;
                break;
            case REGISTER:
                behaviourCode =
                        "03" + BehaviourTypeEnum.NOOB.code + CoinBehaviour.GAIN.code + BehaviourEnum.REGISTER.code;
                break;
            case COMPLETEINFO:
                behaviourCode =
                        "03" + BehaviourTypeEnum.NOOB.code + CoinBehaviour.GAIN.code + BehaviourEnum.COMPLETEINFO.code;
                break;
            case LAUNCHAPP:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.LAUNCHAPP.code;
                break;
            case CONCERN:
                behaviourCode =
                        "03" + BehaviourTypeEnum.NOOB.code + CoinBehaviour.GAIN.code + BehaviourEnum.CONCERN.code;
                break;
            case PLAYREWARD:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.PLAYREWARD.code;
                break;
            case COLLECT:
                behaviourCode =
                        "03" + BehaviourTypeEnum.EVENT.code + CoinBehaviour.GAIN.code + BehaviourEnum.COLLECT.code;
                break;
            case SHARE:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.SHARE.code;
                break;
            case LIKE:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.LIKE.code;
                break;
            case COMMENT:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.COMMENT.code;
                break;
            case TRANSPONDWECHART:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.TRANSPONDWECHART.code;
                break;
            case TRANSPONDWEBO:
                behaviourCode =
                        "03" + BehaviourTypeEnum.DAILY.code + CoinBehaviour.GAIN.code + BehaviourEnum.TRANSPONDWEBO.code;
                break;
            default:
                break;
        }
        return behaviourCode;
    }

    /**
     * 生成随机数
     *
     * @param length 随机数长度
     * @return 随机数字符串
     */
    private static String randomString(int length) {
        // For each position, a coin flip picks a letter or a digit; letters are then split evenly
        // between upper and lower case.
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            // nextInt(2) is 0 or 1, so the modulo leaves the value unchanged and each branch is
            // taken about half the time.
            String charOrNum = (random.nextInt(2) % 2 == 0) ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                // 字符串
                // 取得大写字母还是小写字母
                int choice = (random.nextInt(2) % 2 == 0) ? 65 : 97;
                sb.append((char) (choice + random.nextInt(26)));
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                // 数字
                sb.append(String.valueOf(random.nextInt(10)));
            }
        }
        return sb.toString();
    }

    /**
     * Sent as the device field of each envelope; the value comes from AuthSDK and is not checked.
     */
    private static String getDeviceId() {
        return AuthSDK.getInstance().getValue("deviceId");
    }

    /**
     * 获取ip
     */
    private static String getLocalIp() {
        WifiManager wifiManager =
                (WifiManager) TvApp.getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return "";
        }
        if (!wifiManager.isWifiEnabled()) {
            return "0.0.0.0";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo stores the address with its first octet in the low byte, so the octets are
        // printed from low to high. For example, 0x0101A8C0 gives 192.168.1.1.
        return (ipAddress & 255) +
                "." +
                ((ipAddress >> 8) & 255) +
                "." +
                ((ipAddress >> 16) & 255) +
                "." +
                (ipAddress >> 24 & 255);
    }

    /**
     * 公钥加密
     *
     * @param content   待加密的字符串
     * @param publicKey 公钥
     * @return 加密后的字节，失败时返回 null
     */
    public static byte[] publicEncrypt(@NonNull String content, @NonNull String publicKey) {
        // Decodes the Base64 X.509 key and encrypts the UTF-8 bytes with RSA/ECB/PKCS1Padding, one
        // doFinal call per block. The ciphertext blocks are joined in order, with no length
        // prefixes or separators. Only the listed checked exceptions are caught; for example, a
        // non-Base64 key makes Base64.decode throw IllegalArgumentException, which this method
        // does not catch.
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 公钥加密
            PublicKey otherPublicKey = keyFactory.generatePublic(x509KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, otherPublicKey);
            byte[] data = content.getBytes("utf-8");
            int inputLen = data.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            int maxEncryptBlock = 117; // RSA最大加密明文大小
            // For example, a 300-byte input is encrypted as blocks of 117, 117 and 66 bytes; with
            // a 1024-bit key that gives 384 bytes of output.
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > maxEncryptBlock) {
                    cache = cipher.doFinal(data, offSet, maxEncryptBlock);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                // The offset is recomputed from the block count, not advanced by the bytes
                // written, so it stays a multiple of 117.
                offSet = i * maxEncryptBlock;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return encryptedData;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached after any caught exception; callers replace the null with an empty request body.
        return null;
    }
}
