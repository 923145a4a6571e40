/*
 * Maps a CMS page response as a tree of plain beans: data holds a banner of three item blocks and
 * a body with a list of rows, and each row points at a further URL for its programs. Fields have
 * no setters or initializers, so only reflection, as a JSON mapper uses it, can set them, and any
 * absent node stays null. The long-video, short-video and single-template page types reuse the
 * whole tree unchanged.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A CMS page of the home (recommendations): its banner and the rows of its body.
 */
public class RecommendDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the response has no data object, so check it before calling getBanner or getBody.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Unrelated to the DataBean types of the other models despite the shared name; each outer
     * class declares its own.
     */
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Each part is null when its key is absent, independently of the other.
         */
        private BannerBean banner;
        private BodyBean body;

        public BannerBean getBanner() {
            return banner;
        }

        public BodyBean getBody() {
            return body;
        }

            /** The banner above the rows: its left, middle and right blocks. */
            public static class BannerBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * All three blocks use the LeftBean type, so middle and right have the same
                 * structure as left.
                 */
                private LeftBean left;
                private LeftBean middle;
                private LeftBean right;

                public LeftBean getLeft() {
                    return left;
                }

                public LeftBean getMiddle() {
                    return middle;
                }

                public LeftBean getRight() {
                    return right;
                }

                public static class LeftBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    /**
                     * Null when the block has no list key.
                     */
                    private List<ListBean> list;

                    public List<ListBean> getList() {
                        return list;
                    }

                    /** A program (or page) of the banner. */
                    public static class ListBean implements Serializable {
                        private static final long serialVersionUID = 1L;

                        private String id;
                        private String title;
                        private String picUrl;
                        private String jsonUrl;
                        private String layout;
                        /**
                         * cmark is kept as an opaque string and is not interpreted here.
                         */
                        private String cmark;
                        /**
                         * csJsonUrl and csLayout form a second URL and layout pair held alongside
                         * jsonUrl and layout; nothing in this class decides which pair is used.
                         */
                        private String csJsonUrl;
                        private String csLayout;
                        /**
                         * A second picture besides picUrl; both are plain strings with no format
                         * check.
                         */
                        private String topPicUrl;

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

                        public String getCmark() {
                            return cmark;
                        }

                        public String getCsJsonUrl() {
                            return csJsonUrl;
                        }

                        public String getCsLayout() {
                            return csLayout;
                        }

                        public String getTopPicUrl() {
                            return topPicUrl;
                        }
                    }
                }
            }

            /** A row of the page: its title and layout, and the URL of its programs (a RecommendRowDataModel). */
            public static class RecommendRowBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String title;
                private String summary;
                private String layout;
                private String jsonUrl;
                private String picUrl;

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

                /** The row's picture (the long-video tab's rows have one). */
                public String getPicUrl() {
                    return picUrl;
                }
            }

            /**
             * Holds only the row list, and rows keep the order of the JSON array.
             */
            public static class BodyBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * Null when the body has no list key.
                 */
                private List<RecommendRowBean> list;

                public List<RecommendRowBean> getList() {
                    return list;
                }
            }
    }
}
