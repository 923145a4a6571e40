/*
 * Pairs a layout-type key with a payload of any type; setData can replace the payload later.
 */
package com.nornezo.tv.page.detail.model;

public class DetailBaseRecyclerBean<T> {
    String layoutType;
    T data;
    public DetailBaseRecyclerBean(String layout,T data){
        this.layoutType = layout;
        this.data = data;
    }

    /**
     * Returns an empty string when the layout type is null or empty.
     */
    public String getLayoutType() {
        return (layoutType==null || layoutType.isEmpty())?"":layoutType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
