/*
 * A live-search answer whose body holds one entry per programme. Each entry is a list row whose
 * view type is always SearchConstants.TYPE_TV, so unlike the other search rows it has no setter
 * for its type. Every field, body included, is null until it is set.
 */
package com.nornezo.tv.page.search.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nornezo.tv.page.search.SearchConstants;

import java.util.List;

/**
 * The live search's answer: the programmes on the channels that match the word.
 */
public class SearchTvResultModel implements ISearchModel {
    /**
     * Null until setBody is called, so callers have to check it before looping.
     */
    private List<TvResultModel> body;

    public List<TvResultModel> getBody() {
        return body;
    }

    public void setBody(List<TvResultModel> body) {
        this.body = body;
    }

    /** One programme: its channel, name, start, picture and the page it opens. */
    public static class TvResultModel implements MultiItemEntity, ISearchModel {
        /**
         * pic and contentPic are two separate fields; this class does not decide which one is
         * shown.
         */
        private String pic;
        private String contentPic;
        private String contentName;
        private String programName;
        private String layout;
        /**
         * Kept as the text it arrived in; nothing here parses it as a date or time.
         */
        private String startDateTime;
        /**
         * layout and jsonUrl are stored as given; nothing here checks that either one is set.
         */
        private String jsonUrl;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getContentPic() {
            return contentPic;
        }

        public void setContentPic(String contentPic) {
            this.contentPic = contentPic;
        }

        public String getContentName() {
            return contentName;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        public String getProgramName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getStartDateTime() {
            return startDateTime;
        }

        public void setStartDateTime(String startDateTime) {
            this.startDateTime = startDateTime;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        @Override
        public int getItemType() {
            // A constant, so every programme row gets the same view type whatever data it holds.
            return SearchConstants.TYPE_TV;
        }
    }
}
