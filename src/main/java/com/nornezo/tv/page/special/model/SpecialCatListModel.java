/*
 * Holds the parsed category list response, made up of a status code, a message and a data object.
 * The data object carries a header detail, extra pay parameters and the block list, and the
 * presenter reads only the block list.
 */
package com.nornezo.tv.page.special.model;

import java.util.List;

public class SpecialCatListModel {

    public int code;
    public DataBean data;
    public String message;

    public static class Detail {

        public int id;
        public String title;
        public String desc;
        public String type;
        public String titleColor;
        public String descColor;
        public String bgColor;
        public String bgPicUrl;
    }

    public static class ExtParams {

        public String payButtonUrl;
        public String payPic;
    }

    public static class DataBean {

        public Detail detail;
        public ExtParams extParams;

        public List<SpecialCatBean> block;
    }
}
