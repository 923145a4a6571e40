/*
 * Looks up video frame thumbnails. requestScreenshot sends a GET to a given URL through an OkHttp
 * client and reports whether the answer was 200. That client's HTTPS checks use the platform's
 * default trust store and hostname verifier. getScreenshotUrls2 builds sprite image URLs for the
 * episode now playing from the frame base URL in RemoteConfigManager and the episode's separator
 * path and item id. It returns an empty list whenever an input is missing.
 */
package com.nornezo.tv.util;

import android.text.TextUtils;
import android.util.Log;

import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.model.TagBean;
import com.nornezo.tv.page.player.PlayInfoViewModel;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 截图工具
 */
public class ScreenshotUtils {

    /**
     * Receives the outcome of requestScreenshot. It is called at once on the caller's thread for
     * an empty URL and otherwise on an OkHttp worker thread, so UI work must be posted to the main
     * thread.
     */
    public interface ScreenshotCallback {
        void onScreenshotResult(boolean hasScreenshot);
    }


    /**
     * 请求是否有截图
     * @param videoId 截图地址
     * @param callback 不能为空
     */
    public static void requestScreenshot(String videoId, final ScreenshotCallback callback) {
        // The callback is required because every outcome, errors included, is reported only
        // through it.
        if(callback == null) {
            throw new IllegalArgumentException("ScreenshotCallback can't be null");
        }
        // The argument is used as the full request URL. An empty value answers false without any
        // network call.
        if(TextUtils.isEmpty(videoId)) {
            callback.onScreenshotResult(false);
            return;
        }

        OkHttpClient client = createVerifyingClient();
        Request builder = new Request.Builder()
                .get()
                .url(videoId)
                .build();

        client.newCall(builder).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onScreenshotResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only exactly 200 counts. OkHttp follows redirects and reports the final code,
                // and any other status or an I/O error gives false.
                boolean gotScreenshot = response.code() == 200;
                // The body isn't needed, so the response is closed before the callback to free the
                // connection.
                response.close();
                callback.onScreenshotResult(gotScreenshot);
            }
        });
    }

    /**
     * 创建一个客户端，使用系统默认证书校验HTTPS请求
     */
    private static OkHttpClient createVerifyingClient() {
        OkHttpClient client = null;
        try {
            // A null KeyStore makes the factory load the platform's default trusted CAs. The first
            // manager it returns is used as the X509 one.
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            // Create a trust manager that validates certificate chains with the platform defaults
            final TrustManager[] trustManagers = new TrustManager[] {
                    new X509TrustManager() {

                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) {
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            // The platform default manager alone judges server chains. Any
                            // CertificateException it throws fails the handshake.
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                                public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[] {};
                        }
                    }
            };

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            // The context gets only the wrapper manager above; passing null for key managers means
            // no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new HostnameVerifier() {

                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            // Hostnames are checked with the same default verifier
                            // HttpsURLConnection uses.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    })
                    .build();
        }
        catch(Exception ex) {
            // Setup failures reach the caller of requestScreenshot as unchecked exceptions, not as
            // a false callback.
            throw new RuntimeException(ex);
        }

        return client;
    }

    /**
     * preLoadCount 预加载电影截图数
     */
    public static List<String> getScreenshotUrls2(PlayInfoViewModel playInfoViewModel, int preLoadCount){
        // Every guard below returns this list empty. It also stays empty if anything throws before
        // the loop.
        List<String> urlList = new ArrayList<>();

        try{
            RemoteConfigManager videoUserConfigManager = RemoteConfigManager.getInstance();
            String frameUrl = videoUserConfigManager.getFramePicUrl();
            if (TextUtils.isEmpty(frameUrl)) {
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls frame pic url is empty");
                return urlList;
            }
            if (playInfoViewModel == null)
            {
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls playInfoViewModel is null");
                return urlList;
            }
            if (preLoadCount <= 0)
            {
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls count <= 0");
                return urlList;
            }

            // The play index and series list are read once from LiveData values, without observing
            // them. A missing value means no screenshots.
            androidx.lifecycle.MutableLiveData<Integer> indexResult = playInfoViewModel.getPlayIndex();
            if(indexResult == null || indexResult.getValue() == null // 播放信息的播放位置为空
                    || playInfoViewModel.getSeriseList() == null
                    || playInfoViewModel.getSeriseList().getValue() == null
                    || playInfoViewModel.getSeriseList().getValue().isEmpty()){ //播放信息数据为空
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls 获取播放位置或者播放数据为空");
                return urlList;
            }

            List<DetailSpecialBean> listSpecial = playInfoViewModel.getSeriseList().getValue();
            int playIndex  = indexResult.getValue();
            // Keeps the index inside the list so the get() below can't throw.
            if(playIndex < 0 || playIndex >= listSpecial.size()){
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls 播放位置异常 play index:"+playIndex);
                return urlList;
            }
            TagBean.DataBean dataBean = playInfoViewModel.getSeriseList().getValue().get(indexResult.getValue()).getTagBean();

            if(dataBean == null){
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls dataBean is null");
                return urlList;
            }
            String itemId = dataBean.getItemId();
            String separatorPath = dataBean.getSeparatorPath();

            if (TextUtils.isEmpty(separatorPath) || TextUtils.isEmpty(itemId)) {
                Log.w("DBG_ScreenshotUtils", "getScreenshotUrls separatorPath or itemId is empty");
                return urlList;
            }
            // 每张图包含25个截图，向上取整得到图片数量
            int fullPicCount = preLoadCount / 25;
            if (preLoadCount % 25 != 0) {
                fullPicCount = fullPicCount + 1;
            }

            // separatorPath needs at least six characters, and "abcdefgh" becomes "abcd/ef/gh/"
            // before itemId/itemId_256_144_ is added. frameUrl is joined as is, so any slash
            // between them must already be in the configured value. A shorter path makes substring
            // throw, and the catch returns the empty list.
            String jpgStr = frameUrl.concat(separatorPath.substring(0, 4)).concat(File.separator)
                    .concat(separatorPath.substring(4, 6)).concat(File.separator)
                    .concat(separatorPath.substring(6)).concat(File.separator)
                    .concat(itemId).concat(File.separator)
                    .concat(itemId)
                    .concat("_256_144_");

            // Images are numbered from 0, giving ..._256_144_0.jpg up to index fullPicCount-1.
            for (int i = 0; i < fullPicCount; i++) {
                urlList.add(jpgStr.concat(String.valueOf(i)).concat(".jpg"));
                Log.d("DBG_ScreenshotUtils", "screenshots url：" + jpgStr.concat(String.valueOf(i)).concat(".jpg"));
            }
        }catch (Exception ex){
            Log.w("DBG_ScreenshotUtils", "getScreenshotUrls() exception occur", ex);
            ex.printStackTrace();
        }
        return urlList;
    }

}
