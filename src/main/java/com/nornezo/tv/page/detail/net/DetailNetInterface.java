/*
 * Callbacks that DetailNetHelper uses to hand back results: the whole detail model or its error,
 * and each row's JSON or error, tagged with its position, title and widget code.
 */
package com.nornezo.tv.page.detail.net;

import com.nornezo.tv.page.detail.model.DetailFullModel;

/**
 * 详情页网络接口方法
 *
 */
public interface DetailNetInterface {
    void onDetailLoadSuccess(DetailFullModel model) ;  // 详情数据加载成功
    void onDetailLoadFail(int code,String message) ;
    void onRowDataSuccess(int position, String title, String widgetCode, String json) ;
    void onRowDataFail(int position, String title, String widgetCode,int code,String message) ;
}
