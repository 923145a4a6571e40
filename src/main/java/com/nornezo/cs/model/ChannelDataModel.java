/*
 * Reply for a CMS channel page: data holds a banner and a body, both lists of the same program
 * type, so banner items and row items are read and handled alike. Each program carries a title,
 * summary, picture URL, jsonUrl and two layout strings. There are only getters, so the values
 * arrive through deserialization.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A channel page of the CMS: its banner and its rows.
 */
public class ChannelDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

        public static class DataBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * The banner and the body may each be absent, which leaves their getter returning
             * null.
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
                 * Null when the reply has no list key; the body's list is separate from it.
                 */
                private List<ListBean> list;

                public List<ListBean> getList() {
                    return list;
                }

                /** A program of the channel. */
                public static class ListBean implements Serializable {
                    private static final long serialVersionUID = 1L;

                    private String title;
                    private String summary;
                    private String picUrl;
                    private String jsonUrl;
                    /**
                     * layout and csLayout are separate keys; which one opens the program is
                     * decided by the code that reads them.
                     */
                    private String layout;
                    private String csLayout;

                    public String getTitle() {
                        return title;
                    }

                    public String getSummary() {
                        return summary;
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

                    public String getCsLayout() {
                        return csLayout;
                    }
                }
            }

            public static class BodyBean implements Serializable {
                private static final long serialVersionUID = 1L;

                /**
                 * Reuses BannerBean.ListBean, so a field added there appears in body rows too.
                 */
                private List<BannerBean.ListBean> list;

                public List<BannerBean.ListBean> getList() {
                    return list;
                }
            }
        }
}
