/*
 * Subclasses the Apache HttpClient SSLSocketFactory but creates its sockets from its own TLS
 * SSLContext. That context is initialized with null managers, so it uses the default key and trust
 * managers. The key store passed in reaches only the superclass constructor. installAsDefault
 * hands this context's factory to HttpsURLConnection for the whole process.
 */
package com.nornezo.ad.vast.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
     
     javax.net.ssl.SSLContext sslContext = javax.net.ssl.SSLContext.getInstance("TLS");
     
     public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
                         KeyStoreException, UnrecoverableKeyException {
                   super(truststore);
                    
                   sslContext.init(null, null, null);
     }
     
     /**
      * Layers TLS over an already connected socket, then runs the inherited hostname verifier,
      * which throws an IOException if host does not match the certificate.
      */
     @Override public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
             SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
             getHostnameVerifier().verify(host, sslSocket);
             return sslSocket;
     }
     
     @Override public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
     }
     
     public void installAsDefault() {
    	    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
     }
}
