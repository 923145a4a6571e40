/*
 * Maps a full detail response: an envelope of code, message and data. The data part groups the
 * header model, JSON URLs for the album, titbits, trailer and child lists, tag data, and a list of
 * blocks. Each block carries its own type, code, layout, picture, summary, title and JSON URL.
 */
package com.nornezo.tv.page.detail.model;

import java.util.List;

public class DetailFullModel {
    public int code;
    public DataBean data;
    public String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean{
        /**
         * The URL and tag getters in DataBean return fields as stored, so callers may receive
         * null. Only the BlockBean getters replace null with an empty string.
         */
        public DetaiHeadModel detail;
        public String albumJsonUrl;
        public String titbitsJsonUrl;
        public String trailerJsonUrl;
        public String childJsonUrl;
        public TagBean.DataBean tag;
        public List<BlockBean> block;

        public DetaiHeadModel getDetail() {
            return detail;
        }

        public String getAlbumJsonUrl() {
            return albumJsonUrl;
        }

        public String getTitbitsJsonUrl() {
            return titbitsJsonUrl;
        }

        public String getTrailerJsonUrl() {
            return trailerJsonUrl;
        }

        public String getChildJsonUrl() {
            return childJsonUrl;
        }

        public TagBean.DataBean getTag() {
            return tag;
        }

        public List<BlockBean> getBlock() {
            return block;
        }

        public static class BlockBean{
            /**
             * blockType is an int and defaults to 0 when absent. Every string getter in BlockBean
             * returns an empty string for null.
             */
            public int blockType;

            public String blockCode;

            public String layout;
            public String picUrl;
            public String summary;
            public String jsonUrl;
            public String title;

            public int getBlockType() {
                return blockType;
            }

            public String getBlockCode() {
                return blockCode!=null?blockCode:"";
            }

            public String getLayout() {
                return layout!=null?layout:"";
            }

            public String getPicUrl() {
                return picUrl!=null?picUrl:"";
            }

            public String getSummary() {
                return summary!=null?summary:"";
            }

            public String getJsonUrl() {
                return jsonUrl!=null?jsonUrl:"";
            }

            public String getTitle() {
                return title!=null?title:"";
            }
        }
    }
}
