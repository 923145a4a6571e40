/*
 * Pairs a title with a list of items; getTitle turns a null title into "", and the two-argument
 * constructor stores the given list itself, even null.
 */
package com.nornezo.tv.page.detail.model;

import java.util.ArrayList;
import java.util.List;

public class DetaiCommonRecyclverModel <T>{

    public String title;

    public List<T> data = new ArrayList<>();
    public DetaiCommonRecyclverModel(){}
    public DetaiCommonRecyclverModel(String title, List<T> data) {
        this.title = title;
        this.data = data;
    }

    public String getTitle() {
        return null == title ? "" : title;
    }

    public List<T> getData() {
        return data;
    }
}
