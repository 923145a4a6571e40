/*
 * Holds the parameters for one video playback: identity, titles, cover, DRM values, header
 * strings, playback flags and a preferred player type. Most setters return the same instance so
 * calls can be chained, but the referer, user agent, payload and source setters return void.
 * MediaPlayerController.setVideoPath reads the film name, start position, preferred player, DRM
 * values and payload from it.
 */
package com.media;

/**
 * 视频数据
 *
 */
public class MediaItem {
    /**
     * Set by setId; null until then.
     */
    private String videoId;//节目ID
    /**
     * setTitle writes this field; filmName is separate, and only filmName is logged by the
     * controller.
     */
    private String filmTitle = "";//节目标题
    private String filmName = "";//节目标题
    private String coverUrl = "";
    /**
     * No member of this class assigns it, so it stays -1 here; the controller takes the duration
     * from the video view instead.
     */
    private double duration = -1;//视频总时长
    private int bitrate = 0;//视频码率

    /**
     * The controller reads these only for the Exo and ExoV2 player types and passes them to the
     * view as config before the path is set; no setter here changes them from empty strings.
     */
    private String drmLicenseUrl = "";
    private String drmToken = "";

    private String referer;
    private String userAgent;

    private int cacheSize = 0;//视频的缓存大小
    private boolean autoPlay = true;//是否自动播放
    private String extraTag = "";//其他附加数据

    private boolean fullScreen = true;
    private boolean loop = true;//是否单个视频循环播放

    /**
     * The controller copies this value into its retry limit in setVideoPath, so it bounds how many
     * times a failed load is reloaded; no setter here changes it from 0.
     */
    private int startPosition = 0;//开始观看的位置
    /**
     * The controller maps this to a view player type; SYSTEM and ArcSoft share one, and null
     * leaves the view's current choice unchanged.
     */
    private IMediaControl.PreferPlayer preferPlayer = IMediaControl.PreferPlayer.DEFAULT;//获取播放器的类型
    /**
     * transient keeps it out of Java serialization, so a deserialized item has a null payload;
     * only the ExoV2 branch hands it to the view.
     */
    private transient Object payload;
    private int sourceType = 0;
    private String sourceId;


    public String getVideoId() {
        return videoId;
    }

    public IMediaControl.PreferPlayer getPreferPlayer() {
        return preferPlayer;
    }

    public MediaItem setPreferPlayer(IMediaControl.PreferPlayer player) {
        preferPlayer = player;
        return this;
    }

    public String getFilmTitle() {
        return filmTitle;
    }

    public MediaItem setFilmTitle(String filmTitle) {
        this.filmTitle = filmTitle;
        return this;
    }

    public String getFilmName() {
        return filmName;
    }

    public MediaItem setFilmName(String filmName) {
        this.filmName = filmName;
        return this;
    }

    public double getDuration() {
        return duration;
    }


    public String getCoverUrl() {
        return coverUrl;
    }

    public MediaItem setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    public MediaItem setExtraTag(String tag) {
        this.extraTag = tag;
        return this;
    }

    public MediaItem setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Returns void, so unlike most setters here it cannot sit in a setter chain.
     */
    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getDrmLicenseUrl() {
        return drmLicenseUrl;
    }

    public String getDrmToken() {
        return drmToken;
    }

    public int getStartPosition() {
        return startPosition;
    }


    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    // The program's catalogue data that a player page hands over with the item.
    private String catId;
    private String ppv;
    private String prol;
    private String tvid;
    private boolean free;

    public MediaItem setId(String id) {
        this.videoId = id;
        return this;
    }

    /**
     * Alias of setFilmTitle; filmName is left as it was.
     */
    public MediaItem setTitle(String title) {
        return setFilmTitle(title);
    }

    public MediaItem setCatId(String catId) {
        this.catId = catId;
        return this;
    }

    public MediaItem setPpv(String ppv) {
        this.ppv = ppv;
        return this;
    }

    public MediaItem setProl(String prol) {
        this.prol = prol;
        return this;
    }

    public MediaItem setTvid(String tvid) {
        this.tvid = tvid;
        return this;
    }

    public MediaItem setFree(boolean free) {
        this.free = free;
        return this;
    }

    public MediaItem setPlayerType(IMediaControl.PreferPlayer playerType) {
        return setPreferPlayer(playerType);
    }
}
