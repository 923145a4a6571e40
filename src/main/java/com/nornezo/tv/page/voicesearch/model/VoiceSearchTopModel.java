/*
 * A two-level model that follows the JSON shape: data wraps a DataBean, and the DataBean holds the
 * list of assets.
 */
package com.nornezo.tv.page.voicesearch.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nornezo.tv.page.search.model.ISearchModel;

import java.util.List;

/**
 * The recommended assets shown and sent to the phone when a voice search finds nothing
 * ({"data":{"assets":[...]}}).
 */
public class VoiceSearchTopModel implements ISearchModel {
    /**
     * Null when the answer has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements ISearchModel {
        /**
         * JSONField maps the JSON key "assets" onto this field, so the Java name can differ from
         * the key.
         */
        @JSONField(name = "assets")
        private List<VoiceSearchAssetsModel> assetsX;

        public List<VoiceSearchAssetsModel> getAssetsX() {
            return assetsX;
        }

        public void setAssetsX(List<VoiceSearchAssetsModel> assetsX) {
            this.assetsX = assetsX;
        }
    }
}
