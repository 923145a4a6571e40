/*
 * Holds one banner's picture, uri and optional game. VenueJsonResolver.resolveBanner fills only
 * pic and uri, so gameDetail stays null for banners read there.
 */
package com.zalriria.tvvenue.bean;

import com.zalriria.common.bean.GameDetail;

import java.io.Serializable;

/** A venue's banner: its picture and the zalririaSDK:// uri it opens. */
public class BannerBean implements Serializable {
    private String pic;
    /**
     * This is what the benefit page hands to the presenter's showBanner when the banner is
     * clicked.
     */
    private String uri;
    /** The game behind a welfare banner, if any. */
    private GameDetail gameDetail;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public GameDetail getGameDetail() {
        return gameDetail;
    }

    public void setGameDetail(GameDetail gameDetail) {
        this.gameDetail = gameDetail;
    }
}
