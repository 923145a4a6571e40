package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The children's brand area (ActivityBrandArea, read with Gson from its dataUri): the brands, each
 * opening its layout with its jsonUrl.
 */
public class ChildrenBrandAreaModel implements Serializable {
    private static final long serialVersionUID = 1L;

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
