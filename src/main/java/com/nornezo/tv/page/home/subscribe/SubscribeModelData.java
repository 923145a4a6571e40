/*
 * Holder for the subscription answer: code and message describe the reply, and data lists one
 * SubscribeDataBean per programme. Every bean field is a string, status and layout included, so a
 * check must compare text, for example "1".equals(status), rather than numbers.
 */
package com.nornezo.tv.page.home.subscribe;

import java.util.List;

/**
 * The subscription server's answer: for each subscribed programme, its status ("1": on air) and the
 * latest title, link, corner mark and layout.
 */
public class SubscribeModelData {
    private int code;
    private String message;
    /**
     * Null when the answer has no data array, so a missing list and an empty subscription list are
     * different states to a caller.
     */
    private List<SubscribeDataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SubscribeDataBean> getData() {
        return data;
    }

    public void setData(List<SubscribeDataBean> data) {
        this.data = data;
    }

    public static class SubscribeDataBean {
        /**
         * id names the programme, while title and jsonUrl hold its latest content, so the same id
         * can come back with a new title and jsonUrl.
         */
        private String id;
        private String status;
        private String title;
        private String jsonUrl;
        private String cmark;
        /**
         * Text like the other fields, so any layout code must be matched as a string.
         */
        private String layout;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getCmark() {
            return cmark;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }
    }
}
