/*
 * Plain constants with no fields or behaviour of their own.
 */
package com.nornezo.tvplayersdk.player;

/**
 * 播放类型：视频&广告. A play type other than VIDEO stops itself once it has played its duration.
 */
public enum PlayType {
    VIDEO, AD
}
