/*
 * Reply for a cartoon star page: data holds a background picture URL and a list of assets, each
 * with a title, picture URL, layout and jsonUrl. The asset shape matches the activity list entries
 * but is a separate class, so a change to one does not reach the other.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A cartoon star's page (ActivityCartoonStar, read with Gson from its dataUri): the background
 * picture and the star's assets, each opening its layout with its jsonUrl.
 */
public class CartoonStarModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String bgPicUrl;
        /**
         * Null when the reply omits it; the order follows the reply.
         */
        private List<Asset> list;

        public String getBgPicUrl() {
            return bgPicUrl;
        }

        public List<Asset> getList() {
            return list;
        }

        public static class Asset implements Serializable {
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
