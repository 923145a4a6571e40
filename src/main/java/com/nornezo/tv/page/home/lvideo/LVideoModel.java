/*
 * Plain data holder filled from a server answer: a list of tabs plus a detail holding the
 * background picture address. Each BlockBean nests DataBean groups, and each group is a list of
 * DetailSpecialBean items, so an item is reached as block, then data, then list. BlockBean,
 * DataBean and DetailBean implement Serializable, while the outer LVideoModel does not, so only
 * the parts can be written with Java serialization.
 */
package com.nornezo.tv.page.home.lvideo;

import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" of the short-video subject page: its tabs (one block each, with the block's groups of
 * items) and the page's detail (its background picture).
 */
public class LVideoModel {
    /**
     * Stays null when the answer had no block list, since nothing here initialises it.
     */
    private List<BlockBean> block;
    private DetailBean detail;

    public List<BlockBean> getBlock() {
        return block;
    }

    public void setBlock(List<BlockBean> block) {
        this.block = block;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    /**
     * Keeps only the background picture address of the page's detail.
     */
    public static class DetailBean implements Serializable {
        private String bgPicUrl;

        public String getBgPicUrl() {
            return bgPicUrl;
        }

        public void setBgPicUrl(String bgPicUrl) {
            this.bgPicUrl = bgPicUrl;
        }
    }

    /**
     * One tab: its title, widget code, data address, background picture and groups; a fragment's
     * argument "model".
     */
    public static class BlockBean implements Serializable {
        private String title;
        private String widgetCode;
        private String jsonUrl;
        private String picUrl;
        /**
         * Groups of items; each DataBean wraps one list, so an empty group is a DataBean whose
         * list is empty or null.
         */
        private List<DataBean> data;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getWidgetCode() {
            return widgetCode;
        }

        public void setWidgetCode(String widgetCode) {
            this.widgetCode = widgetCode;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * A group is Serializable like its parent, so a whole tab with its groups can be
         * serialized; that also needs every DetailSpecialBean in the list to be serializable, or
         * writing fails with NotSerializableException.
         */
        public static class DataBean implements Serializable {
            private List<DetailSpecialBean> list;

            public List<DetailSpecialBean> getList() {
                return list;
            }

            public void setList(List<DetailSpecialBean> list) {
                this.list = list;
            }
        }
    }
}
