/*
 * Records one pending or retried HTTP request: its kind, the row it belongs to and its URL. It
 * also keeps a retry stage counter, which the caller passes in and the class stores unchanged.
 */
package com.nornezo.tv.page.detail.model;

public class DetailHttpRequestCacheModel {
    /**http请求 切换分集 或 行请求*/
    public int requestType;
    /**行的位置*/
    public int position;
    /**行的标题*/
    public String title;
    /**行的widgetCode*/
    public String widgetCode;
    /**当前行的url*/
    public String url;

    /**
     * These are the values for requestType. The class only stores them and applies no checks.
     */
    public static final int REQUEST_ROW = 0;
    public static final int REQUEST_SERISE = 1;
    public static final int REQUEST_CHILD = 2;

    /**
     * 标记行是第几次 请求成功或失败了
     * 刚requestto 为0 失败一次 置为1；失败两次 置为2
     * 规则 1. 页面初始化时  请求第一页  请求失败的 记为0  2.没请求完时  要下一页 的 或者下一页请求失败  根据上一页 标记
     * */
    public int requestStage;

    /**
     * 由0开始 ， 若 有头信息 0顺延 1  0有头信息
     * */
    public int type;

    /**
     * Row constructor: fills position, title and widget code, and leaves type at 0.
     */
    public DetailHttpRequestCacheModel(int requestTo,int position, String title, String widgetCode, String url, int requestAgainStage) {
        this.requestType = requestTo;
        this.position = position;
        this.title = title;
        this.widgetCode = widgetCode;
        this.url = url;
        this.requestStage = requestAgainStage;
    }

    /**
     * Constructor without row details: position stays 0, and title and widgetCode stay null, which
     * their getters turn into empty strings.
     */
    public DetailHttpRequestCacheModel(int requestTo, String url, int requestAgainStage,int type){
        this.requestType = requestTo;
        this.url = url;
        this.requestStage = requestAgainStage;
        this.type = type;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title!=null?title:"";
    }

    public String getWidgetCode() {
        return widgetCode!=null?widgetCode:"";
    }

    public String getUrl() {
        return url!=null?url:"";

    }

    public int getRequestStage() {
        return requestStage;
    }

    public int getType(){
        return type;
    }

}
