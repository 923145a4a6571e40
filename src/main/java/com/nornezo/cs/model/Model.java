/*
 * Root type for models that are filled by hand from org.json objects.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 由JSON解析的数据对象的基类：from在json不为空时返回true，子类在其后读取自己的字段
 */
public class Model implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only the null check lives here, so a subclass that skips super.from has to check for null
     * itself before it reads fields.
     */
    public boolean from(JSONObject json) {
        return json != null;
    }
}
