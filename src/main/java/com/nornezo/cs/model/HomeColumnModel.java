/*
 * Holds one home tile's data on top of SpecialColumnModel: placement, link type, pictures, corner
 * mark, carousel time and the page it opens, plus a channel and video sources. Most fields come
 * only from deserialization; four have setters so later code can fill or change them: cornerIcon,
 * carouselTime, parentLayout and parentTitle.
 */
package com.nornezo.cs.model;

import java.util.ArrayList;
import java.util.Map;

/**
 * One tile of a home column (the column's jsonUrl, read by HomeColumnProtocol): its span in the
 * page grid, link type (7 and 8 play live, the video sources play in place), pictures, corner
 * icon, carousel time and the layout/jsonUrl it opens; the page sets the column's layout and title
 * on it (parentLayout, parentTitle).
 */
public class HomeColumnModel extends SpecialColumnModel {

    private static final long serialVersionUID = 1L;

    private long eid;
    private String traceid;
    /**
     * rowspan and colspan are the tile's span in the grid; 0 when the JSON omits them.
     */
    private int rowspan;
    private int colspan;
    private int linkType;
    private String csLayout;
    private String csJsonUrl;
    private String summary;
    private String points;
    private int aliRecommend;
    private String cmark;
    private String cornerIcon;
    private int carouselTime;
    /**
     * Null when the JSON omits it; getCornerIcon does not consult it, so resolving cmark through
     * it is left to the caller.
     */
    private Map<String, String> cornerIconMap;
    /**
     * Initialised empty, but deserialization can still set it to null, for example from an
     * explicit JSON null.
     */
    private ArrayList<PicUrl> picUrlList = new ArrayList<>();
    private ArrayList<VideoModel> videoSourceList;
    private ChannelListModel channel;
    private String parentLayout;
    private String parentTitle;

    public long getEid() {
        return eid;
    }

    public String getTraceid() {
        return traceid;
    }

    public int getRowspan() {
        return rowspan;
    }

    public int getColspan() {
        return colspan;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getCsLayout() {
        return csLayout;
    }

    public String getCsJsonUrl() {
        return csJsonUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getPoints() {
        return points;
    }

    public int getAliRecommend() {
        return aliRecommend;
    }

    /** The corner mark; its icon comes from the column's corner icon map (cmark to picture). */
    public String getCmark() {
        return cmark;
    }

    public String getCornerIcon() {
        return cornerIcon;
    }

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public int getCarouselTime() {
        return carouselTime;
    }

    public void setCarouselTime(int carouselTime) {
        this.carouselTime = carouselTime;
    }

    public Map<String, String> getCornerIconMap() {
        return cornerIconMap;
    }

    public ArrayList<PicUrl> getPicUrlList() {
        // Replaces a null list with an empty one and keeps it, so callers can iterate or add
        // without a null check.
        if (picUrlList == null) {
            picUrlList = new ArrayList<>();
        }
        return picUrlList;
    }

    public ArrayList<VideoModel> getVideoSourceList() {
        // Unlike getPicUrlList, this may return null.
        return videoSourceList;
    }

    public ChannelListModel getChannel() {
        return channel;
    }

    public String getParentLayout() {
        return parentLayout;
    }

    public void setParentLayout(String parentLayout) {
        this.parentLayout = parentLayout;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }
}
