/*
 * Holds the song list and the search entry as plain fields that Gson fills by reflection, since no
 * constructor or setter assigns layout, searchUrl or list; callers only read them through the
 * getters. The one value changed after parsing is each song's fee, which the price step writes
 * with setFee.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The children's songs (ActivityChildrenSong, read with Gson from its dataUrl): the songs, each a
 * program whose jsonUrl is its detail, and the search entry (its layout and searchUrl). A song's
 * fee (0 free, 1 paid) comes from the price query.
 */
public class ChildrenData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String layout;
    private String searchUrl;
    private List<ListBean> list;

    public String getLayout() {
        return layout;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String jsonUrl;
        /**
         * Stays -1 until setFee runs, so a song still waiting for its price differs from both 0
         * and 1; a fee key in the JSON replaces it.
         */
        private int fee = -1;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }
    }
}
