/*
 * Mirrors the 4K special page's JSON: a status code and message around a data object with a title,
 * a background picture and a list of program entries. No setters exist, so values come only from
 * deserialization, and any key the JSON lacks leaves its getter returning null, or 0 for code.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The 4K special page (ActivityFourKSpecial, read with Gson): its background and programs.
 */
public class FourKData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private DataEntity data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Each nested class is Serializable too, so the whole tree can be serialized along with the
     * outer object.
     */
    public static class DataEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String bgImage;
        /**
         * Null, not empty, when the JSON has no assets array.
         */
        private List<AssetsEntity> assets;

        public String getTitle() {
            return title;
        }

        public String getBgImage() {
            return bgImage;
        }

        public List<AssetsEntity> getAssets() {
            return assets;
        }

        public static class AssetsEntity implements Serializable {
            private static final long serialVersionUID = 1L;

            private String id;
            private String title;
            private String picUrl;
            private String layout;
            private String jsonUrl;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getLayout() {
                return layout;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }
        }
    }
}
