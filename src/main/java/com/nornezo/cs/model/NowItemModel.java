/*
 * Holds a response status code, a message and a list of entries, each with an id and two integer
 * counters, nowItem and itemNum. There are no setters, so only reflection can fill the fields.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The latest episode of a series (a search result's nowItemUrl, read with Gson).
 */
public class NowItemModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    /**
     * Has no initializer, so it stays null unless the response supplies a data array.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        /**
         * Primitive fields default to 0 when their key is absent, which looks the same as a real
         * 0.
         */
        private int nowItem;
        private int itemNum;

        public String getId() {
            return id;
        }

        public int getNowItem() {
            return nowItem;
        }

        public int getItemNum() {
            return itemNum;
        }
    }
}
