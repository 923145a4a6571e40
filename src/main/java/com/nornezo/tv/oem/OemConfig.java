/*
 * Mutable bean for one OEM entry (code, title, url, flag) plus the content and pay fields a player
 * reads. Each setter returns the same object so calls can be chained, e.g. new
 * OemConfig().setCode(1).setTitle(t).setUrl(u); nothing is validated, and unset fields stay null
 * or 0.
 */
package com.nornezo.tv.oem;

public class OemConfig {

    /**
     * Public as well as exposed through getCode and setCode; both routes read and write the same
     * value.
     */
    public int code;
    private String title;
    private String url;
    private int flag;

    public int getCode() {
        return code;
    }

    public OemConfig setCode(int code) {
        this.code = code;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public OemConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public OemConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getFlag() {
        return flag;
    }

    public OemConfig setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    /** What a player's pay checks read (BasePriceQuery, AuthAdPlayerView): the content and its pay terms. */
    private String filmTitle;
    private int type;
    private int previewTime;
    private String contentId;
    private String channelId;
    private int payType;
    private String packageId;

    public String getFilmTitle() {
        return filmTitle;
    }

    public OemConfig setFilmTitle(String filmTitle) {
        this.filmTitle = filmTitle;
        return this;
    }

    public int getType() {
        return type;
    }

    public OemConfig setType(int type) {
        this.type = type;
        return this;
    }

    /** The free trial, in seconds (0: none). */
    public int getPreviewTime() {
        return previewTime;
    }

    public OemConfig setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
        return this;
    }

    public String getContentId() {
        return contentId;
    }

    public OemConfig setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public OemConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public int getPayType() {
        return payType;
    }

    public OemConfig setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    /**
     * There is no separate asset field: this returns contentId, so setContentId and buildPayload
     * both change it.
     */
    public String getAssetId() {
        return contentId;
    }

    public String getPackageId() {
        return packageId;
    }

    public OemConfig setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    /** The payload a player carries for the asset it plays. */
    public OemConfig buildPayload(String assetId) {
        // Overwrites contentId, which getContentId and getAssetId then return; other fields keep
        // their values and the same object comes back for chaining.
        this.contentId = assetId;
        return this;
    }
}
