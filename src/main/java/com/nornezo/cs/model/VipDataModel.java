/*
 * Maps the VIP page with its own bean tree instead of reusing RecommendDataModel: data holds a
 * banner of three item blocks and a body with a list of rows. Body rows are RecommendRowBean,
 * which extends BodyBean.BodyBaseBean and adds a summary to the shared title, picture, URL and
 * layout fields. This RecommendRowBean is a different class from RecommendDataModel's type of the
 * same name. There are no setters, so only reflection fills the fields, and missing nodes stay
 * null.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The CMS page of the VIP tab: its banner and the rows of its body.
 */
public class VipDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private BannerBean banner;
            /**
             * The banner and the body are independent; either is null when its key is missing.
             */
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
                 * All three blocks use BannerLeft, so middle and right have the same structure as
                 * left.
                 */
                private BannerLeft left;
                private BannerLeft middle;
                private BannerLeft right;

                public BannerLeft getLeft() {
                    return left;
                }

                public BannerLeft getMiddle() {
                    return middle;
                }

                public BannerLeft getRight() {
                    return right;
                }

                public static class BannerLeft implements Serializable {
                    private static final long serialVersionUID = 1L;

                    /**
                     * Null when a block has no list key.
                     */
                    private List<BannerBaseBean> list;

                    public List<BannerBaseBean> getList() {
                        return list;
                    }

                    /**
                     * Banner items carry no id, unlike the home page's banner items.
                     */
                    public static class BannerBaseBean implements Serializable {
                        private static final long serialVersionUID = 1L;

                        private String title;
                        private String picUrl;
                        private String topPicUrl;
                        private String jsonUrl;
                        private String layout;

                        public String getTitle() {
                            return title;
                        }

                        public String getPicUrl() {
                            return picUrl;
                        }

                        public String getTopPicUrl() {
                            return topPicUrl;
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

            /**
             * Holds only the row list; BodyBaseBean is nested here but is not itself the list's
             * element type.
             */
            public static class BodyBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * Typed as the sibling RecommendRowBean rather than BodyBaseBean, so each row also
                 * carries its summary.
                 */
                private List<RecommendRowBean> list;

                public List<RecommendRowBean> getList() {
                    return list;
                }

                /** What a row and an item of the body have in common. */
                public static class BodyBaseBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    /**
                     * These fields are private, so RecommendRowBean reaches them only through
                     * these getters.
                     */
                    private String title;
                    private String picUrl;
                    private String jsonUrl;
                    private String layout;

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

            /** A row of the body: a body item with a summary. */
            public static class RecommendRowBean extends BodyBean.BodyBaseBean {
                private static final long serialVersionUID = 1L;

                /**
                 * The only field a row adds; null when absent.
                 */
                private String summary;

                public String getSummary() {
                    return summary;
                }
            }
        }
}
