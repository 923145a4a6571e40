/*
 * Reads one page of a column's assets with code, message, total, page and the asset list, all
 * private and only read through getters. Its Data is a static nested class, so unlike
 * DemandProgramColumn's it needs no enclosing instance.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a column's assets (the episode and recommendation lists read it with Gson, then keep it as a
 * DemandProgramColumn).
 */
public class DemandProgramColumnAsset implements Serializable {
    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Both stay 0 when the answer omits them.
         */
        private int total;
        private int page;
        private List<CatData.AssetElement> assets;

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }

        public List<CatData.AssetElement> getAssets() {
            return assets;
        }
    }
}
