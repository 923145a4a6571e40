/*
 * Maps a paged list of an actor's works: an envelope with code, message and data, where data
 * carries page, psize, total and the list of assets. The outer class extends BaseFocusObservable,
 * while its nested beans are plain classes with no binding support.
 */
package com.nornezo.tv.page.detail.model;

import java.util.List;

public class DetailActorWorksModel extends BaseFocusObservable {
    public int code;
    public DataBean data;
    public String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean{

        public int page;
        public int psize;
        public int total;
        /**
         * Holds the items of the current page and is null until assigned.
         */
        public List<AssetsBean> assets;

        public int getPage() {
            return page;
        }

        public int getPsize() {
            return psize;
        }

        public int getTotal() {
            return total;
        }

        public List<AssetsBean> getAssets() {
            return assets;
        }

        public void setAssets(List<AssetsBean> assets) {
            this.assets = assets;
        }

        /**
         * The picUrl, points, summary and title getters turn null into an empty string. cmark,
         * jsonUrl and layout are returned as stored and may be null.
         */
        public static class AssetsBean {
            public String cmark;
            public String jsonUrl;
            public String layout;
            public String picUrl;
            public String points;
            public String summary;
            public String title;

            public String getCmark() {
                return cmark;
            }

            public String getJsonUrl() {
                return jsonUrl;
            }

            public String getLayout() {
                return layout;
            }

            public String getPicUrl() {
                return picUrl!=null?picUrl:"";
            }

            public String getPoints() {
                return points!=null?points:"";
            }

            public String getSummary() {
                return summary!=null?summary:"";
            }

            public String getTitle() {
                return title!=null?title:"";
            }
        }
    }
}
