/*
 * Holds one banner as parsed from the banner service, with no logic beyond reading where its goods
 * are placed. The picture's size and the goods' size are strings, and the three coordinate strings
 * say where up to three goods sit on the picture; getCoordinateSize tells how many of them can be
 * drawn.
 */
package com.yunos.tvbuyview.model;

import com.zalriria.common.bean.GoodItem;

import java.util.List;

/**
 * A business (banner) as the banner service answers it for an activity code: its picture, the zalririaSDK://
 * uri it opens, the goods drawn into the picture and where ({@link UiInfoBean}).
 */
public class BannerInfoBean {
    private String id;
    private String title;
    private String type;
    private String pic;
    /** The banner picture's size (pixels, as text). */
    private String width;
    private String height;
    private String uri;
    private String actionId;
    private String activityCode;
    private String success;
    /**
     * The goods drawn on the picture; getCoordinateSize never counts more than this list holds.
     */
    private List<GoodItem> goodItems;
    /**
     * When this is null, getCoordinateSize returns 0.
     */
    private UiInfoBean uiInfoBean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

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

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<GoodItem> getGoodItems() {
        return goodItems;
    }

    public void setGoodItems(List<GoodItem> goodItems) {
        this.goodItems = goodItems;
    }

    public UiInfoBean getUiInfoBean() {
        return uiInfoBean;
    }

    public void setUiInfoBean(UiInfoBean uiInfoBean) {
        this.uiInfoBean = uiInfoBean;
    }

    /** How many goods the picture places: the coordinates given, no more than the goods there are. */
    public int getCoordinateSize() {
        // If either part is missing, nothing can be placed, so the count is 0.
        if (uiInfoBean == null || goodItems == null) {
            return 0;
        }
        int size = 0;
        for (String coordinate : new String[]{uiInfoBean.coordinate_1, uiInfoBean.coordinate_2,
                uiInfoBean.coordinate_3}) {
            // A coordinate counts only when it has a comma, and its numbers are not checked here.
            // Example: "12,40", null and "80,40" with one good give min(2, 1) = 1.
            if (coordinate != null && coordinate.contains(",")) {
                size++;
            }
        }
        return Math.min(size, goodItems.size());
    }

    /** The goods' size in the banner picture (pixels, as text) and their places, each "left,top". */
    public static class UiInfoBean {
        private String width;
        private String height;
        /**
         * Read by getCoordinateLeft and getCoordinateTop. A coordinate without a comma is not
         * counted by getCoordinateSize, though getCoordinateLeft still parses it.
         */
        private String coordinate_1;
        private String coordinate_2;
        private String coordinate_3;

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

        public String getCoordinate_1() {
            return coordinate_1;
        }

        public void setCoordinate_1(String coordinate_1) {
            this.coordinate_1 = coordinate_1;
        }

        public String getCoordinate_2() {
            return coordinate_2;
        }

        public void setCoordinate_2(String coordinate_2) {
            this.coordinate_2 = coordinate_2;
        }

        public String getCoordinate_3() {
            return coordinate_3;
        }

        public void setCoordinate_3(String coordinate_3) {
            this.coordinate_3 = coordinate_3;
        }

        /**
         * A null coordinate or a missing part gives 0, so a coordinate without a comma has a top
         * of 0.
         */
        public int getCoordinateLeft(String coordinate) {
            return part(coordinate, 0);
        }

        /**
         * Top is the part after the first comma; anything past a second comma is ignored.
         */
        public int getCoordinateTop(String coordinate) {
            return part(coordinate, 1);
        }

        /**
         * Splits on commas and trims the chosen part: " 30 , 45" gives left 30 and top 45. A part
         * that is not a whole number, or an empty one as in ",45", makes Integer.parseInt throw
         * NumberFormatException.
         */
        private static int part(String coordinate, int index) {
            if (coordinate == null) {
                return 0;
            }
            String[] parts = coordinate.split(",");
            return parts.length > index ? Integer.parseInt(parts[index].trim()) : 0;
        }
    }
}
