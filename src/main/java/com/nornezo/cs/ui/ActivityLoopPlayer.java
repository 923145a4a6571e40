package com.nornezo.cs.ui;

/**
 * 循环播放器（布局编码Player_Wasu_Loop）：全屏播放器ActivityPlayer
 */
public class ActivityLoopPlayer extends ActivityPlayer {
}
