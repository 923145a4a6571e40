/*
 * Holds the page's search layout and URL at the top level, and three separate lists of programs,
 * each entry shaped like an activity list entry. There is no data wrapper as in the other models,
 * so these fields are read from the top level of the reply.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The children's "all like" page (ActivityChildrenAllLike, read with Gson from its dataUrl): three
 * rows of programs and the search entry (its layout and searchUrl).
 */
public class ChildrenAllLikeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String layout;
    private String searchUrl;
    private List<ListBean> row1;
    private List<ListBean> row2;
    private List<ListBean> row3;

    public String getLayout() {
        return layout;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public List<ListBean> getRow1() {
        return row1;
    }

    public List<ListBean> getRow2() {
        return row2;
    }

    public List<ListBean> getRow3() {
        return row3;
    }

    /** A program of a row, as the home's activity list holds its entries. */
    public static class ListBean extends ActivityRequestResultBean.DataBean.ListBean {
        private static final long serialVersionUID = 1L;
    }
}
