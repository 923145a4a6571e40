/*
 * Maps a two-level result response. The outer data object becomes a DataBeanX; inside it, the data
 * array becomes the category list and the star_data array becomes the star list. code and message
 * sit beside the outer data.
 */
package com.nornezo.tv.page.voicesearch.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornezo.tv.page.search.model.ISearchModel;

import java.util.List;

/*搜索结果页面数据固定使用VoiceSearchVodResultModel解析json数据*/

public class VoiceSearchVodResultModel implements ISearchModel {

    private int code;
    private String message;
    @JSONField(name = "data")
    private DataBeanX dataX;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getDataX() {
        return dataX;
    }

    public void setDataX(DataBeanX dataX) {
        this.dataX = dataX;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBeanX {

        @JSONField(name = "data")
        private List<VoiceSearchResultCategory> voiceSearchResultCategoryList;
        /**
         * Named like its JSON key, so it maps without an annotation; null rather than empty when
         * the key is absent.
         */
        private List<VoiceSearchStarModel> star_data;

        public List<VoiceSearchResultCategory> getVoiceSearchResultCategoryList() {
            return voiceSearchResultCategoryList;
        }

        public void setVoiceSearchResultCategoryList(List<VoiceSearchResultCategory> voiceSearchResultCategoryList) {
            this.voiceSearchResultCategoryList = voiceSearchResultCategoryList;
        }

        public List<VoiceSearchStarModel> getStar_data() {
            return star_data;
        }

        public void setStar_data(List<VoiceSearchStarModel> star_data) {
            this.star_data = star_data;
        }
    }
}
