package com.nornezo.cs.mvp.IView;

/**
 * 首页各栏目MVP的视图接口：各栏目的契约在此之上声明自己的回调
 */
public interface IMainMVPView {
}
