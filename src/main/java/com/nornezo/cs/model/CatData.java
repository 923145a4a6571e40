/*
 * Parses a category page response into a tree of nested model objects. from first lets the base
 * Model accept the JSON, then reads its data object into a Cat, a list of child Cats, a list of
 * Elements that each carry AssetElements with their own Detail lists, a flat list of AssetElements
 * and a total. All nested types extend BaseElement, whose from fills the shared layout, name,
 * jsonUrl and picUrl fields before each subclass reads its own keys. The nested classes are inner,
 * not static, so each is created with this.new and keeps a reference to the enclosing CatData.
 */
package com.nornezo.cs.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatData extends Model implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Cat keeps its own name and selected fields and overrides the getters and setName to use
	 * them, so a Cat's name is the raw name key only, without the title or content fallback that
	 * BaseElement.from applies to its hidden copy.
	 */
	public class Cat extends BaseElement implements Serializable {
		private static final long serialVersionUID = 1L;

		private String bgImage; // 背景图片
		private int catType; // 分类类型
		private String engName; // 分类名称英文
		private String bgColor; // 文字背景色
		private String assetListUrl; // 增量地址
		private int catProp; // 分类属性

		private int catId; // 分类ID
		private int selected; // 该节点是否被选中
		private String name; // 名字

		public Cat() {
			super();
		}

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

		@Override
		public int getSelected() {
			return selected;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public void setName(String name) {
			this.name = name;
		}

		public int getCatId() {
			return catId;
		}

		public void setCatId(int catId) {
			this.catId = catId;
		}

		@Override
		public boolean from(org.json.JSONObject json) {
			// BaseElement.from returns false only for a null object; in that case none of the Cat
			// fields are set.
			boolean ret = super.from(json);
			if (ret) {
				bgImage = json.optString("bgImage");
				catType = json.optInt("catType");
				engName = json.optString("engName");
				bgColor = json.optString("bgColor");
				assetListUrl = json.optString("assetListUrl");
				// catProp is the only field here whose default is -1 instead of 0 or empty, so an
				// absent key can be told apart from a sent 0.
				catProp = json.optInt("catProp", -1);
				selected = json.optInt("selected");
				name = json.optString("name");
				catId = json.optInt("catId", 0);
			}
			return ret;
		}
	}
	
	/**
	 * BaseElement.from checks for null itself and never calls Model.from, so every subclass gets
	 * true for any non-null object.
	 */
	public class BaseElement extends Model implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * layout : 布局类型
		 * name : 名字
		 * jsonUrl : json地址
		 * selected : 该节点是否属于被选中
		 * recommendUrl : 推荐地址
		 * assetFrom : 视频源
		 */
		private String layout;
		private String name;
		private String jsonUrl;
		private int selected;
		private String recommendUrl;
	    /**
	     * Compared with 94 by getLayout; 0 when the key is absent.
	     */
	    private int assetFrom;
	    private String picUrl;

		public BaseElement() {
			super();
		}

		/**
		 * Copies only layout, name and jsonUrl; selected, recommendUrl, assetFrom and picUrl keep
		 * their defaults in the copy.
		 */
		public BaseElement(BaseElement base) {
			super();
			this.layout = base.layout;
			this.name = base.name;
			this.jsonUrl = base.jsonUrl;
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
			// Swaps the layout only for one pair: layout Detail_Movie with assetFrom 94 gives
			// Quanqiubo_detail, the same layout with assetFrom 93 stays Detail_Movie, and any
			// other layout is returned as read.
			if(!TextUtils.isEmpty(layout) && "Detail_Movie".equals(layout)){
				if(this.assetFrom == 94){
					return "Quanqiubo_detail";
				}
			}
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
			return picUrl;
		}


		@Override
		public boolean from(org.json.JSONObject json) {
            boolean ret = true;
            if(json != null){
                layout = json.optString("layout");
                name = json.optString("name");
                jsonUrl = json.optString("jsonUrl");
                selected = json.optInt("selected");
                recommendUrl = json.optString("recommendUrl");
                picUrl = json.optString("picUrl");
                assetFrom = json.optInt("assetFrom");
                // optString gives "" for a missing key, which lets the fallbacks run:
                // {"content":"A"} gives name A, while {"title":"B","content":"A"} gives B because
                // title is tried first; jsonUrl falls back to the json key the same way.
                if (TextUtils.isEmpty(name)) {
                    name = json.optString("title");
                }
                if (TextUtils.isEmpty(name)) {
                    name = json.optString("content");
                }
                if (TextUtils.isEmpty(jsonUrl)) {
                    jsonUrl = json.optString("json");
                }
            }else{
                ret = false;
            }
			return ret;
		}

	    public int getAssetFrom() {
		    return assetFrom;
	    }

	    public void setAssetFrom(int assetFrom) {
		    this.assetFrom = assetFrom;
	    }
    }

	/**
	 * Element adds display texts, colors and its own list of AssetElements read from assetsList.
	 */
	public class Element extends BaseElement implements Serializable {
		private static final long serialVersionUID = 1L;

		private List<AssetElement> assets = new ArrayList<CatData.AssetElement>();
		private String eid; // element id
		private String position; // 位置
		private String tbgColor; // 文字背景色
		private int elementType;
		private String description;// 描述
		private String content;// 内容
		private String title;// 标题
		private String descColor;//描述颜色
		private String nameColor;//标题颜色
		private String summaryColor;//简介颜色
		private int linkType;
		private String summary;

		public Element() {
			super();
		}

		/**
		 * Copies eid, title, elementType and summary plus the three base fields; the copy starts
		 * with an empty asset list and no colors, content or position.
		 */
		public Element(Element element) {
			super(element);
			this.eid = element.eid;
			this.title = element.title;
			this.elementType = element.elementType;
			this.summary = element.summary;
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

		public String getDescColor() {
			return descColor;
		}

		public String getNameColor() {
			return nameColor;
		}

		public String getSummaryColor() {
			return summaryColor;
		}

		public List<AssetElement> getAssets() {
			return assets;
		}

		public String getSummary() {
			return summary;
		}

		@Override
		public boolean from(org.json.JSONObject json) {
			boolean ret = super.from(json);
			if (ret) {
				eid = json.optString("eid");
				position = json.optString("position");
				tbgColor = json.optString("tbgColor");
				elementType = json.optInt("elementType");
				description = json.optString("description");
				content = json.optString("content");
				title = json.optString("title");
				linkType = json.optInt("linkType");
				summary = json.optString("summary");
				nameColor = json.optString("nameColor");
				descColor = json.optString("descColor");
				summaryColor = json.optString("summaryColor");

				// elementType 0 的内容用作图片地址
				if(elementType == 0){
					// This replaces any picUrl read by BaseElement.from, and because optInt gives
					// 0 for a missing elementType, an element without that key also uses its
					// content as picture.
					this.setPicUrl(content);
				}
				// Cleared first so that parsing the same Element again does not append duplicates.
				assets.clear();
				JSONArray assetsList = json.optJSONArray("assetsList");
				if (assetsList != null) {
					for (int i = 0; i < assetsList.length(); i++) {
						AssetElement assetElement = new AssetElement();
						// optJSONObject gives null for an entry that is not an object; that
						// AssetElement's from then returns false and it is still added with unset
						// fields.
						assetElement.from(assetsList.optJSONObject(i));
						assets.add(assetElement);
					}
				}
			}
			return ret;
		}
	}

	/**
	 * AssetElement keeps its own title next to BaseElement's name, plus play data and a details
	 * list read from the details key.
	 */
	public class AssetElement extends BaseElement implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id; // 稿件ID
		private String title; // 稿件标题
		private String time; // 播放时长
		private String summary; // 稿件描述
		private String datetime; // 更新日期时间
		private String assetType; // 素材类型
		private String cmark;
		private String points;
		private int catId;
		private String catName;
		private int total;
		private String bgImage;
		private String playUrl;
		
		public int getCatId() {
			return catId;
		}


		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}


		public String getSummary() {
			return summary;
		}


		public String getDatetime() {
			return datetime;
		}


		public String getCatName() {
			return catName;
		}


		public int getTotal() {
			return total;
		}


		public String getBgImage() {
			return bgImage;
		}
		
		public String getAssetType() {
			return assetType;
		}

		public String getPlayUrl() {
			return playUrl;
		}


		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		private List<Detail> details = new ArrayList<CatData.Detail>();

		public List<Detail> getDetails() {
			return details;
		}
		

		public String getPoints() {
			return points;
		}
		public void setPoints(String points) {
			this.points = points;
		}
		public String getCmark() {
			return cmark;
		}
		public void setCmark(String cmark) {
			this.cmark = cmark;
		}

		private String csJsonUrl;

		public String getCsJsonUrl() {
			return csJsonUrl;
		}

		private String csLayout;

		public String getCsLayout() {
			return csLayout;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		private String nowItemUrl;
		private int nowItem;
		private int itemNum;
		private String periodJsonUrl;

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

		public String getNowItemUrl() {
			return nowItemUrl;
		}

		public void setNowItemUrl(String nowItemUrl) {
			this.nowItemUrl = nowItemUrl;
		}

		public void setPeriodJsonUrl(String periodJsonUrl) {
			this.periodJsonUrl = periodJsonUrl;
		}

		public AssetElement() {
			super();
		}

		@Override
		public boolean from(org.json.JSONObject json) {
			boolean ret = super.from(json);
			if (ret) {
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

				// These three default to "" rather than null when the key is missing.
				csJsonUrl = json.optString("csJsonUrl", "");
				periodJsonUrl = json.optString("periodJsonUrl", "");
				csLayout = json.optString("csLayout", "");

				// nowItem defaults to -1 when absent, while itemNum defaults to 0.
				nowItem = json.optInt("nowItem", -1);
				nowItemUrl = json.optString("nowItemUrl", "");
				itemNum = json.optInt("itemNum");
				// Cleared before refilling, as in Element, so repeated parsing does not duplicate
				// details.
				details.clear();
				JSONArray detailArray = json.optJSONArray("details");
				if (detailArray != null) {
					for (int i = 0; i < detailArray.length(); i++) {
						Detail detail = new Detail();
						detail.from(detailArray.optJSONObject(i));
						details.add(detail);
					}
				}
			}

			return ret;
		}
	}
	
	/**
	 * Detail carries only the BaseElement fields; its from adds nothing.
	 */
	public class Detail extends BaseElement implements Serializable{
		private static final long serialVersionUID = 1L;
		
		public Detail() {
		}

		@Override
		public boolean from(org.json.JSONObject json) {
			return super.from(json);
		}
	}

	public List<Cat> getChildCats() {
		return childCats;
	}

	public List<Element> getElements() {
		return elements;
	}

	/**
	 * Stays null until from finds a data object.
	 */
	private Cat cat;
	private int total = 0;

	public Cat getCat() {
		return cat;
	}

	public int getTotal() {
		return total;
	}
	
	
    private List<Cat> childCats = new ArrayList<CatData.Cat>();
    private List<Element> elements = new ArrayList<CatData.Element>();
    /**
     * Top-level assets read from data.assets, separate from the assets each Element holds.
     */
    private List<AssetElement> assets = new ArrayList<CatData.AssetElement>();

	public List<AssetElement> getAssets() {
		return assets;
	}

	@Override
	public boolean from(JSONObject json) {
		boolean ret = super.from(json);
		if (ret) {
			// Everything below lives under the data key; without it from still returns true but
			// leaves cat, the lists and total as they were.
			JSONObject dataJson = json.optJSONObject("data");
			if (dataJson != null) {
				cat = this.new Cat();
				// The category comes from data.cat when that object exists, otherwise from the
				// data object itself, so both response shapes fill cat.
				if (dataJson.optJSONObject("cat") != null) {
					cat.from(dataJson.optJSONObject("cat"));
				} else {
					cat.from(dataJson);
				}
				childCats.clear();
				// This local array shadows the childCats field, which is why the list is reached
				// through this.childCats below.
				JSONArray childCats = dataJson.optJSONArray("childCats");
				if (childCats != null) {
					for (int i = 0; i < childCats.length(); i++) {
						Cat childCat = this.new Cat();
						childCat.from(childCats.optJSONObject(i));
						this.childCats.add(childCat);
					}
				}
				elements.clear();
				JSONArray childModules = dataJson.optJSONArray("elements");
				if (childModules != null) {
					for (int i = 0; i < childModules.length(); i++) {
						Element childCat = this.new Element();
						childCat.from(childModules.optJSONObject(i));
						elements.add(childCat);
					}
				}
				JSONArray assets = dataJson.optJSONArray("assets");
				if (assets != null) {
					for (int i = 0; i < assets.length(); i++) {
						AssetElement childCat = this.new AssetElement();
						childCat.from(assets.optJSONObject(i));
						this.assets.add(childCat);
					}
				}
				// total comes from data and is 0 when the key is absent.
				total = dataJson.optInt("total");
			}
			return true;
		}
		return false;
	}

}
