/*
 * Parses a category page JSON response into a tree of nested models: a root Cat, child Cats,
 * layout Elements, and AssetElements that each carry Detail entries. CatData.from reads the "data"
 * object and builds each child by creating an inner instance and calling its own from, and in
 * every subclass that call first runs BaseElement.from for the shared layout, name, URL and
 * selection fields. Lists are refilled in place by parsing, and the getters return the lists held
 * in the fields. The nested types are inner classes, so each instance is bound to the CatData that
 * created it, and serializing one also serializes that enclosing CatData.
 */
package com.nornezo.tv.page.detail.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatData extends Model implements Serializable {


    private static final long serialVersionUID = 1L;

    /**
     * Fields shared by every parsed node; Cat hides name and selected with its own fields of the
     * same names.
     */
    public class BaseElement extends Model implements Serializable {
        private static final long serialVersionUID = 1L;
        private String layout;
        private int selected;
        private String name;
        private String jsonUrl;
        private String picUrl;
        private String recommendUrl;

        public BaseElement() {

        }

        /**
         * Copies only layout, name and jsonUrl; selected stays 0 and picUrl and recommendUrl stay
         * null.
         */
        public BaseElement(BaseElement bmodel) {
            this.layout = bmodel.layout;
            this.name = bmodel.name;
            this.jsonUrl = bmodel.jsonUrl;
        }

        public void setLayout(String layout) {
            this.layout = layout;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setJsonUrl(String jsonUrl) {
            this.jsonUrl = jsonUrl;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public String getLayout() {
            return layout;
        }

        public String getName() {
            return name;
        }

        public String getJsonUrl() {
            return jsonUrl;
        }

        public int getSelected() {
            return selected;
        }

        public String getRecommendUrl() {
            return recommendUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPicUrl() {
            return this.picUrl;
        }

        @Override
        public boolean from(JSONObject json) {
            // A null json returns false and leaves every field as it was; optString gives an empty
            // string for a missing key, so the fallbacks below test for empty rather than null.
            if (json != null) {
                this.layout = json.optString("layout");
                this.name = json.optString("name");
                this.jsonUrl = json.optString("jsonUrl");
                this.selected = json.optInt("selected");
                this.recommendUrl = json.optString("recommendUrl");
                this.picUrl = json.optString("picUrl");
                // Name falls back first to "title", then to "content"; for {"content":"Live"} both
                // checks run and name ends up "Live".
                if (TextUtils.isEmpty(this.name)) {
                    this.name = json.optString("title");

                }
                if (TextUtils.isEmpty(this.name)) {
                    this.name = json.optString("content");

                }

                // An empty jsonUrl falls back to the "json" key.
                if (TextUtils.isEmpty(this.jsonUrl)) {
                    this.jsonUrl = json.optString("json");
                }

                return true;
            }
            return false;
        }

    }

    /**
     * Adds nothing to BaseElement; its from only delegates, so a detail entry keeps just the
     * shared fields.
     */
    public class Detail extends BaseElement implements Serializable {
        private static final long serialVersionUID = 1L;

        public Detail() {
        }

        @Override
        public boolean from(JSONObject json) {
            return super.from(json);
        }
    }

    /**
     * Its private name and selected hide the inherited fields, and getName, setName and
     * getSelected here act only on these copies.
     */
    public class Cat extends BaseElement implements Serializable {
        private static final long serialVersionUID = 1L;
        private int catId;
        private String name;
        private String bgImage;
        private int catProp;
        private int catType;
        private String engName;
        private String bgColor;

        private int selected;

        public String getBgImage() {
            return bgImage;
        }

        public int getCatType() {
            return catType;
        }

        public String getEngName() {
            return engName;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getAssetListUrl() {
            return assetListUrl;
        }

        public int getCatProp() {
            return catProp;
        }

        public int getSelected() {
            return selected;
        }

        /**
         * Reads this class's own name, so the title/content fallback of BaseElement.from never
         * shows here: for {"title":"Sports"} the inherited field holds "Sports" but getName
         * returns "".
         */
        public String getName() {
            if (TextUtils.isEmpty(name))
                return "";
            else
                return name;
        }


        public void setName(String name) {
            this.name = name;
        }

        public int getCatId() {
            return catId;
        }

        public void setCatId(int catId) {
            this.catId = catId;
        }

        private String assetListUrl;

        @Override
        public boolean from(JSONObject json) {
            // Shared fields are parsed first; a null json stops here with false.
            if (super.from(json)) {
                bgImage = json.optString("bgImage");
                catType = json.optInt("catType");
                engName = json.optString("engName");
                bgColor = json.optString("bgColor");
                assetListUrl = json.optString("assetListUrl");
                // A missing catProp becomes -1, while a missing catId or catType becomes 0.
                catProp = json.optInt("catProp", -1);
                selected = json.optInt("selected");
                // Sets the hidden name with no fallback; the inherited name set by super.from
                // stays separate.
                name = json.optString("name");
                catId = json.optInt("catId", 0);
                return true;
            }
            return false;
        }

    }

    /**
     * One listed item; details holds its nested Detail entries in JSON order.
     */
    public class AssetElement extends BaseElement implements Serializable {

        private static final long serialVersionUID = 1L;
        private String id;
        private String title;
        private String summary;
        private String datetime;
        private int catId;
        private String catName;
        private int total;
        private List<Detail> details = new ArrayList<Detail>();
        private String bgImage;
        private String assetType;
        private String playUrl;
        private String points;
        private String cmark;
        private String csJsonUrl;
        private String periodJsonUrl;
        private String csLayout;
        private String time;
        private int nowItem;
        private int itemNum;

       private  String  nowItemUrl;

        public int getCatId() {
            return catId;
        }

        public String getId() {
            return id;
        }

        /**
         * getTitle, getSummary and getDatetime map null or empty to "", so their results can be
         * used without a null check.
         */
        public String getTitle() {
            if (TextUtils.isEmpty(title))
                return "";
            else
                return title;
        }

        public String getSummary() {
            if (TextUtils.isEmpty(summary))
                return "";
            else
                return summary;
        }

        public String getDatetime() {
            if (TextUtils.isEmpty(datetime))
                return "";
            else
                return datetime;
        }

        public String getCatName() {
            return this.catName;
        }

        public int getTotal() {
            return this.total;
        }

        public String getBgImage() {
            return this.bgImage;
        }

        public String getAssetType() {
            return this.assetType;
        }

        public String getPlayUrl() {
            return this.playUrl;
        }

        public void setPlayUrl(String mPlayUrl) {
            this.playUrl = mPlayUrl;

        }

        public List<Detail> getDetails() {
            return this.details;
        }

        public String getPoints() {
            return this.points;
        }

        public void setPoints(String points) {
            this.points = points;

        }

        public String getCmark() {
            return this.cmark;
        }

        public void setCmark(String cmark) {
            this.cmark = cmark;

        }

        public String getCsJsonUrl() {
            return csJsonUrl;
        }

        public String getCsLayout() {
            return csLayout;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getNowItem() {
            return nowItem;
        }

        public void setNowItem(int nowItem) {
            this.nowItem = nowItem;
        }

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        public String getPeriodJsonUrl() {
            return periodJsonUrl;
        }

        public void setPeriodJsonUrl(String periodJsonUrl) {
            this.periodJsonUrl = periodJsonUrl;
        }

        public String getNowItemUrl() {
            return nowItemUrl;
        }

        public void setNowItemUrl(String nowItemUrl) {
            this.nowItemUrl = nowItemUrl;
        }

        @Override
        public boolean from(JSONObject json) {
            if (super.from(json)) {
                this.id = json.optString("id");
                this.title = json.optString("title");
                this.time = json.optString("time");
                this.summary = json.optString("summary");
                this.datetime = json.optString("datetime");
                this.assetType = json.optString("assetType");
                this.catId = json.optInt("catId");
                this.catName = json.optString("catName");
                this.total = json.optInt("total");
                this.bgImage = json.optString("bgImage");
                this.points = json.optString("points");
                this.cmark = json.optString("cmark");
                // These three, like nowItemUrl below, default to "" when the key is absent.
                this.csJsonUrl = json.optString("csJsonUrl", "");
                this.periodJsonUrl = json.optString("periodJsonUrl", "");
                this.csLayout = json.optString("csLayout", "");

                // nowItem reads as -1 when absent, unlike itemNum, which falls to 0.
                this.nowItem = json.optInt("nowItem", -1);
                this.itemNum = json.optInt("itemNum");
                this.nowItemUrl=json.optString("nowItemUrl","");

                // Clearing first means a second from call on the same object replaces the details
                // instead of appending to them.
                details.clear();
                JSONArray array = json.optJSONArray("details");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Detail e = new Detail();
                        // A non-object array entry gives null here, so from returns false, yet an
                        // empty Detail (null strings, selected 0) is still added, keeping list
                        // positions aligned with the JSON array.
                        e.from(array.optJSONObject(i));
                        details.add(e);
                    }
                }

                return true;
            }
            return false;
        }

    }

    /**
     * A layout slot on the page, with its text, colors and the assets listed under "assetsList".
     */
    public class Element extends BaseElement implements Serializable {
        private static final long serialVersionUID = 1L;
        private String eid;
        private String position;
        private String tbgColor;
        private int elementType;
        private String description;
        private String content;
        private String title;

        private String nameColor;

        public String getDescColor() {
            return descColor;
        }

        public String getNameColor() {
            return nameColor;
        }

        public String getSummaryColor() {
            return summaryColor;
        }

        private String descColor;
        private String summaryColor;
        private int linkType;

        /**
         * Copies the three base fields plus eid, title, elementType and summary; position, colors,
         * content, description and linkType keep their defaults and assets starts empty.
         */
        public Element(Element emodel) {
            super(emodel);
            this.eid = emodel.eid;
            this.title = emodel.title;
            this.elementType = emodel.elementType;
            this.summary = emodel.summary;
        }

        public Element() {
            super();
        }

        public String getEid() {
            return eid;
        }

        public String getPosition() {
            return position;
        }

        public String getTbgColor() {
            return tbgColor;
        }

        public int getElementType() {
            return elementType;
        }

        public String getDescription() {
            return description;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public List<AssetElement> getAssets() {
            return assets;
        }

        private String summary;
        private List<AssetElement> assets = new ArrayList<AssetElement>();

        public String getSummary() {
            return summary;
        }

        @Override
        public boolean from(JSONObject json) {
            if (super.from(json)) {
                this.eid = json.optString("eid");
                this.position = json.optString("position");
                this.tbgColor = json.optString("tbgColor");
                this.elementType = json.optInt("elementType");
                this.description = json.optString("description");
                this.content = json.optString("content");
                this.title = json.optString("title");
                this.linkType = json.optInt("linkType");
                this.summary = json.optString("summary");
                this.nameColor = json.optString("nameColor");
                this.descColor = json.optString("descColor");
                this.summaryColor = json.optString("summaryColor");
                // For elementType 0 the content replaces picUrl:
                // {"elementType":0,"content":"a.png","picUrl":"b.png"} leaves getPicUrl()
                // returning "a.png"; a missing elementType also reads as 0 and takes this branch.
                if (elementType == 0) {
                    this.setPicUrl(content);
                }

                // Emptied before refilling, so a reparse replaces the list; the source key is
                // "assetsList", not "assets".
                assets.clear();

                JSONArray array = json.optJSONArray("assetsList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        AssetElement e = new AssetElement();
                        e.from(array.optJSONObject(i));
                        assets.add(e);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Stays null until from finds a "data" object.
     */
    private Cat cat;
    private int total = 0;
    private List<Cat> childCats = new ArrayList<>();
    private List<Element> elements = new ArrayList<>();
    private List<AssetElement> assets = new ArrayList<>();

    public Cat getCat() {
        return cat;
    }

    public int getTotal() {
        return total;
    }

    public List<Cat> getChildCats() {
        return childCats;
    }

    public List<Element> getElements() {
        return elements;
    }

    public List<AssetElement> getAssets() {
        return assets;
    }

    public CatData() {

    }

    @Override
    public boolean from(JSONObject json) {
        // Everything below runs only if the inherited Model.from returns true, and that result is
        // also what this method returns.
        if (super.from(json)) {
            JSONObject dataJson = json.optJSONObject("data");
            // Without a "data" object nothing changes but true is still returned, so cat can be
            // null after a successful call.
            if (dataJson != null) {
                this.cat = new Cat();
                // The category may be nested under "cat" or spread over data itself; in the second
                // case data's own "name", "catId" and other keys become the category's.
                if (dataJson.optJSONObject("cat") != null) {
                    this.cat.from(dataJson.optJSONObject("cat"));
                } else {
                    this.cat.from(dataJson);
                }

                // childCats and elements are emptied before refilling, so a repeated parse
                // replaces them.
                childCats.clear();

                JSONArray array = dataJson.optJSONArray("childCats");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Cat c = new Cat();
                        // As with details, a non-object entry still adds a Cat; its from returns
                        // early, so its catProp stays 0 rather than the -1 a parsed missing key
                        // would give.
                        c.from(array.optJSONObject(i));
                        childCats.add(c);
                    }
                }

                elements.clear();
                array = dataJson.optJSONArray("elements");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        Element e = new Element();
                        e.from(array.optJSONObject(i));
                        elements.add(e);
                    }
                }
                // Top-level assets come from "data.assets", separate from each Element's
                // "assetsList".
                array = dataJson.optJSONArray("assets");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        AssetElement e = new AssetElement();
                        e.from(array.optJSONObject(i));
                        assets.add(e);
                    }
                }

                // Read last, and 0 when absent.
                this.total = dataJson.optInt("total");
            }
            return true;
        }
        return false;
    }
}
