/*
 * Mirrors the 4K tab's JSON as a tree of nested beans: data.banner.left.list holds the wheel's
 * entries and data.body.list the page's rows. No bean has setters, so values arrive only by
 * deserialization, and any level the JSON lacks gives a null getter, so a caller reaching an entry
 * must check data, banner, left and list in turn. Every nested class is Serializable so the whole
 * tree serializes with the outer object.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The CMS page of the 4K tab: its banner (a wheel of programs) and its rows.
 */
public class Home4kDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * Either half may be null on its own; a page with rows but no banner still yields
             * body.
             */
            private BannerBean banner;
            private BodyBean body;

            public BannerBean getBanner() {
                return banner;
            }

            public BodyBean getBody() {
                return body;
            }

            public static class BannerBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * Only the left side of the banner is modelled; other keys under banner have no
                 * field here.
                 */
                private LeftBean left;

                public LeftBean getLeft() {
                    return left;
                }

                public static class LeftBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    /**
                     * Order follows the JSON array; null, not empty, when the array is absent.
                     */
                    private List<ListBean> list;

                    public List<ListBean> getList() {
                        return list;
                    }

                    public static class ListBean implements Serializable {
                        private static final long serialVersionUID = 1L;

                        /**
                         * title, picUrl, jsonUrl and layout describe the entry itself, while
                         * bgPicUrl, descPicUrl and svgaUrl are the extra visuals named in their
                         * getters' comments.
                         */
                        private String title;
                        private String picUrl;
                        private String jsonUrl;
                        private String layout;
                        private String bgPicUrl;
                        private String svgaUrl;
                        private String descPicUrl;

                        public String getTitle() {
                            return title;
                        }

                        /** The home's background while this entry is chosen. */
                        public String getBgPicUrl() {
                            return bgPicUrl;
                        }

                        /** The picture describing the entry beside the wheel. */
                        public String getDescPicUrl() {
                            return descPicUrl;
                        }

                        /** The entry's SVGA animation, or null. */
                        public String getSvgaUrl() {
                            return svgaUrl;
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

            public static class BodyBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * The rows in the JSON's order; null when the JSON has no body list.
                 */
                private List<ListBeanX> list;

                public List<ListBeanX> getList() {
                    return list;
                }

                /** A row of the page. */
                public static class ListBeanX implements Serializable {
                    private static final long serialVersionUID = 1L;

                    /**
                     * Rows carry no pictures of their own; layout and jsonUrl are kept as raw
                     * strings for the caller to resolve.
                     */
                    private String title;
                    private String summary;
                    private String layout;
                    private String jsonUrl;

                    public String getTitle() {
                        return title;
                    }

                    public String getSummary() {
                        return summary;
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
}
