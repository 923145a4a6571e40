/*
 * Holds an access id and key pair read through two getters; the no-argument constructor fills both
 * by decrypting fixed strings, and the other constructor stores the values it is given.
 */
package com.nornezo.statistics.bigdata;

public class BigDataInfo {
    private String accessId;
    private String accessKey;

    public BigDataInfo() {
        try {
            // If decryption throws, the trace is printed and any field not yet set stays null.
            accessId = crypto.Decryptor.decrypt("b1taz9isq4gi3c5s3189x9p", "xZVFn+5f3XWL7UsU0qkj0RAlDrV9yomLrQuqAEA1MKv=");
            accessKey = crypto.Decryptor.decrypt("b1taz9isq4gi3c5s3189x9p", "6HBMBMwAbJxQTVTGcwHW0zIsQ1tKsY/Oo6fV9vUS140=");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public BigDataInfo(String id, String key) {
        this.accessId = id;
        this.accessKey = key;
    }

    public String getAccess_id() {
        return this.accessId;
    }

    public String getAccess_key() {
        return this.accessKey;
    }
}
