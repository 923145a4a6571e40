/*
 * Wraps the cartoon page reply, whose data reuses the activity list's entries as tabs and adds one
 * search entry.
 */
package com.nornezo.cs.model;

import java.io.Serializable;

/**
 * The cartoon page (ActivityCartoon, read with Gson from its dataUri): its tabs (each a column
 * whose jsonUrl CatProtocol reads) and its search entry.
 */
public class CartoonListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /** The tabs as the home's activity list holds its entries, and the search entry. */
    public static class DataBean extends ActivityRequestResultBean.DataBean {
        private static final long serialVersionUID = 1L;

        /**
         * ListBean here is the inherited ActivityRequestResultBean.DataBean.ListBean, so the
         * search entry has the same four fields as a tab.
         */
        private ListBean search;

        public ListBean getSearch() {
            return search;
        }
    }
}
