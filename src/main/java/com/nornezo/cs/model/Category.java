/*
 * Parses a category response into a Chinese and English name and a list of Menu entries, one per
 * element of data.childCats. createFromResponse starts a fresh, empty menus list on every call. It
 * fills that list only when code is 200 and the data, cat and childCats keys are all present. JSON
 * errors are printed and absorbed, not thrown. Each Menu carries the strings read from one child,
 * plus a condition and an id that createFromResponse never sets.
 */
package com.nornezo.cs.model;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends ObjectBase{
	private static final String TAG = "Category";
	private static final long serialVersionUID = 1L;
	private String chineseName;
	private String englishName;
	private List<Menu> menus;
	
	public String getChineseName() {
		return chineseName;
	}
	public String getEnglishName() {
		return englishName;
	}
	public List<Menu> getMenus() {
		return menus;
	}
	@Override
	public void createFromResponse(String responseJson)
	        throws DataFetchException {
		// Because the list is replaced first, getMenus is non-null after any call that returns. It
		// is empty when the code is not 200 or when the JSON text, data, cat or childCats fails to
		// parse.
		menus = new ArrayList<Category.Menu>();
		try {
			JSONObject obj = new JSONObject(responseJson);
			// optInt yields 0 when "code" is absent, so a response without a code takes the same
			// early return as any other non-200 code.
			int code = obj.optInt("code");
			// This early return leaves chineseName and englishName unchanged, which is null on a
			// fresh object.
			if (code != 200) {
				return;
			}
			// getJSONObject and getJSONArray throw JSONException when a key is missing. A missing
			// "data", "cat" or "childCats" is then handled by the catch below.
			JSONObject objData = obj.getJSONObject("data");
			JSONObject catObj = objData.getJSONObject("cat");
			JSONArray childCatsObj = objData.getJSONArray("childCats");
			// childCats is fetched before either name is assigned, so a missing childCats array
			// leaves both names unset as well.
			chineseName = catObj.optString("name");
			englishName = catObj.optString("engName");
			int len = childCatsObj.length();
			for (int i = 0; i < len; i++) {
				JSONObject childObj = childCatsObj.optJSONObject(i);
				Menu m = new Menu();
				// The response keys differ from the field names: "layout" fills layoutCode and
				// "filterUrl" fills filterJsonUrl. optString gives an empty string for any absent
				// key.
				m.setName(childObj.optString("name"));
				m.setLayoutCode(childObj.optString("layout"));
				m.setJsonUrl(childObj.optString("jsonUrl"));
				m.setFilterJsonUrl(childObj.optString("filterUrl"));
				menus.add(m);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Non-static inner class, so every Menu holds a reference to its enclosing Category. conditon
	 * and id are not filled from the response and stay null and 0 until their setters are called.
	 */
	public class Menu implements Serializable{
		private static final long serialVersionUID = 1L;
		private String name;
		private String layoutCode;
		private String jsonUrl;
		private String filterJsonUrl;
		private FilterConditionModel conditon;
		private int id;
		
	    public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getLayoutCode() {
			return layoutCode;
		}
		public void setLayoutCode(String layoutCode) {
			this.layoutCode = layoutCode;
		}
		public String getJsonUrl() {
			return jsonUrl;
		}
		public void setJsonUrl(String jsonUrl) {
			this.jsonUrl = jsonUrl;
		}
		public String getFilterJsonUrl() {
			return filterJsonUrl;
		}
		public void setFilterJsonUrl(String filterJsonUrl) {
			this.filterJsonUrl = filterJsonUrl;
		}
		public FilterConditionModel getConditon() {
			return conditon;
		}
		public void setConditon(FilterConditionModel conditon) {
			this.conditon = conditon;
		}
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		
	}
	
}
