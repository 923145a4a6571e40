/*
 * Three nested levels map the answer: the outer code and message, Data with the full-screen
 * playUrl, and ChannelAllData with the grid's design size and its cells. Each ChannelData places
 * one channel with left, top, width and height in the design units of ChannelAllData, so a screen
 * position is found by scaling. For example, with a design width of 1920 and a view 960 pixels
 * wide, a cell at left 480 lands at 240.
 */
package com.nornezo.tv.page.home.ninescreen;

import java.util.List;

/**
 * The nine-screen guide page: the answer code and message, the full-screen play address and the
 * grid (its design width and height, and each channel's cell in those units).
 */
public class NineGridDataModel {
    private int code;
    private String message;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String playUrl;
        /**
         * A second field named data at this level: three data getters nest, so
         * getData().getData().getData() reaches the cell list.
         */
        private ChannelAllData data;

        public String getPlayUrl() {
            return playUrl;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public ChannelAllData getData() {
            return data;
        }

        public void setData(ChannelAllData data) {
            this.data = data;
        }

        public static class ChannelAllData {
            /**
             * The design width and height are strings while cell values are ints, so they must be
             * parsed before scaling; Integer.parseInt throws NumberFormatException on null or
             * non-numeric text.
             */
            private String width;
            private String height;
            private List<ChannelData> data;

            public String getWidth() {
                return width;
            }

            public void setWidth(String width) {
                this.width = width;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public List<ChannelData> getData() {
                return data;
            }

            public void setData(List<ChannelData> data) {
                this.data = data;
            }

            public static class ChannelData {
                /**
                 * Offsets from the grid's top-left corner, so a cell covers left to left+width and
                 * top to top+height; left 0 with width 640 fills the first third of a 1920-wide
                 * grid.
                 */
                private int left;
                private int top;
                private int width;
                private int height;
                /**
                 * The cell's own address, separate from the single playUrl held in Data.
                 */
                private String livedetailurl;

                public int getLeft() {
                    return left;
                }

                public void setLeft(int left) {
                    this.left = left;
                }

                public int getTop() {
                    return top;
                }

                public void setTop(int top) {
                    this.top = top;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                public String getLivedetailurl() {
                    return livedetailurl;
                }

                public void setLivedetailurl(String livedetailurl) {
                    this.livedetailurl = livedetailurl;
                }
            }
        }
    }
}
