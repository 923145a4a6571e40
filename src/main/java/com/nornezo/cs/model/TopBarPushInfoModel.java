/*
 * Maps a status code and one pushed item: a picture plus the same jsonUrl and layout pair that the
 * other CMS items carry.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The message the top bar shows (pushed by the CMS).
 */
public class TopBarPushInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 when absent; no success value is checked in this class.
     */
    private int code;
    /**
     * Null when the push has no data, so check it before reading the picture.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String picUrl;
            private String jsonUrl;
            private String layout;

            public String getPicUrl() {
                return picUrl;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }

            public String getLayout() {
                return layout;
            }
        }
}
