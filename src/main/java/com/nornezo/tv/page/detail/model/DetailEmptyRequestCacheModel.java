/*
 * Holds the picture, titles, row position, widget code and tag data of one row entry as public
 * fields, read through getters.
 */
package com.nornezo.tv.page.detail.model;

public class DetailEmptyRequestCacheModel {

    public String picUrl;
    public String itemTitle;
    public int position;
    public String title;
    public String widgetCode;
    public TagBean.DataBean tagBean;

    /**
     * The string getters turn null into an empty string. getTagBean may still return null, and
     * position defaults to 0.
     */
    public String getPicUrl() {
        return picUrl!=null?picUrl:"";
    }

    public String getItemTitle() {
        return itemTitle!=null?itemTitle:"";
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title!=null?title:"";
    }

    public String getWidgetCode() {
        return widgetCode!=null?widgetCode:"";
    }

    public TagBean.DataBean getTagBean() {
        return tagBean;
    }
}
