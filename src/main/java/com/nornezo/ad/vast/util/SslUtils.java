/*
 * Builds a TLS SSLContext from optional certificate streams and an optional BKS key store, and
 * returns its socket factory together with the trust manager in an SslConfig. The helpers print
 * any loading failure and return null, which createSslConfig treats as "not supplied". With no
 * custom certificates, the platform default X509 trust manager is used; with no key store, there
 * are no client keys. When certificates do load, ChainTrustManager checks a server chain against
 * the platform default first, and against the loaded certificates only if that check throws.
 */
package com.nornezo.ad.vast.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
	
	/**
	 * @param certificateFiles 证书文件
	 * @param keyStore  秘钥文件
	 * @param storePassword  秘钥静码
	 */
	public static SslConfig createSslConfig(InputStream[] certificateFiles, InputStream keyStore, String storePassword) {
		SSLContext sslContext;
		SslConfig sslConfig = new SslConfig();
		try {
			// Either helper may return null; init accepts null key managers, so a missing key
			// store leaves the context without client keys.
			TrustManager[] tmArr = loadTrustManagers(certificateFiles);
			KeyManager[] kmArr = loadKeyManagers(keyStore, storePassword);
			sslContext = SSLContext.getInstance("TLS");
			X509TrustManager trustCustomManager = null;
			
			if(tmArr != null) {
				// The first X509TrustManager built from the loaded certificates becomes the
				// fallback behind the platform default.
				trustCustomManager = new ChainTrustManager(findX509TrustManager(tmArr));
			} else{
				trustCustomManager = defaultX509TrustManager();
			}
			
			sslContext.init(kmArr, new TrustManager[]{trustCustomManager}, null);
			
			sslConfig.socketFactory = sslContext.getSocketFactory();
			sslConfig.trustManager = trustCustomManager;
			return sslConfig;
			
		} catch (NoSuchAlgorithmException e) {
			// Errors that reach here come from setting up the SSLContext or the default trust
			// manager. They are rethrown unchecked as AssertionError instead of being returned.
			throw new AssertionError(e);
		} catch (KeyManagementException e) {
			throw new AssertionError(e);
		} catch (KeyStoreException e) {
			throw new AssertionError(e);
		} 
	}
	
	/**
	 * 加载证书文件
	 * @param certificates 证书信息
	 */
	private static TrustManager[] loadTrustManagers(InputStream... certificates){
		// Each stream becomes one entry in an empty key store under the alias "0", "1" and so on,
		// and is closed after it is read. Any failure discards the whole store and returns null.
		if (certificates == null || certificates.length<=0) return null;
		CertificateFactory cf;
		try {
			cf = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// load(null) creates an empty store in memory instead of reading one.
			keyStore.load(null);
			int index = 0;
			for (InputStream certificate : certificates) {
				String certificateAlias = Integer.toString(index++);
				keyStore.setCertificateEntry(certificateAlias, cf.generateCertificate(certificate));
				if (certificate != null) {
					try {
						certificate.close();
					} catch (IOException e) {
					}
				}
			}
			
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			return tmf.getTrustManagers();
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 加载秘钥文件
	 * @param keyStore 秘钥信息
	 * @param storePassword 秘钥静码
	 */
	private static KeyManager[] loadKeyManagers(InputStream keyStore, String storePassword) {
		// Reads the store as BKS and uses the same password for the store and for the private keys
		// inside it. Either argument null, or any failure, gives null.
		if (keyStore == null || storePassword == null) return null;
		try {
			KeyStore ks = KeyStore.getInstance("BKS");
			ks.load(keyStore, storePassword.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, storePassword.toCharArray());
			return kmf.getKeyManagers();
			
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static X509TrustManager findX509TrustManager(TrustManager[] tmArr) {
		for(TrustManager tm : tmArr) {
			if(tm instanceof X509TrustManager) return (X509TrustManager)tm;
		}
		return null;
	}

	private static X509TrustManager defaultX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init((KeyStore)null);
		return findX509TrustManager(tmf.getTrustManagers());
	}

	private static class ChainTrustManager implements X509TrustManager {

		private X509TrustManager defaultTrustManager;
		private X509TrustManager fallbackTrustManager;
		
		/**
		 * Looks up the platform default X509 trust manager when constructed, so each instance
		 * holds its own default and fallback pair.
		 */
		public ChainTrustManager(X509TrustManager trustManagerFallback) throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore)null);
			
			defaultTrustManager = findX509TrustManager(tmf.getTrustManagers());
			fallbackTrustManager = trustManagerFallback;
		}
		
		@Override
		public void checkClientTrusted(X509Certificate[] x509certificates,
				String s) throws CertificateException {}

		/**
		 * A chain that the default rejects is retried with the fallback, and only the fallback's
		 * CertificateException reaches the caller.
		 */
		@Override
		public void checkServerTrusted(X509Certificate[] x509certificates,
				String s) throws CertificateException {
			try {
				defaultTrustManager.checkServerTrusted(x509certificates, s);
			} catch (CertificateException ce) {
				fallbackTrustManager.checkServerTrusted(x509certificates, s);
			}	
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
		
	}
	
	/**
	 * Holds the socket factory together with the trust manager it was built from, for clients that
	 * need both.
	 */
	public static class SslConfig {
		public SSLSocketFactory socketFactory;
		public X509TrustManager trustManager;
	}
}
