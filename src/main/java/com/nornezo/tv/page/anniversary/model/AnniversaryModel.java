/*
 * Holds the data object of the anniversary page: a detail with the background picture url, and a
 * list of blocks. Each block has a title, a picture url, a widget code and a list of data groups,
 * and each group holds a list of assets. Every field is set and read through its plain getter and
 * setter, and any of them stays null when it is not set.
 */
package com.nornezo.tv.page.anniversary.model;

import com.nornezo.tv.page.home.model.AssetsDataModel;

import java.util.List;

/**
 * The "data" object of the anniversary page: the page detail (its background) and its blocks.
 * Each block names its widget, and holds groups of assets.
 */
public class AnniversaryModel {
    private DetailBean detail;
    private List<BlockBean> block;

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<BlockBean> getBlock() {
        return block;
    }

    public void setBlock(List<BlockBean> block) {
        this.block = block;
    }

    /**
     * Page-wide detail: only the background picture url.
     */
    public static class DetailBean {
        private String bgPicUrl;

        public String getBgPicUrl() {
            return bgPicUrl;
        }

        public void setBgPicUrl(String bgPicUrl) {
            this.bgPicUrl = bgPicUrl;
        }
    }

    /**
     * One block of the page. Its widgetCode names the widget that shows it, and data holds its
     * asset groups.
     */
    public static class BlockBean {
        private String title;
        private String picUrl;
        private String widgetCode;
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getWidgetCode() {
            return widgetCode;
        }

        public void setWidgetCode(String widgetCode) {
            this.widgetCode = widgetCode;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One group of assets. Page16Adapter shows only the first group's list, up to seven
         * entries.
         */
        public static class DataBean {
            private List<AssetsDataModel> list;

            public List<AssetsDataModel> getList() {
                return list;
            }

            public void setList(List<AssetsDataModel> list) {
                this.list = list;
            }
        }
    }
}
