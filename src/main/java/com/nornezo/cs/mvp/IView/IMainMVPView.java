package com.nornezo.cs.mvp.IView;

/**
 * 首页各栏目MVP的视图接口：各栏目的契约在此之上声明自己的回调
 */
public interface IMainMVPView {

    /**
     * 栏目页获得焦点时，按进入的方向让第一个合适的条目获得焦点
     */
    void firstRequestFocus(int direction);

    /**
     * 栏目页回到顶部
     */
    void scrollToTop();
}
