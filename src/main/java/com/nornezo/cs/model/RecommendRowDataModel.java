/*
 * Maps a single row's response as data holding a list of entries, each with an id, title, picture,
 * target URL and layout code. There are no setters, so only reflection sets the values, and any
 * missing node is null.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a CMS page (a rail of programs), fetched on its own URL.
 */
public class RecommendRowDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the response lacks data, so check it before calling getList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /** A program of the row. */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String id;
            private String title;
            private String picUrl;
            private String jsonUrl;
            /**
             * layout is an opaque code string that goes with jsonUrl to open the entry.
             */
            private String layout;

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

            public String getLayout() {
                return layout;
            }
        }
    }
}
