/*
 * The only check is json != null; subclasses such as BodyListDataModel call it first and stop on
 * false.
 */
package com.nornezo.cs.mvp.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 由JSON解析的栏目数据的基类：parseJson在json不为空时返回true，子类在其后读取自己的字段
 */
public class IBaseDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean parseJson(JSONObject json) {
        return json != null;
    }
}
