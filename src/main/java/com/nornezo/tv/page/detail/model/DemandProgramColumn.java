/*
 * Holds a program-column on-demand response (code, message, data) and derives display values from
 * it. Data holds a column Cat, paging numbers and a list of CatData.AssetElement. The outer
 * accessors walk from data to cat or to the first asset and fall back to "", 0 or null when any
 * link is missing. The nested classes have public fields and setters but do no parsing, so
 * whatever builds the object fills them; being inner classes, each needs an enclosing
 * DemandProgramColumn instance.
 */
package com.nornezo.tv.page.detail.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电视栏目点播内容
 */
public class DemandProgramColumn implements Serializable {
    private static final long serialVersionUID = -9017393007083105656L;

    public int code;

    public DemandProgramColumn() {
    }

    /**
     * Returns data.cat.catName, or "" when data, cat or the name is missing.
     */
    public String getAssetTitle() {
        String title = "";
        if (null != data) {
            if (null != data.getCat())
                title = data.getCat().getCatName();
        }
        return TextUtils.isEmpty(title) ? "" : title;
    }


    /**
     * Starts from the first asset's title and narrows it to the first run of eight digits if there
     * is one: "Show 12345678 part 2" gives "12345678", "Show part 2" is returned whole, and a
     * longer run such as "123456789" gives its first eight digits.
     */
    public String getTime() {
        String time = "";
        if (null != data) {
            if (null != data.getAssets() && data.getAssets().size() > 0) {
                time = data.getAssets().get(0).getTitle();
                // The pattern is compiled on each call; getTitle never returns null, so the
                // matcher always gets a string.
                Pattern p = Pattern.compile("(\\d{8})");
                Matcher m = p.matcher(data.getAssets().get(0).getTitle());
                if (m.find()) {
                    time = m.group();
                }
            }
        }
        return TextUtils.isEmpty(time) ? "" : time;
    }

    /**
     * Prefers the column's description and uses the first asset's summary only when cat is missing
     * or its description is empty; otherwise returns "".
     */
    public String getSynopsis() {
        String synopsis = "";
        if (null != data) {
            if (null != data.getCat() && !TextUtils.isEmpty(data.getCat().description)) {
                synopsis = data.getCat().description;
            } else if (null != data.getAssets() && data.getAssets().size() > 0) {
                synopsis = data.getAssets().get(0).getSummary();
            }
        }
        return TextUtils.isEmpty(synopsis) ? "" : synopsis;
    }


    /**
     * 0 when data is null.
     */
    public int getTotal() {
        int total = 0;
        if (null != data)
            total = data.getTotal();
        return total;
    }


    /**
     * Returns null when data or assets is missing or postion is at or past the end; a negative
     * postion passes the size check and get then throws, so callers must pass a non-negative
     * index.
     */
    public  CatData.AssetElement getAssetAt(int postion) {
        if (null != data) {
            if (null != data.getAssets() && data.getAssets().size() > postion)
                return data.getAssets().get(postion);
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when there are no assets; a non-null result is the
     * list held by data itself.
     */
    public List<CatData.AssetElement> getAsset() {
        if (null != data) {
            if (null != data.getAssets() && data.getAssets().size() > 0)
                return data.getAssets();
        }
        return null;
    }

    /**
     * Gives "" rather than null when data, cat or the picture URL is missing.
     */
    public String getCatPicUrl() {
        String picUrl = "";
        if (null != data) {
            if (null != data.getCat() && !TextUtils.isEmpty(data.getCat().getPicUrl()))
                picUrl = data.getCat().getPicUrl();
        }
        return picUrl;
    }

    /**
     * 0 when data or cat is missing.
     */
    public int getCatId() {
        int catid = 0;
        if (null != data) {
            if (null != data.getCat())
                catid = data.getCat().getCatId();
        }
        return catid;
    }

    public String message;
    /**
     * code, message and data are public and can be set directly or through the setters.
     */
    public Data data;


    public DemandProgramColumn(int code, Data data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * Paged content of the column; page and total are stored as given, with no check against the
     * size of assets.
     */
    public class Data implements Serializable {
        private static final long serialVersionUID = -9017393007083105656L;
        public Cat cat;
        public int total;
        public int page;
        public String recommendUrl;
        public String recAssetsUrl;
        public String recTitle;
        public List<CatData.AssetElement> assets;

        public String getRecAssetsUrl() {
            return recAssetsUrl;
        }

        public String getRecommendUrl() {
            return recommendUrl;
        }

        public String getRecTitle() {
            return recTitle;
        }

        public List<CatData.AssetElement> getAssets() {
            return assets;
        }

        public void setAssets(List<CatData.AssetElement> assets) {
            this.assets = assets;
        }

        public Cat getCat() {
            return cat;
        }

        public void setCat(Cat cat) {
            this.cat = cat;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public Data() {

        }

        /**
         * Leaves cat and the three recommendation fields null.
         */
        public Data(List<CatData.AssetElement> assets, int page, int total) {
            this.assets = assets;
            this.page = page;
            this.total = total;
        }
    }

    /**
     * Column metadata; description feeds getSynopsis, picUrl feeds getCatPicUrl and catName feeds
     * getAssetTitle.
     */
    public class Cat implements Serializable {
        private static final long serialVersionUID = -9017393007083105656L;

        public int catId;
        public String catName;
        public String pcatName;
        public String pengName;
        public String picUrl;
        public String bgImage;
        public String bgColor;
        public String nameColor;
        public String description;


        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public String getCatName() {
            return catName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public String getNameColor() {
            return nameColor;
        }

        public void setNameColor(String nameColor) {
            this.nameColor = nameColor;
        }

        public String getPcatName() {
            return pcatName;
        }

        public void setPcatName(String pcatName) {
            this.pcatName = pcatName;
        }

        public String getPengName() {
            return pengName;
        }

        public void setPengName(String pengName) {
            this.pengName = pengName;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public class Asset implements Serializable {
        private static final long serialVersionUID = -9017393007083105656L;

        public int id;
        public String title;
        public String summary;
        public String layout;
        public String jsonUrl;
        public String picUrl;

        public String datetime;
        public int catId;

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public String getLayout() {
            return layout;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
