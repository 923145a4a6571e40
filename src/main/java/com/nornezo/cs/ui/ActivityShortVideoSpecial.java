package com.nornezo.cs.ui;

/**
 * 短视频专题（布局编码News_Subject_TP1）：专题的背景图和横向节目列表，由ActivityFilmSpecial展示
 */
public class ActivityShortVideoSpecial extends ActivityFilmSpecial {
}
