package com.hpplay.premium;

/**
 * Ad event callbacks. onVideoProgress reports playback progress together with a visibility value.
 */
public interface ADcallback {
    public void onAdClicked();      ///广告被点击

    public void onLoadError();    ///AD 数据解析失败

    public void onAdLoaded();    ///AD 数据解析成功

    public void onVideoStart();    ///播放广告开始

    public void onVideoProgress(int progress, int visibility);    ///播放广告进度

    public void onVideoEnd();    ///播放广告结束

    public void onAdMute();    ///静音

    public void onAdUnmute();    ///取消静音

    public void onAdImpression();    ///广告展示

    public void onBackpress();    ///退出播放
}
