/*
 * Maps a tag response envelope (code, message, data). Its data holds the current play id, the item
 * id, preview, begin and end times, a free flag, and a list of tags. Each tag holds playable items
 * with rate, play URL, audio and video types, and channel and content ids. has4k scans those tags,
 * and most getters expose fields as stored.
 */
package com.nornezo.tv.page.detail.model;

import java.util.List;

/**
 * tag数据结构
 * 包含普清 高清 超清以及1080P等
 * */
public class TagBean {
    public int code;
    public DataBean data;
    public String message;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {


        public String currectPlayID;
        public String itemId;
        public String separatorPath;
        public String framePicUrl;
        /**
         * These three int times and isFree default to 0 when absent.
         */
        public int previewtime;
        public int begintime;
        public int endtime;
        public int isFree;
        public List<TagsBean> tags;

        /**
         * Matches only a tag exactly equal to "4K" or "4k": for tags "高清" and "4k" it returns
         * true, while "4K HDR" returns false. A null tags list returns false, and a null tag
         * string compares as "" through getTag.
         */
        public boolean has4k(){
            if(tags != null){
                for (TagsBean bean : tags) {
                   if ( bean.getTag().equals("4K") || bean.getTag().equals("4k") ){
                       return true;
                   }
                }
                return false;
            }else{
                return false;
            }
        }

        public int getIsFree() {
            return isFree;
        }

        public int getBegintime() {
            return begintime;
        }

        public int getEndtime() {
            return endtime;
        }

        public String getFramePicUrl() {
            return framePicUrl;
        }


        /**
         * itemId and currectPlayID are returned as "" when null. The other getters here, such as
         * getFramePicUrl and getSeparatorPath, may return null.
         */
        public String getItemId() {
            return itemId != null ? itemId : "";
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public int getPreviewtime() {
            return previewtime;
        }

        public String getSeparatorPath() {
            return separatorPath;
        }

        public String getCurrectPlayID() {
            return currectPlayID != null ? currectPlayID : "";
        }


        public static class TagsBean {
            public String tag;
            public List<ItemsBean> items;

            public String getTag() {
                return tag != null ? tag : "";
            }

            public List<ItemsBean> getItems() {
                return items;
            }

            /**
             * Only channelId and contentId have setters. All getters in this class return fields
             * as stored, including null.
             */
            public static class ItemsBean {
                public int rate;
                public String playUrl;
                public String videotype;
                public String audiotype;
                public String channelId;
                public String contentId;

                public String getAudiotype() {
                    return audiotype;
                }

                public String getPlayUrl() {
                    return playUrl;
                }


                public int getRate() {
                    return rate;
                }

                public String getVideotype() {
                    return videotype;
                }

                public String getChannelId() {
                    return channelId;
                }

                public void setChannelId(String channelId) {
                    this.channelId = channelId;
                }

                public String getContentId() {
                    return contentId;
                }

                public void setContentId(String contentId) {
                    this.contentId = contentId;
                }
            }
        }
    }
}
