/*
 * Holds one category block of the special page. Its assets are either embedded in the response or
 * fetched later from jsonUrl and written back into the assets field.
 */
package com.nornezo.tv.page.special.model;

import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import java.util.List;

public class SpecialCatBean {

    public List<DetailSpecialBean> assets;
    public String blockCode;
    public int blockType;
    public String explain;
    public String jsonUrl;
    public String layout;
    public More more;
    public String picUrl;
    public String summary;
    public String title;
    public String titleBgColor;
    public String titleColor;

    public static class More {
    }
}
