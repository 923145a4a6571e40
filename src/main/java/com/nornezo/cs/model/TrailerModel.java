/*
 * Maps a trailer response in three levels: code and message, then a data object with a total and a
 * list, then each trailer's id, title, picture and jsonUrl.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A partner film's trailers (its trailer address, read with Gson): each trailer's picture and play address.
 */
public class TrailerModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    /**
     * message goes with code; nothing in this class checks either one.
     */
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * total comes from the server and is not derived from list, so the two can differ.
         */
        private int total;
        /**
         * Null when the data object has no list key.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One trailer; all of its fields are strings that stay null when missing.
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String id;
            private String title;
            private String picUrl;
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

            public String getJsonUrl() {
                return jsonUrl;
            }
        }
    }
}
