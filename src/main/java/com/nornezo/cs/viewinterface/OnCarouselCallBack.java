package com.nornezo.cs.viewinterface;

import com.nornezo.cs.model.RecommendRowDataModel;

/**
 * 轮播栏目（轮播、购物）的回调：行中节目被点击时在头部播放器中播放，列表回到顶部，取频道的播放数据
 */
public interface OnCarouselCallBack {

    /** 行中的节目被点击：name为统计用的位置名 */
    void onClick(RecommendRowDataModel.DataBean.ListBean itemData, String name);

    /** 列表回到顶部（露出头部播放器） */
    void onScroll();

    /** 取jsonUrl的播放数据 */
    void onGetModel(String jsonUrl);
}
