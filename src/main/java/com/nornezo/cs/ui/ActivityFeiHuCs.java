package com.nornezo.cs.ui;

/**
 * 飞狐短视频专区（布局编码Fei_Hu）：短视频列表和播放，由ActivityShortVideo展示
 */
public class ActivityFeiHuCs extends ActivityShortVideo {
}
