/*
 * Holds the parsed answer of a weibo interaction request: a status code and message, then a data
 * block with the topic, one page of weibos plus the overall count, and a map of emotion pictures
 * by code. There are no setters, so the fields get values only when Gson writes the private fields
 * during deserialization. Every nested class is Serializable, so the whole tree can be stored or
 * passed on as one object.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;
import java.util.HashMap;

/**
 * A program's weibo interaction (its weiboUrl, read with Gson): the topic, a page of weibos with their total, and the emotions' pictures by their codes.
 */
public class WeiboInteractModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Status of the answer as the server sends it; nothing here checks it, so callers decide what
     * counts as success.
     */
    private int code;
    private String message;
    /**
     * Null when the JSON has no data field, so callers check it before reading topic or weibos.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private TopicBean topic;
        private WeibosBean weibos;
        private HashMap<String, String> emotions;

        public TopicBean getTopic() {
            return topic;
        }

        public WeibosBean getWeibos() {
            return weibos;
        }

        public HashMap<String, String> getEmotions() {
            return emotions;
        }

        /** A picture of a weibo's atlas (DialogAtlas shows them one by one). */
        public static class PicBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String largePicUrl;

            public String getLargePicUrl() {
                return largePicUrl;
            }
        }

        public static class TopicBean implements Serializable {
            private static final long serialVersionUID = 1L;

            private String topic;

            public String getTopic() {
                return topic;
            }
        }

        public static class WeibosBean implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * total counts every weibo while list holds only this page, so comparing total with
             * the number loaded so far tells whether more remain; e.g., total 45 with 20 loaded
             * leaves 25.
             */
            private int total;
            private List<ListBean> list;

            public int getTotal() {
                return total;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean implements Serializable {
                private static final long serialVersionUID = 1L;

                private String id;
                private String nickname;
                private String profileLargeUrl;
                private String content;
                private String createdAt;

                public String getId() {
                    return id;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getProfileLargeUrl() {
                    return profileLargeUrl;
                }

                public String getContent() {
                    return content;
                }

                public String getCreatedAt() {
                    return createdAt;
                }
            }
        }
    }
}
