/*
 * Mirrors the activity list reply: data holds a list of entries, each with a title, picture URL,
 * layout and jsonUrl. Other models reuse these nested classes by extending them, so a field
 * changed here changes them too.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home's activity prompt (the CMS's activity list): the first entry's picture, title and the page it opens.
 */
public class ActivityRequestResultBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Extended by CartoonListModel.DataBean, which adds a search entry to this list.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Extended by ChildrenAllLikeData.ListBean, which reads the same four keys.
         */
        public static class ListBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String title;
            private String picUrl;
            private String layout;
            private String jsonUrl;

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
