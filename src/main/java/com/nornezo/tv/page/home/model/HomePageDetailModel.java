/*
 * Serializable holder of a page's title and background picture address, so it can be written with
 * Java serialization.
 */
package com.nornezo.tv.page.home.model;

import java.io.Serializable;

/**
 * The "detail" of a home page's content answer: the page's name and its background picture.
 */
public class HomePageDetailModel implements Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable while the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String bgPicUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }
}
