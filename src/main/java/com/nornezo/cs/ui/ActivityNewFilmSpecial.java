package com.nornezo.cs.ui;

/**
 * 电影专题页第二模板（布局编码MOVIE_SUBJECT_TP2）：与第一模板同一份专题数据（背景图和横向影片列表），
 * 由ActivityFilmSpecial展示
 */
public class ActivityNewFilmSpecial extends ActivityFilmSpecial {
}
