/*
 * Holds the public-key reply as it was deserialized; no code here sets the fields, so they are
 * filled only when an instance is read in.
 */
package com.nornezo.cs.business.usergrowth;

import java.io.Serializable;

/**
 * 积分系统的平台公钥应答：DES加密的公钥及其版本
 */
public class PublicKeyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // The nested toString prints publicKey and version, so printing the bean prints the key
        // itself.
        return "PublicKeyBean{data=" + data + "}";
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String publicKey;
        private int version;

        public String getPublicKey() {
            return publicKey;
        }

        public int getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "{publicKey=" + publicKey + ", version=" + version + "}";
        }
    }
}
