/*
 * Holds one page of a category's assets together with the category, the total, and the
 * recommendation title and addresses. Fields are public and also exposed through getters, so they
 * can be filled by a reader or by the constructors. Data and Cat are inner, not static, classes,
 * so each instance needs an enclosing DemandProgramColumn to be created and keeps a reference to
 * it, which Java serialization writes along with it.
 */
package com.nornezo.cs.model;

import java.io.Serializable;
import java.util.List;

/**
 * A column of short videos (a category's page of assets) as the CMS answers it: the category, the
 * page, the total and the assets; the recommendation list's title and address.
 */
public class DemandProgramColumn implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public Data data;

    public DemandProgramColumn() {
    }

    /**
     * Takes code, data, message in that order, which differs from the field order.
     */
    public DemandProgramColumn(int code, Data data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public Cat cat;
        public String catName;
        public int total;
        public int page;
        public String recommendUrl;
        public String recAssetsUrl;
        public String recTitle;
        public List<CatData.AssetElement> assets;

        public Data() {
        }

        /**
         * Fills only the page fields; cat, catName and the recommendation fields stay null.
         */
        public Data(List<CatData.AssetElement> assets, int page, int total) {
            this.assets = assets;
            this.page = page;
            this.total = total;
        }

        public Cat getCat() {
            return cat;
        }

        public String getCatName() {
            return catName;
        }

        public int getTotal() {
            return total;
        }

        public int getPage() {
            return page;
        }

        public String getRecommendUrl() {
            return recommendUrl;
        }

        public String getRecAssetsUrl() {
            return recAssetsUrl;
        }

        public String getRecTitle() {
            return recTitle;
        }

        public List<CatData.AssetElement> getAssets() {
            return assets;
        }
    }

    public class Cat implements Serializable {
        private static final long serialVersionUID = 1L;
        public int catId;
        public String catName;
        public String picUrl;
        /**
         * Has no getter; it is read through the public field.
         */
        public String description;

        public int getCatId() {
            return catId;
        }

        public String getCatName() {
            return catName;
        }

        public String getPicUrl() {
            return picUrl;
        }
    }
}
