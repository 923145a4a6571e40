/*
 * Describes a column with flat string fields and groups nested value types for a tile's pictures,
 * play sources and live channels. The outer class holds none of the nested types as fields; they
 * are only grouped here. There are no setters, so values come only from reflection, and absent
 * keys leave fields null or zero.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * 栏目数据（标题），由CMS的栏目JSON解析: the column's title, name, layout code, data url and content,
 * with the nested beans of its pictures, its video sources and its live channels.
 */
public class SpecialColumnModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String name;
    private String layout;
    private String jsonUrl;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLayout() {
        return layout;
    }

    public String getJsonUrl() {
        return jsonUrl;
    }

    public String getContent() {
        return content;
    }

    /** A tile's pictures: the poster (bottom) and the picture drawn over it (top). */
    public static class PicUrl implements Serializable {
        private static final long serialVersionUID = 1L;

        private String topPic;
        private String bottomPic;

        public String getTopPic() {
            return topPic;
        }

        public String getBottomPic() {
            return bottomPic;
        }
    }

    /** One play source of a tile that plays in place: its rate, tag, episode and urls. */
    public static class VideoModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tag;
        /**
         * rate is a long while episode and itemId are ints; an absent number reads as 0, which
         * cannot be told apart from a real 0.
         */
        private long rate;
        private String title;
        /**
         * datetime is kept as the raw string; no date format is parsed here.
         */
        private String datetime;
        private int episode;
        private int itemId;
        /**
         * Null when absent; one source can list several URLs.
         */
        private List<String> playUrls;

        public String getTag() {
            return tag;
        }

        public long getRate() {
            return rate;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }

        public int getEpisode() {
            return episode;
        }

        public int getItemId() {
            return itemId;
        }

        public List<String> getPlayUrls() {
            return playUrls;
        }
    }

    /** A live channel of a tile that plays live. */
    public static class ChannelModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * An int id, 0 when the key is missing.
         */
        private int channelId;

        public int getChannelId() {
            return channelId;
        }
    }

    /** The live channels of a tile that plays live. */
    public static class ChannelListModel implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Has no initializer, so it is null when the response has no channelList.
         */
        private List<ChannelModel> channelList;

        public List<ChannelModel> getChannelList() {
            return channelList;
        }
    }
}
