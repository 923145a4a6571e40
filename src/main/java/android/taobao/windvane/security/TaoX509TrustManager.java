/*
 * Decides whether a server's X.509 chain is trusted, using one certificate loaded from the app's
 * assets and the platform's default X509 trust manager as a fallback. The constructor loads both;
 * either may end up null, and each failure is only logged. checkServerTrusted runs its own chain
 * walk only when a bundled certificate exists and the leaf subject contains ".taobao.com" or
 * ".alipay.com". That walk checks each certificate's validity and requires non-leaf certificates
 * to be CAs. It accepts the chain once a certificate verifies against the bundled public key, and
 * otherwise requires each certificate to be signed by the next one. Any failed walk, and every
 * other subject, goes to the default trust manager.
 */
package android.taobao.windvane.security;

import android.app.Application;
import android.taobao.windvane.util.TaoLog;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TaoX509TrustManager implements X509TrustManager {
    /**
     * Key source for the custom chain walk. It is null when the asset could not be read or parsed,
     * which sends every check straight to the default trust manager.
     */
    Certificate serverCertificate = null;
    /**
     * The first X509TrustManager the platform's default factory returns. It is null if none was
     * found or the lookup failed, and then every fallback check throws.
     */
    X509TrustManager defaultTrustManager = null;
    
    /**
     * Both loads catch and log their own failures, so construction throws only if closing the
     * asset stream fails. Callers must therefore expect either field to be null.
     */
    public TaoX509TrustManager(Application app, String certFile) throws Exception {
        
        InputStream in = null;
        try {
            CertificateFactory certificatefactory = CertificateFactory
                    .getInstance("X.509");
            in = app.getAssets().open(certFile);
            serverCertificate = certificatefactory.generateCertificate(in);
        } catch (Exception e) {
            e.printStackTrace();
            serverCertificate = null;
            TaoLog.e("usertrack_data", "1,verisign.cer load fail");
        } finally {
            if (in != null) {
                in.close();
            }
        }
        
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default set of trusted CA
            // certificates.
            tmf.init((KeyStore) null);
            TrustManager[] tms = tmf.getTrustManagers();
            // Only the first X509TrustManager is kept; any later ones are ignored.
            for (int i = 0; i < tms.length; i++) {
                if (tms[i] instanceof X509TrustManager) {
                    defaultTrustManager = (X509TrustManager) tms[i];
                    break;
                }
            }           
        } catch (Exception e) {
            e.printStackTrace();
            defaultTrustManager = null;
            TaoLog.e("usertrack_data", "6,got default trust fail");
        }    
    }

    /**
     * Only logs and never throws, so no client chain is rejected here.
     */
    @Override
    public void checkClientTrusted(X509Certificate[] cert, String s)
            throws CertificateException {
        TaoLog.d("https", "checkClientTrusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] cert, String s)
            throws CertificateException {
        TaoLog.d("https", "https verify begin");
        // With no bundled certificate the custom walk is skipped, and a null or empty chain then
        // returns without any check.
        if (serverCertificate == null) {
            if (cert != null && cert.length > 0) {
                checkWithDefaultTrustManager(cert, s);
            }
            return;
        }
        boolean verifyDomain = false;
        if (cert.length > 0) {
            try {
                String x500PrincipName = cert[0].getSubjectX500Principal().getName();
                TaoLog.d("https", x500PrincipName);
                verifyDomain = x500PrincipName.contains(".taobao.com");
                if (verifyDomain == false) {
                    verifyDomain = x500PrincipName.contains(".alipay.com");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Example chain [leaf, intermediate, root]: at i=0 the leaf is valid but not signed by the
        // bundled key, so it must verify with the intermediate's key. At i=1 the intermediate
        // passes the CA check and verifies against the bundled key, so the walk succeeds.
        if (verifyDomain) {
            boolean verifyResult = false;
            String verifyFailReason = "";
            for (int i = 0; i < cert.length; i++) {
                X509Certificate x509 = cert[i];
                try {
                    // Expired and not-yet-valid certificates end the check at once, with no
                    // fallback. Other exceptions from the validity check are only printed.
                    x509.checkValidity();
                } catch (CertificateExpiredException CertificateExpiredException) {
                    throw CertificateExpiredException;
                } catch (CertificateNotYetValidException CertificateNotYetValidException) {
                    throw CertificateNotYetValidException;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // issuers above the leaf must be CA certificates
                if (i > 0 && x509.getBasicConstraints() < 0) {
                    verifyFailReason = "issuer is not a CA certificate";
                    break;
                }

                // the chain is accepted once a certificate linked to the leaf is signed by the bundled certificate
                try {
                    x509.verify(serverCertificate.getPublicKey());
                    verifyResult = true;
                } catch (InvalidKeyException InvalidKeyException) {
                    verifyFailReason = InvalidKeyException.getMessage();
                } catch (NoSuchAlgorithmException NoSuchAlgorithmException) {
                    verifyFailReason = NoSuchAlgorithmException.getMessage();
                } catch (NoSuchProviderException NoSuchProviderException) {
                    verifyFailReason = NoSuchProviderException.getMessage();
                } catch (SignatureException SignatureException) {
                    verifyFailReason = SignatureException.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The walk stops at the first certificate that verifies against the bundled key.
                if (verifyResult) {
                    TaoLog.d("https", "--- verify success:" + x509.getSubjectDN());
                    break;
                }

                // otherwise the next certificate in the chain must have issued this one
                if (i + 1 >= cert.length) {
                    break;
                }
                try {
                    // If the next certificate did not sign this one, the walk stops with that
                    // exception's message as the reason.
                    x509.verify(cert[i + 1].getPublicKey());
                } catch (Exception e) {
                    verifyFailReason = e.getMessage();
                    break;
                }
            }

            // A failed walk is retried against the system trust store. Only a CertificateException
            // from it propagates; other exceptions are printed and the method returns normally.
            if (verifyResult == false) {
                TaoLog.d("https", " customize https verify failed:" + verifyFailReason);
                try {
                    checkWithDefaultTrustManager(cert, s);
                } catch (CertificateException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (cert.length > 0) {
            // Subjects outside the two domain strings are judged only by the default trust
            // manager.
            checkWithDefaultTrustManager(cert, s);
        }
    }

    // Falls back to the system trust store; without one the chain is rejected.
    private void checkWithDefaultTrustManager(X509Certificate[] cert, String s)
            throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        defaultTrustManager.checkServerTrusted(cert, s);
    }

    /**
     * Returns null instead of an issuer array, so callers that ask for accepted issuers get none.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
