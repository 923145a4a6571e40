/*
 * Turns a search response's JSON into categories (Assets), each holding up to 100 entries
 * (AssetsItem), for a list that shows several layouts. SearchModel.from reads the "data" array and
 * calls Assets.from for each element, and Assets.from calls AssetsItem.from for each entry. For
 * the category whose name passes isAll, the entry ids are also copied into an array, and
 * getALLItemIds later returns that array. Each from call first defers to Model.from, and only
 * continues when that accepts the object.
 */
package com.nornezo.cs.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchModel  extends Model {
	private static final long serialVersionUID = 78233680098689151L;

	@Override
	public boolean from(JSONObject json) {

		// When Model.from rejects the object, the method returns false and leaves assetes exactly
		// as it was.
		if (super.from(json)) {

			JSONArray assetsArray = json.optJSONArray("data");

			if (assetsArray != null) {

				int count = assetsArray.length();

				if (count > 0) {
					// A new list replaces any earlier one on every parse of a non-empty "data"
					// array, so reusing the instance drops the previous categories.
					assetes = new ArrayList<Assets>();
					Assets assets = null;
					for (int i = 0; i < count; i++) {
						assets = new Assets();
						// A category is kept only if it parses and reports a non-zero total; for
						// example, totals of 5, 0 and 12 keep two categories.
						if (assets.from(assetsArray.optJSONObject(i))) {
							if(assets.getTotal()!=0){
								assetes.add(assets);
							}
						}
					}

					// If every category is dropped, assetes is left as an empty list rather than
					// null, and the result is false.
					return assetes.size() > 0 ? true : false;
				}
			}
		}
		return false;
	}

	/**
	 * Stays null until from sees a non-empty "data" array.
	 */
	private List<Assets> assetes = null;

	public List<Assets> getAssetes() {
		return assetes;
	}

	/**
	 * Scans categories in server order and returns the id array of the first one that passes
	 * isAll, or null if none does; it expects from to have filled assetes first.
	 */
	public String[] getALLItemIds() {
		for (Assets a : assetes) {
			if (a.isAll(a.getCatName())) {
				return a.getmAllItemIds();
			}
		}
		return null;
	}

	/**
	 * One result category: its metadata plus its parsed entries.
	 */
	public static class Assets extends Model {
		private static final long serialVersionUID = 2294059669190826531L;

		@Override
		public boolean from(JSONObject json) {
			// Missing keys become "" through optString and 0 through optInt, so these fields are
			// never null after a successful parse.
			if (super.from(json)) {
				this.catId = json.optString("catId");
				this.catName = json.optString("catName");
				this.total = json.optInt("total");
				this.page = json.optInt("page");
				this.layout = json.optString("layout");
				this.jsonUrl = json.optString("jsonUrl");

				JSONArray assetsArray = json.optJSONArray("assets");
				if (assetsArray != null) {
					int count = assetsArray.length();
					// At most the first 100 entries are read; with 250 entries, 100 are parsed and
					// total still holds the server's figure.
					if(count > 100){
						count = 100;
					}
					if (count > 0) {
						// The id array has the capped length, so mAllItemIds[i] matches
						// assetsItems.get(i).
						if(isAll(catName)) {
							mAllItemIds = new String[count];
						}
						assetsItems = new ArrayList<AssetsItem>();
						AssetsItem assetsItem = null;
						for (int i = 0; i < count; i++) {
							assetsItem = new AssetsItem();
							// The result of AssetsItem.from is not checked, so the entry is added
							// and its id stored whatever that result is.
							assetsItem.from(assetsArray.optJSONObject(i));
							if(isAll(catName)) {
								mAllItemIds[i] = assetsItem.getId();
							}
							assetsItems.add(assetsItem);
						}
					}
				}
				// Returns true even without an "assets" array; assetsItems then stays null.
				return true;
			}
			return false;
		}

		private List<AssetsItem> assetsItems;

		public List<AssetsItem> getAssetsItems() {
			return assetsItems;
		}

		private String catId;
		private String catName;
		private int total;
		private int page;
		private String layout;
		private String jsonUrl;
		/**
		 * Filled only when catName passes isAll and at least one entry exists; otherwise it stays
		 * null.
		 */
		private String[] mAllItemIds;

		public String getCatId() {
			return catId;
		}

		public String getCatName() {
			return catName;
		}

		public int getTotal() {
			return total;
		}

		public void setPage(int page){
			this.page = page;
		}

		public int getPage() {
			return page;
		}

		public String getLayout() {
			return layout;
		}

		public String getJsonUrl() {
			return jsonUrl;
		}

		public String[] getmAllItemIds() {
			return mAllItemIds;
		}

		/**
		 * Exact, case-sensitive comparison with a fixed category name; a null name gives false.
		 */
		public boolean isAll(String catName){
			return "全部".equals(catName);
		}

	}


	/**
	 * One search hit, and also a row for a multi-layout list adapter through MultiItemEntity.
	 */
	public static class AssetsItem extends Model implements MultiItemEntity {
		private static final long serialVersionUID = 212382906404265017L;
		private String id;
		private String title;
		private String assetType;
		private String assetTypeVal;
		private String layout;
		private String summary;
		private String picUrl;
		private String jsonUrl;
		private String catClassUrl;
		private String points;
		private String cmark;
		private String nowItemUrl;
		private int nowItem;
		private int itemNum;//集数
		public void setLayout(String layout) {
			this.layout = layout;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public void setJsonUrl(String jsonUrl){
			this.jsonUrl = jsonUrl;
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getAssetType() {
			return assetType;
		}

		public String getAssetTypeVal() {
			return assetTypeVal;
		}

		public String getLayout() {
			return layout;
		}

		public String getSummary() {
			return summary;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getJsonUrl() {
			return jsonUrl;
		}

		public String getCatClassUrl() {
			return catClassUrl;
		}

		public void setCatClassUrl(String catClassUrl) {
			this.catClassUrl = catClassUrl;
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

		public String getNowItemUrl() {
			return nowItemUrl;
		}

		public void setNowItemUrl(String nowItemUrl) {
			this.nowItemUrl = nowItemUrl;
		}

		@Override
		public boolean from(JSONObject json) {
			// Every string field ends up "" rather than null when its key is absent, and nowItem
			// and itemNum default to 0.
			if (super.from(json)) {
				this.id = json.optString("id");
				this.title = json.optString("title");
				this.assetType = json.optString("assetType");
				this.assetTypeVal = json.optString("assetTypeVal");
				this.layout = json.optString("layout");
				this.summary = json.optString("summary");
				this.picUrl = json.optString("picUrl");
				this.jsonUrl = json.optString("jsonUrl");
				this.catClassUrl = json.optString("catClassUrl");
				this.points = json.optString("points");
				this.cmark = json.optString("cmark");
				this.nowItemUrl = json.optString("nowItemUrl");
				this.nowItem = json.optInt("nowItem");
				this.itemNum =json.optInt("itemNum");
				return true;
			}
			return false;
		}
		private final String TYPE_MOVIE = "movie";
		private final String TYPE_SERIES = "series";
		private final String UNION = "union";
		
		/**
		 * The check ignores case, so "Movie" and "SERIES" both count.
		 */
		public boolean isMovieOrSeries(){
			if (TYPE_MOVIE.equalsIgnoreCase(assetType)||TYPE_SERIES.equalsIgnoreCase(assetType)) {
				return true;
			}
			return false;
		}

		public boolean isUnion(){
			return UNION.equalsIgnoreCase(assetType);
		}
		/**
		 * True when assetType is empty, which is what optString yields for a missing key; before
		 * from has run, assetType is null and this returns false.
		 */
		public boolean isUnknow(){
			return "".equalsIgnoreCase(assetType);
		}
		//多布局适配，用于区别不同的布局
		public int itemTypes=0x01;
		/**
		 * The multi-item adapter picks the row layout from this value, so changing the public
		 * itemTypes before binding switches the layout.
		 */
		@Override
		public int getItemType() {
			return itemTypes;
		}
	}

}
