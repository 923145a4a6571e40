/*
 * Builds a new MediaItem on every call that prefers the system player, sends a fixed user agent,
 * and uses the auth manager's "tvid" value as the referer.
 */
package com.nornezo.tv.util;

import com.media.IMediaControl;
import com.media.MediaItem;
import com.nornezo.authsdk.AuthManager;

/**
 * 播放配置创建工厂，统一在这里管理。
 */
public class PlayerConfigFactory {

    /*
        创建播放音视频配置文件
        每次调用都创建新的实例
     */
    public static MediaItem createMediaConfig() {
        MediaItem config = new MediaItem();
        config.setPreferPlayer(IMediaControl.PreferPlayer.SYSTEM);
        config.setUserAgent("tv5.0");
        config.setReferer(AuthManager.getInstance().getValue("tvid"));
        return config;
    }
}
