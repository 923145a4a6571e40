/*
 * Maps a status code and a list of entries, each holding one isYP flag.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of a detail page's video-ad ("vdy") switch (DetailPresenter.requestVdy): whether the
 * program carries that ad.
 */
public class VdyRequestResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    /**
     * Null when absent; the flag is read from the list entries, and the list can be empty.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Reads false when the key is missing.
         */
        private boolean isYP;

        public boolean isYP() {
            return isYP;
        }
    }
}
