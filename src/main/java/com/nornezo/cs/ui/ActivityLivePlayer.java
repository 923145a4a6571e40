package com.nornezo.cs.ui;

import com.nornezo.cs.widget.ActivityLiveVideoView;

/**
 * 直播（布局编码Live）：直播播放页ActivityLiveVideoView；多屏互动和投屏以本类名判断当前是否在直播
 */
public class ActivityLivePlayer extends ActivityLiveVideoView {
}
