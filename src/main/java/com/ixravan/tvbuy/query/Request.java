/*
 * Sends the app's requests to the server at Config.SERVER_ADDRESS through Retrofit on an OkHttp
 * client and hands the outcome back to a BaseBuild. Each request asks the BaseBuild for its query
 * parameters, builds a new client whose TLS socket factory is loaded from raw key store resources,
 * then enqueues the call. The body text goes to baseBuild.parse on an HTTP 2xx answer, and
 * baseBuild.requestError gets the text otherwise. One instance is shared across the process until
 * destroy clears it, and the next getInstance then builds a new one.
 */
package com.ixravan.tvbuy.query;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixravan.tvbuy.util.Config;
import com.ixravan.tvbuyservice.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Request {
    private final String className = Request.class.getName();

    /**
     * Holds the factory built by the most recent request; it is rebuilt on every call and is null
     * when loading the key stores failed.
     */
    private SSLSocketFactory sslSocketFactory;
    private int port = 443;

    /**
     * Held weakly so the shared instance does not keep a Context alive; requests return early once
     * it has been collected.
     */
    private WeakReference<Context> contextRef;
    private static Request instance;

    private Request(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    /**
     * Lazy singleton: only the first caller's reference is kept, and later arguments are ignored
     * until destroy resets the instance.
     */
    public static Request getInstance(WeakReference<Context> contextRef) {
        if(instance == null) {
            instance = new Request(contextRef);
        }
        return instance;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * The query sent comes from baseBuild.getRequestQuery(), which for a TVBuyRequest recomputes
     * its sign first, and it is sent through loginMachineRequest.
     */
    public void requestData(final Map<String,String> mParams,final String mkey,final BaseBuild baseBuild) {

        Context context = contextRef.get();
        // If the Context is gone, nothing is sent and baseBuild gets no callback at all.
        if(context == null) {
            return;
        }

        Map<String, String> tempParams = baseBuild.getRequestQuery().getUrlParams();

        // When the factory is null, the builder keeps OkHttp's default TLS setup and the request
        // still proceeds.
        sslSocketFactory = createSslSocketFactory(context);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        // Each phase gets its own 10-second limit, so a slow response can take longer than 10
        // seconds overall.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);

        final OkHttpClient client = builder.build();

       final String url = Config.SERVER_ADDRESS;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .build();

        HttpApiService httpApi = retrofit.create(HttpApiService.class);

        final retrofit2.Call<ResponseBody> call = httpApi.loginMachineRequest(tempParams);

        // The call runs asynchronously, and Retrofit on Android delivers these callbacks on the
        // main thread.
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

                // isSuccessful means an HTTP status from 200 to 299; the whole body is read into
                // one string before parsing.
                if(response.isSuccessful()) {
                    try {
                        String ret = response.body().string();
                        Log.i("tvbuy.sdk","Parse tech.ixravan.livetvbuy.request response:" + ret);

                        baseBuild.parse(ret,null);
                    } catch (IOException e) {
                        Log.e("tvbuy.sdk","Catch exception while tech.ixravan.livetvbuy.request url:"+e.getMessage());
                        baseBuild.requestError(""+e);
                        e.printStackTrace();
                    }
                }
                else
                {
                    // For a non-2xx status the server's error text is passed to requestError, so
                    // the caller sees the server's message.
                    try {
                        // the error body can only be read once
                        String error = response.errorBody().string();
                        Log.i("tvbuy.sdk","Parse tech.ixravan.livetvbuy.request response: isSuccessful == false" + error);
                        baseBuild.requestError(""+error);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
               // Reached on a network failure, timeout or cancellation; the throwable's text is
               // what requestError receives.
               Log.e("tvbuy.sdk","Catch exception"+t.toString());
                baseBuild.requestError(""+t.toString());
            }
        });
    }

    /**
     * Follows the same steps as requestData but sends through advertiseRequest, with the same
     * parsing and error reporting.
     */
    public void requestAdvertiseData(final BaseBuild baseBuild) {

        Context context = contextRef.get();
        if(context == null) {
            return;
        }

        Map<String, String> tempParams = baseBuild.getRequestQuery().getUrlParams();

        sslSocketFactory = createSslSocketFactory(context);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if(sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }

        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);

        final OkHttpClient client = builder.build();

        final String url = Config.SERVER_ADDRESS;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .build();

        HttpApiService httpApi = retrofit.create(HttpApiService.class);

        final retrofit2.Call<ResponseBody> call = httpApi.advertiseRequest(tempParams);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

                if(response.isSuccessful()) {
                    try {
                        String ret = response.body().string();
                        Log.i("tvbuy.sdk",  "Parse tech.ixravan.livetvbuy.requestAdvertiseData response:" + ret);

                        baseBuild.parse(ret,null);


                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e("tvbuy.sdk","Catch exception while tech.ixravan.requestAdvertiseData.request url:"+e.getMessage());
                        baseBuild.requestError(""+e);
                    }
                }
                else
                {
                    try {
                        // the error body can only be read once
                        String error = response.errorBody().string();
                        Log.i("tvbuy.sdk","Parse tech.ixravan.livetvbuy.requestAdvertiseData response: isSuccessful == false" + error);
                        baseBuild.requestError(""+error);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                Log.e("tvbuy.sdk", "Catch exception" + t.toString());
                baseBuild.requestError(""+t.toString());
            }
        }

);
    }


    /**
     * Builds a TLS context from two raw resources: a BKS store supplies the trust managers, and a
     * PKCS12 store from R.raw.client, loaded with the BC provider, supplies the client key
     * managers. Any exception is caught and printed, and null is returned.
     */
    private SSLSocketFactory createSslSocketFactory(Context context) {
        SSLContext sslContext = null;
        SSLSocketFactory sslSocketFactory = null;
        InputStream keyStoreInputStream = null;
        InputStream trustStoreInputStream = null;
        try {
            // The resource is chosen by API level; for example, a device on API 16 loads
            // keystore_v1 and one on API 17 or higher loads keystore.
            int keyStoreId = Build.VERSION.SDK_INT >= 17
                    ? R.raw.keystore
                    : R.raw.keystore_v1;
            keyStoreInputStream = context.getApplicationContext().getResources().openRawResource(keyStoreId);
            trustStoreInputStream = context.getApplicationContext().getResources().openRawResource(R.raw.client);
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();

            sslContext = SSLContext.getInstance("TLS");
            KeyStore keyStore = KeyStore.getInstance("BKS");

            keyStore.load(keyStoreInputStream,"<keystore-password>".toCharArray());

            String keyAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyAlgorithm);
            // These key managers are built but not passed to sslContext.init.
            keyManagerFactory.init(keyStore,"<keystore-password>".toCharArray());
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            // Server certificates are checked against the entries of the BKS store loaded above.
            trustManagerFactory.init(keyStore);

            KeyStore trustKeyStore = KeyStore.getInstance("PKCS12","BC");
            trustKeyStore.load(trustStoreInputStream,"<keystore-password>".toCharArray());
            KeyManagerFactory trustStoreKeyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            trustStoreKeyManagerFactory.init(trustKeyStore,"<keystore-password>".toCharArray());

            // A null SecureRandom lets the provider use its default randomness source.
            sslContext.init(trustStoreKeyManagerFactory.getKeyManagers(),trustManagerFactory.getTrustManagers(),null);

            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here, whether or not loading succeeded.
            try {
                keyStoreInputStream.close();
                trustStoreInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }

    /**
     * Afterwards the old instance has no context reference, so callers must fetch a new one
     * through getInstance.
     */
    public void destroy() {
        contextRef = null;
        instance = null;
    }
}
