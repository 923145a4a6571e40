package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * Programs recommended for a program.
 */
public class Recommend implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<RecommendData> data;

    public List<RecommendData> getData() {
        return data;
    }

    public static class RecommendData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String summary;
        private String picUrl;
        private String jsonUrl;
        private String layout;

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
    }
}
