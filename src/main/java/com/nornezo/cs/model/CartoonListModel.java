package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The cartoon page (ActivityCartoon, read with Gson from its dataUri): its tabs (each a column
 * whose jsonUrl CatProtocol reads) and its search entry.
 */
public class CartoonListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<ListBean> list;
        private ListBean search;

        public List<ListBean> getList() {
            return list;
        }

        public ListBean getSearch() {
            return search;
        }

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
