/*
 * Reply for the children's channel home: data.body holds an info bar, a list of cartoons and a
 * list of entries. Every item shares ItemBean's fields: category id, title, picture URL, layout
 * and jsonUrl. The cartoon and entry types add nothing and differ only in name. There are only
 * getters, so the values come from deserialization.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The children's channel home (ActivityChildren, read with Gson from its dataUri): the info bar
 * (scrolling message, favourites and search entries), the cartoons of the gallery and the entries
 * whose jsonUrls hold the recommendation rows (ChildrenRecommendModel).
 */
public class ChildrenChannelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        public static class BodyBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Each of the three is null when the reply omits its key.
             */
            private InfoBarBean infoBar;
            private List<CartoonsBean> cartoons;
            private List<EntrysBean> entrys;

            public InfoBarBean getInfoBar() {
                return infoBar;
            }

            public List<CartoonsBean> getCartoons() {
                return cartoons;
            }

            public List<EntrysBean> getEntrys() {
                return entrys;
            }

            /** An entry of the page: what it is called and shows, and the layout and jsonUrl it opens. */
            public static class ItemBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * catId is an int, so a missing key reads as 0.
                 */
                private int catId;
                private String title;
                private String picUrl;
                private String layout;
                private String jsonUrl;

                public int getCatId() {
                    return catId;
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

            /**
             * Adds no fields; it only gives the cartoons list its own element type.
             */
            public static class CartoonsBean extends ItemBean {
                private static final long serialVersionUID = 1L;
            }

            /**
             * Likewise adds nothing to ItemBean.
             */
            public static class EntrysBean extends ItemBean {
                private static final long serialVersionUID = 1L;
            }

            public static class InfoBarBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * The underscore name is kept as written; under Gson's default naming the field
                 * name is the key it is read from, so renaming it changes that key.
                 */
                private String scrolling_msg;
                /**
                 * collect and search are single ItemBeans, not list elements.
                 */
                private ItemBean collect;
                private ItemBean search;

                public String getScrolling_msg() {
                    return scrolling_msg;
                }

                public ItemBean getCollect() {
                    return collect;
                }

                public ItemBean getSearch() {
                    return search;
                }
            }
        }
    }
}
