package com.nornezo.ad;

import com.nornezo.ad.vast.model.AdExtension;

/**
 * One callback per ad lifecycle event. AdStarted and AdClickThru carry the ad's interaction
 * extension.
 */
public interface AdViewListener {
    //广告资源加载
    void AdLoaded(AdView.AdProperty adProperty);
    //广告开始播放
    void AdStarted(AdExtension extension);
    //广告暂停
    void AdPause();
    //广告恢复播放
    void AdResume();
    //广告停止播放
    void AdStopped();
    //广告被点击
    void AdClickThru(AdExtension  extension);
    //广告开始缓冲
    void AdBufferStart();
    //广告缓冲结束
    void AdBufferEnd();
    //广告被用户跳过
    void AdSkipped();
    //广告被用户关闭
    void AdUserClose();
    //广告加载失败
    void AdError();
}
