/*
 * Builds TLS settings for HTTPS clients: a trust manager that logs each check and then hands it to
 * the platform's default X509 trust manager, a hostname verifier, an SSLContext set up with that
 * trust manager, and an OkHttpClient wired with both. The trust manager is one static instance
 * shared by the SSLContext, the OkHttp builder and getTrustManagers, so all three apply the same
 * certificate checks.
 */
package com.nornezo.cs.utils;

import com.nornezo.module.log.WLog;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class SSLContextUtil {

    /**
     * Initialises the default TrustManagerFactory with a null KeyStore, so it uses the platform's
     * system trust store, and returns its first X509TrustManager; a factory error or no X509
     * manager ends in IllegalStateException.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    private static X509TrustManager trustManagers = new X509TrustManager() {
        // Resolved once, when the class is initialised; if platformTrustManager throws, the class
        // fails to load.
        private final X509TrustManager delegate = platformTrustManager();

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            WLog.d("ssl", "authType = " + authType);
            WLog.d("ssl", "chain = " + chain);
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            WLog.d("ssl", "authType = " + authType);
            WLog.d("ssl", "chain = " + chain);
            // The delegate alone decides whether the chain is accepted; the logging above does not
            // change the outcome.
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }
    };

    public static final HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            WLog.d("tracer", "hostname = " + hostname);
            // Only hosts whose lowercased name contains this string go on to the default HTTPS
            // hostname check; every other host gets false.
            if (hostname.toLowerCase().contains("streamhost.example")) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
            return false;
        }
    };

    public static SSLContext getDefaultSLLContext() {

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // A null key manager array means no client certificate is presented.
            sslContext.init(null, new TrustManager[]{trustManagers}, new SecureRandom());

        } catch (Exception e) {
            // On failure the context stays null and is still returned.
            e.printStackTrace();
        }
        return sslContext;
    }

    public static OkHttpClient getOkhttpBuilder() {
        SSLContext sc = getDefaultSLLContext();
        // Passing the same trustManagers as the context keeps OkHttp's certificate checks in step
        // with the socket factory; if sc is null, getSocketFactory throws NullPointerException.
        OkHttpClient client = new OkHttpClient.Builder().sslSocketFactory(sc.getSocketFactory(), trustManagers)
                .hostnameVerifier(HOSTNAME_VERIFIER).build();
        return client;
    }

    public static X509TrustManager getTrustManagers() {
        return trustManagers;
    }

}
