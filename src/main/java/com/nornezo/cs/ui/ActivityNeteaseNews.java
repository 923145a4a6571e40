package com.nornezo.cs.ui;

/**
 * 网页类型的短视频专区（网易新闻、梨视频）：在网页页面中打开其链接
 */
public class ActivityNeteaseNews extends ActivityWeb {
}
