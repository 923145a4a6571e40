/*
 * Turns one fastjson object with "detail" and "tag" sections into a small tree of models, and
 * exposes flat getters for title, ids, play URL and free status. The outer parseJson builds a
 * DetailModel and a TagModel; TagModel builds TagItemModel groups, and each group holds ItemModel
 * entries. The play URL comes from the first item of the first group. The flat getters return ""
 * or false while the matching section is null. The nested models are inner classes, so they are
 * created through an outer instance, as parseJson does.
 */
package com.nornezo.tv.page.home.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MicVideoModel extends Model {

	private DetailModel detail = null;
	private TagModel tag = null;
	
	public void setDetail(DetailModel detail) {
		this.detail = detail;
	}

	public DetailModel getDetail() {
		return detail;
	}

	public void setTag(TagModel tag) {
		this.tag = tag;
	}

	public TagModel getTag() {
		return tag;
	}

	public String getResourceName(){
		return detail!=null ? detail.getTitle() : "";
	}
	
	public String getResourceId(){
		return detail!=null ? detail.getId() : "";
	}
	
	public String getPlayUrl(){
		return tag!=null ? tag.getPlayUrl() : "";
	}
	
	public String getNodeId(){
		return detail!=null ? detail.getCatId() : "";
	}
	
	public String getPpv(){
		return detail!=null ? detail.getPpv() : "";
	}
	
	/**
	 * A missing tag section counts as not free, while a tag whose "isFree" key was absent counts
	 * as free (see TagModel.isFree).
	 */
	public boolean isFree(){
		return tag!=null ? tag.isFree() : false;
	}
	
	/**
	 * Both sections are cleared first, so a null input never leaves data from an earlier call. A
	 * missing "detail" or "tag" key yields a null object, which the child parseJson ignores,
	 * leaving its defaults. An exception part way through keeps whatever was built and still
	 * returns true. None of the parseJson overrides in this file call Model.parseJson, so
	 * getJSON() returns null for these models.
	 */
	@Override
	public boolean parseJson(JSONObject json) {
		detail = null;
		tag = null;
		if(null != json){
			try{
				detail = new DetailModel();
				detail.parseJson(json.getJSONObject("detail"));
				tag = new TagModel();
				tag.parseJson(json.getJSONObject("tag"));
			}catch(Exception e){
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}
	
	public class DetailModel extends Model{
		private String id;
		private String title;
		private String catId;
		private String catName;
		private String ppv;

		/**
		 * id is left null rather than "", so getResourceId can return null once a detail exists.
		 */
		public DetailModel(){
			title = "";
			catId = "";
			catName = "";
			ppv = "";
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCatId() {
			return catId;
		}

		public void setCatId(String catId) {
			this.catId = catId;
		}

		public String getCatName() {
			return catName;
		}

		public void setCatName(String catName) {
			this.catName = catName;
		}
		
		public void setPpv(String ppv) {
			this.ppv = ppv;
		}

		public String getPpv() {
			return ppv;
		}

		/**
		 * fastjson getString returns null for absent keys, so parsing can replace the "" defaults
		 * with null; the category id comes from the "cateId" key.
		 */
		@Override
		public boolean parseJson(JSONObject json) {
			if(null != json){
				id = json.getString("id");
				catId = json.getString("cateId");
				title = json.getString("title");
				catName = json.getString("catName");
				ppv = json.getString("ppv");
				return true;
			}
			return false;
		}
		
	}
	
	public class TagModel extends Model{
		
		private int isFree;
		private long itemId;
		private List<TagItemModel> tags;
		
		public TagModel(){
			itemId = 0;
			tags = new ArrayList<TagItemModel>();
		}
		
		public int getIsFree() {
			return isFree;
		}
		public void setIsFree(int isFree) {
			this.isFree = isFree;
		}
		public long getItemId() {
			return itemId;
		}
		public void setItemId(long itemId) {
			this.itemId = itemId;
		}
		public void setTags(List<TagItemModel> tags) {
			this.tags = tags;
		}
		public List<TagItemModel> getTags() {
			return tags;
		}
		
		/**
		 * Example: tags [{items:[{playUrl:"a"},{playUrl:"b"}]}, {...}] gives "a"; an empty first
		 * group gives "".
		 */
		public String getPlayUrl(){
			return (tags!=null && !tags.isEmpty()) ? tags.get(0).getPlayUrl() : "";
		}
		
		/**
		 * Free when the flag is 0; an absent "isFree" key reads as 0 through getIntValue, so it
		 * also counts as free.
		 */
		public boolean isFree(){
			return isFree==0;
		}
		
		/**
		 * The list is cleared before refilling, so repeated parses replace groups rather than
		 * append them; a missing "tags" array leaves it empty.
		 */
		@Override
		public boolean parseJson(JSONObject json) {
			if(null != json){
				this.isFree = json.getIntValue("isFree");
				this.itemId = json.getLongValue("itemId");
				
				tags.clear();
				JSONArray arr = json.getJSONArray("tags");
				if(null != arr){
					for(int i=0; i<arr.size(); ++i){
						TagItemModel model = new TagItemModel();
						model.parseJson(arr.getJSONObject(i));
						tags.add(model);
					}
				}
				return true;
			}
			return false;
		}
		
	}
	
	public class TagItemModel extends Model{
		private String tag;
		private List<ItemModel> items;
		
		public TagItemModel(){
			items = new ArrayList<ItemModel>();
		}
		
		public List<ItemModel> getItems() {
			return items;
		}
		
		public void setItems(List<ItemModel> items) {
			this.items = items;
		}
		public String getTag() {
			return tag;
		}
		public void setTag(String tag) {
			this.tag = tag;
		}		
		
		public String getPlayUrl(){
			return (items!=null && !items.isEmpty()) ? items.get(0).getPlayUrl() : "";
		}
		
		@Override
		public boolean parseJson(JSONObject json) {
			if(null != json){
				this.tag = json.getString("tag");
				
				items.clear();
				JSONArray arr = json.getJSONArray("items");
				if(null != arr){
					for(int i=0; i<arr.size(); ++i){
						ItemModel model = new ItemModel();
						model.parseJson(arr.getJSONObject(i));
						items.add(model);
					}
				}
				return true;
			}
			return false;
		}		
	}	
	
	public class ItemModel extends Model{
		private String videoType;
		private String audioType;
		private String playUrl;
		private int rate;
		
		public ItemModel(){
			
		}
		
		public String getAudioType() {
			return audioType;
		}

		public void setAudioType(String audioType) {
			this.audioType = audioType;
		}

		public String getPlayUrl() {
			return playUrl;
		}

		public void setPlayUrl(String playUrl) {
			this.playUrl = playUrl;
		}

		public int getRate() {
			return rate;
		}

		public void setRate(int rate) {
			this.rate = rate;
		}

		public String getVideoType() {
			return videoType;
		}

		public void setVideoType(String videoType) {
			this.videoType = videoType;
		}

		/**
		 * The type keys are the lowercase "audiotype" and "videotype"; a missing "rate" reads as
		 * 0.
		 */
		@Override
		public boolean parseJson(JSONObject json) {
			if(null != json){
				this.audioType = json.getString("audiotype");
				this.playUrl = json.getString("playUrl");
				this.rate = json.getIntValue("rate");
				this.videoType = json.getString("videotype");
				return true;
			}
			return false;
		}
	}

}
