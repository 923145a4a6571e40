/*
 * Declares the reporting calls a statistics backend provides: load and buffering events, page
 * views, playback start and progress, registration, and several click events carrying tvId,
 * videoId, videoBit and related values.
 */
package com.nornezo.statistics.restful;

import com.nornezo.statistics.VideoInfo;

public interface RestfulInterface {
    void load();
    void BufferEnd();
    void  vip_click(String endTime);
    void  pageview(String pageIdentifier, String pageUrl, String device);
    void  playstart(VideoInfo videoInfo, String eventPage);
    void  play(int cycle, int traffic);
    void  regist();
    void  detail_click(String tvId, String videoId, String videoBit, String assetType);
    void  column_click(String tvid, String videoId, String videoBit);
    void  click(int rank, String tvId, String videoId, String videoBit, String assetType);
    void  hot_click(String oui, String ntp, String mac, String sn);
}
