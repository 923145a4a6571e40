/*
 * Computes HTTP Digest authentication (MD5) responses and builds the Authorization header for
 * requests. getAuthParams parses a server challenge into a name-to-value map. makeAuthorization
 * and makeAuthorizationRaop use that map's username, realm and nonce to build the header. The
 * calculateResponse overloads follow the digest rules for qop ("auth", "auth-int") and the
 * MD5-sess algorithm. All hashing ends in lowercase hex from either md5Digest (UTF-8 bytes) or H
 * (platform default charset).
 */
package com.hpplay.happyplay;

import com.hpplay.common.utils.LeLog;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class HTTPMessageDigestAlg {
    private static final String TAG = "HTTPMessageDigestAlg";
    /**
     * Lowercase hex digits indexed by a 4-bit value.
     */
    private static final char[] toHex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Result is H(H(user:realm:password) + ":" + nonce + ":" + H(method:uri)). The nonce and the
     * second hash are joined with a colon between them.
     */
    public static String calculateResponse(String username, String password,
                                           String realm, String method, String digestUri, String nonce) {
        String ha1 = H(username + ":" + realm + ":" + password);
        String ha2 = H(method + ":" + digestUri);
        return H(ha1.toLowerCase() + ":" + nonce + ":" + ha2.toLowerCase());
    }

    public static String md5Digest(String data) {
        byte[] bytes = null;
        try {
            // Hashes the UTF-8 bytes. For non-ASCII input, the result can differ from H, which
            // uses the default charset.
            bytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = data.getBytes();
            LeLog.w(TAG,e);
        }
        final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        String s = null;
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bytes);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // MD5 output is always 16 bytes, so the fixed bound matches md.length and yields 32
            // hex characters.
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            s = new String(str);
        }
        catch (Exception e) {
            LeLog.w(TAG,e);
        }
        // Null if the MD5 algorithm could not be created.
        return s;
    }

    public static String makeAuthorizationRaop(
            String username, Map authParameters, String password,String method,
            String mUri) {
        LeLog.d(TAG,"makeAuthorizationRaop username=" + authParameters.get("username")
                + ",method=" + method);
        // The name placed in the header and the hash comes from authParameters, not from the
        // username argument.
        String username1=(String)authParameters.get("username");

        String realm = (String)authParameters.get("realm");
        String nonce = (String)authParameters.get("nonce");

        // Computes HA1 = MD5(user:realm:password), HA2 = MD5(method:uri), then response =
        // MD5(HA1:nonce:HA2), with no qop or cnonce terms.
        String ret=username1+":"+realm+":"+password;
        String ret1=method + ":" + mUri;
        String secondHex=md5Digest(ret);

        String thirdHex=md5Digest(ret1);
        String result=secondHex+":"+nonce+":"+thirdHex;
        String response = md5Digest(result);
        LeLog.d(TAG,"response="+response);
        String auth= "Digest username=\""+username1+"\", realm=\""+realm+"\", nonce=\""+nonce
                + "\", uri=\"" + mUri + "\", response=\"" + response + "\"";
        LeLog.d(TAG,"makeAuthorizationRaop authorization="+auth);
        return auth;
    }

    public static String makeAuthorization(
            String username, Map authParameters, String password,String method,
            String mUri) {
        LeLog.d(TAG,"makeAuthorization username=" + authParameters.get("username")
                + ",method=" + method+",uri="+mUri);
        String username1=(String)authParameters.get("username");

        String realm = (String)authParameters.get("realm");
        String nonce = (String)authParameters.get("nonce");
        // Yields the same response value as makeAuthorizationRaop, computed inline.
        String auth= "Digest username=\""+username1+"\", realm=\""+realm+"\", nonce=\""+nonce
                + "\", uri=\"" + mUri + "\", response=\""+md5Digest(md5Digest(username1+":"+realm+":"+password)+":"+nonce+":"+md5Digest(method + ":" + mUri))+"\"";
        LeLog.d(TAG,"makeAuthorization authorization="+auth);
        return auth;
    }

    /**
     * Example: 'Digest realm="r", nonce="n"' splits after the first space into 'realm="r' and
     * 'nonce="n"'. That gives realm=r and nonce=n, with the trailing quote stripped from the last
     * pair.
     */
    public static Map getAuthParams(String authParamsString) {
        Map authParams = new HashMap();
        int firstSpaceIndex = authParamsString.indexOf(' ');
        // Input with no space, such as a bare scheme, yields an empty map.
        if (firstSpaceIndex < 0) {
            return authParams;
        }

        String authType = authParamsString.substring(0, firstSpaceIndex);
        authParamsString = authParamsString.substring(firstSpaceIndex + 1);
        authParamsString = authParamsString.replaceAll("\r\n", " ");

        // Pairs are split on quote-comma-space, so a quoted value that itself contains '", ' would
        // be cut in two.
        String[] pairs = authParamsString.split("\", ");
        for (int i = 0; i < pairs.length; i++) {
            int pos = pairs[i].indexOf("=\"");
            // Pieces without '="' (unquoted parameters) are skipped.
            if (pos < 0) {
                continue;
            }
            String name = pairs[i].substring(0, pos);
            String value = pairs[i].substring(pos + 2);
            if (value.length() > 0 && value.charAt(value.length() - 1) == '"') {
                value = value.substring(0, value.length() - 1);
            }
            authParams.put(name, value);
        }
        return authParams;
    }

    /**
     * Variant for a precomputed HA1: hA1 is used as given and is not hashed again. The algorithm
     * argument is only logged.
     */
    static String calculateResponse(String algorithm, String hA1, String nonce, String nonce_count, String cnonce, String method, String digest_uri_value, String entity_body,
                                    String qop_value) {
        LeLog.d(TAG, "trying to authenticate using : " + algorithm + ", " + hA1 + ", " + nonce + ", " + nonce_count + ", " + cnonce + ", " + method + ", " + digest_uri_value + ", " + entity_body + ", " +
                qop_value);
        if (hA1 == null || method == null || digest_uri_value == null || nonce == null) {
            throw new NullPointerException("Null parameter to MessageDigestAlgorithm.calculateResponse()");
        }
        // A non-empty cnonce is required here whatever the algorithm, even when qop is absent.
        if (cnonce == null || cnonce.length() == 0) {
            throw new NullPointerException("cnonce_value may not be absent for MD5-Sess algorithm.");
        }
        String A2 = null;
        // Any qop other than blank or "auth" (for example "auth-int") adds H(entity_body) to A2,
        // with a null body treated as empty.
        if ((qop_value == null) || qop_value.trim().length() == 0 || qop_value.trim().equalsIgnoreCase("auth")) {
            A2 = method + ":" + digest_uri_value;
        } else {
            if (entity_body == null) {
                entity_body = "";
            }
            A2 = method + ":" + digest_uri_value + ":" + H(entity_body);
        }
        String request_digest;
        // The long form with nonce count, cnonce and qop is used only for qop "auth" or "auth-int"
        // with a nonce count present. Otherwise it is KD(HA1, nonce:H(A2)).
        if (qop_value == null || nonce_count == null || (!qop_value.equalsIgnoreCase("auth") && !qop_value.equalsIgnoreCase("auth-int"))) {
            request_digest = KD(hA1, nonce + ":" + H(A2));
        } else {
            request_digest = KD(hA1, nonce + ":" + nonce_count + ":" + cnonce + ":" + qop_value + ":" + H(A2));
        }
        return request_digest;
    }

    /**
     * Full computation from credentials. A null or blank algorithm, or "MD5", uses plain A1; any
     * other value is treated as MD5-sess.
     */
    static String calculateResponse(String algorithm, String username, String realm, String password, String nonce, String nonce_count, String cnonce, String method, String digest_uri_value,
                                    String entity_body, String qop_value) {
        if (username == null || realm == null || password == null || method == null || digest_uri_value == null || nonce == null) {
            throw new NullPointerException("Null parameter to MessageDigestAlgorithm.calculateResponse()");
        }

        String A1 = null;

        if ((algorithm == null) || algorithm.trim().length() == 0 || algorithm.trim().equalsIgnoreCase("MD5")) {
            A1 = username + ":" + realm + ":" + password;
        } else {
            if (cnonce == null || cnonce.length() == 0) {
                throw new NullPointerException("cnonce_value may not be absent for MD5-Sess algorithm.");
            }
            // MD5-sess: A1 = H(user:realm:password):nonce:cnonce, which is then hashed again
            // below.
            A1 = H(username + ":" + realm + ":" + password) + ":" + nonce + ":" + cnonce;
        }
        String A2 = null;
        if ((qop_value == null) || qop_value.trim().length() == 0 || qop_value.trim().equalsIgnoreCase("auth")) {
            A2 = method + ":" + digest_uri_value;
        } else {
            if (entity_body == null) {
                entity_body = "";
            }
            A2 = method + ":" + digest_uri_value + ":" + H(entity_body);
        }
        String request_digest;
        // Unlike the HA1 variant, a missing cnonce here falls back to the short form instead of
        // throwing.
        if (cnonce == null || qop_value == null || nonce_count == null || (!qop_value.equalsIgnoreCase("auth") && !qop_value.equalsIgnoreCase("auth-int"))) {
            request_digest = KD(H(A1), nonce + ":" + H(A2));
        } else {
            request_digest = KD(H(A1), nonce + ":" + nonce_count + ":" + cnonce + ":" + qop_value + ":" + H
                    (A2));
        }
        return request_digest;
    }

    /**
     * Returns 32 lowercase hex characters. A missing MD5 provider becomes a RuntimeException.
     */
    public static String H(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            byte[] md = digest.digest(data.getBytes());
            return toHexString(md);
        } catch (NoSuchAlgorithmException e) {
            LeLog.w(TAG,e);
            throw new RuntimeException("Failed to instantiate an " + "MD5" + " algorithm", e);
        }
    }

    /**
     * KD(secret, data) = H(secret:data).
     */
    private static String KD(String a, String b) {
        return H(a + ":" + b);
    }

    private static String toHexString(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        for(int i = 0; i < bytes.length; i++) {
            // The mask undoes sign extension: byte 0xAB (-85) >> 4 is -6, and & 0xf gives 0xa, so
            // the pair is "ab".
            chars[i * 2] = toHex[ (bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = toHex[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
