/*
 * Parses a paged asset list response into three nested levels. The top object keeps code and
 * message and owns a Datum, which keeps paging numbers, colours, an optional More link and a list
 * of Asset items. Each level's createFromResponse parses its own JSON text, a parent handing each
 * child that child's JSONObject re-serialised with toString. JSON errors reaching an outer catch
 * become DataFetchException with code 3. The same tree is written to and read from a Parcel in a
 * fixed field order, and the IAssetList methods read assets by index and let append add later
 * pages.
 */
package com.nornezo.cs.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornezo.module.datafetch.DataFetchException;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandListNew extends ObjectBase implements Parcelable,
		IAssetList {

	private static final long serialVersionUID = 1L;

	/**
	 * These response keys are used for parsing and also as labels in toString.
	 */
	private static final String FIELD_CODE = "code";
	private static final String FIELD_MESSAGE = "message";
	private static final String FIELD_DATA = "data";

	/**
	 * createFromResponse stores the code only when it equals 200, so after a successful parse
	 * mCode is always 200.
	 */
	private int mCode;
	private String mMessage;
	private Datum mDatum;

	/**
	 * The data object of one response: colours and background image, category, page, scene and
	 * total numbers, the loaded assets and an optional More entry. It is filled either by
	 * createFromResponse or from a Parcel.
	 */
	public static class Datum extends ObjectBase implements Parcelable {

		private static final long serialVersionUID = 1L;

		private static final String FIELD_BG_COLOR = "bgColor";
		private static final String FIELD_BG_IMAGE = "bgImage";
		private static final String FIELD_NAME_COLOR = "nameColor";
		private static final String FIELD_ASSETS = "assets";
		private static final String FIELD_MORE = "more";
		private static final String FIELD_CAT_NAME = "catName";
		private static final String FIELD_CAT_ID = "catId";
		private static final String FIELD_PAGE = "page";
		private static final String FIELD_SCENE = "scene";
		private static final String FIELD_TOTAL = "total";

		private String mBgColor;
		private String mBgImage;
		private String mNameColor;
		/**
		 * Holds the assets of every page loaded so far; append adds the assets of later pages to
		 * this same list object.
		 */
		private List<Asset> mAssets;
		private More mMore;
		private String mCatName;
		private int mCatId;
		private int mPage;
		private int mScene;
		/**
		 * The total reported by the server, which getSize returns. For example, it can be 135
		 * while mAssets holds only the 20 items of the first page.
		 */
		private int mTotal;

		public Datum() {

		}

		public void setBgColor(String bgColor) {
			mBgColor = bgColor;
		}

		public String getBgColor() {
			return mBgColor;
		}

		public void setBgImage(String bgImage) {
			mBgImage = bgImage;
		}

		public String getBgImage() {
			return mBgImage;
		}

		public void setNameColor(String nameColor) {
			mNameColor = nameColor;
		}

		public String getNameColor() {
			return mNameColor;
		}

		public void setAssets(List<Asset> assets) {
			mAssets = assets;
		}

		public List<Asset> getAssets() {
			return mAssets;
		}

		public void setMore(More more) {
			mMore = more;
		}

		public More getMore() {
			return mMore;
		}

		public void setCatName(String catName) {
			mCatName = catName;
		}

		public String getCatName() {
			return mCatName;
		}

		public void setCatId(int catId) {
			mCatId = catId;
		}

		public int getCatId() {
			return mCatId;
		}

		public void setPage(int page) {
			mPage = page;
		}

		public int getPage() {
			return mPage;
		}

		public void setScene(int scene) {
			mScene = scene;
		}

		public int getScene() {
			return mScene;
		}

		public void setTotal(int total) {
			mTotal = total;
		}

		public int getTotal() {
			return mTotal;
		}

		/**
		 * Reads the fields in exactly the order writeToParcel writes them. Changing one side
		 * without the other shifts every later value.
		 */
		public Datum(Parcel p) {

			mBgColor = p.readString();
			mBgImage = p.readString();
			mNameColor = p.readString();
			// readTypedList fills the list it is given, so a new ArrayList is supplied first and
			// filled through Asset.CREATOR.
			mAssets = new ArrayList<DemandListNew.Asset>();
			p.readTypedList(mAssets, DemandListNew.Asset.CREATOR);
			// More's class loader lets the nested parcelable be recreated. A null mMore written by
			// writeParcelable reads back as null.
			mMore = p.readParcelable(More.class.getClassLoader());
			mCatName = p.readString();
			mCatId = p.readInt();
			mPage = p.readInt();
			mScene = p.readInt();
			mTotal = p.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(mBgColor);
			dest.writeString(mBgImage);
			dest.writeString(mNameColor);
			dest.writeTypedList(mAssets);
			dest.writeParcelable(mMore, flags);
			dest.writeString(mCatName);
			dest.writeInt(mCatId);
			dest.writeInt(mPage);
			dest.writeInt(mScene);
			dest.writeInt(mTotal);
		}

		public static final Creator<Datum> CREATOR = new Creator<Datum>() {

			@Override
			public Datum createFromParcel(Parcel source) {
				return new Datum(source);
			}

			@Override
			public Datum[] newArray(int size) {
				return new Datum[size];
			}
		};

		@Override
		public String toString() {
			return FIELD_BG_COLOR + " = " + mBgColor + ", " + FIELD_BG_IMAGE
					+ " = " + mBgImage + ", " + FIELD_NAME_COLOR + " = "
					+ mNameColor + ", " + FIELD_ASSETS + " = " + mAssets
					+ ", " + FIELD_MORE + " = " + mMore + ", " + FIELD_CAT_NAME
					+ " = " + mCatName + ", " + FIELD_CAT_ID + " = " + mCatId
					+ ", " + FIELD_PAGE + " = " + mPage + ", " + FIELD_SCENE
					+ " = " + mScene + ", " + FIELD_TOTAL + " = " + mTotal;
		}

		/**
		 * Only the assets array is required. The other keys fall back to empty strings and 0
		 * through optString and optInt, and more is optional.
		 */
		@Override
		public void createFromResponse(String responseJson)
				throws DataFetchException {

			try {
				JSONObject datumJsonObject = new JSONObject(responseJson);
				JSONArray jsonAssetArray = datumJsonObject
						.getJSONArray(FIELD_ASSETS);

				List<Asset> assetList = new ArrayList<Asset>();
				// Each element is re-serialised and parsed by Asset.createFromResponse. A
				// DataFetchException from it is not caught in this method, so one bad asset ends
				// the whole parse and mAssets is never reassigned.
				for (int i = 0; i < jsonAssetArray.length(); i++) {
					JSONObject jsonObject = jsonAssetArray.getJSONObject(i);
					Asset asset = new Asset();
					asset.createFromResponse(jsonObject.toString());
					assetList.add(asset);
				}
				mAssets = assetList;
				mBgColor = datumJsonObject.optString(FIELD_BG_COLOR);
				mBgImage = datumJsonObject.optString(FIELD_BG_IMAGE);
				mCatId = datumJsonObject.optInt(FIELD_CAT_ID);
				mCatName = datumJsonObject.optString(FIELD_CAT_NAME);
				// Only a JSONException from getJSONObject is absorbed here, so a missing more key
				// leaves mMore unchanged and parsing continues. A DataFetchException from
				// More.createFromResponse, raised when the more object lacks one of its three
				// keys, still propagates.
				try {
					JSONObject jsonMore = datumJsonObject
							.getJSONObject(FIELD_MORE);
					More more = new More();
					more.createFromResponse(jsonMore.toString());
					mMore = more;
				} catch (JSONException e) {

					// if no more data return json, there will be a
					// json exception
					e.printStackTrace();
				}
				mNameColor = datumJsonObject.optString(FIELD_NAME_COLOR);
				mPage = datumJsonObject.optInt(FIELD_PAGE);
				mScene = datumJsonObject.optInt(FIELD_SCENE);
				mTotal = datumJsonObject.optInt(FIELD_TOTAL);
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSONException caught here is rethrown as DataFetchException with code 3 and
				// no further detail, for example a missing assets array or a non-object element.
				// Fields assigned before the failure keep their new values.
				throw new DataFetchException(3,
						null);
			}

		}
	}

	/**
	 * A single list item. Its createFromResponse requires all twelve keys, and any missing or
	 * mistyped key raises DataFetchException(3, null).
	 */
	public static class Asset extends ObjectBase implements Parcelable {

		private static final long serialVersionUID = 1L;

		private static final String FIELD_ID = "id";
		private static final String FIELD_JSON_URL = "jsonUrl";
		private static final String FIELD_DATETIME = "datetime";
		private static final String FIELD_SUMMARY = "summary";
		private static final String FIELD_TITLE = "title";
		private static final String FIELD_PIC_URL = "picUrl";
		private static final String FIELD_CAT_ID = "catId";
		private static final String FIELD_LAYOUT = "layout";

		private static final String FIELD_NOW_ITEM = "nowItem";
		private static final String FIELD_NOW_ITEM_URL = "nowItemUrl";
		private static final String FIELD_POINTS = "points";
		private static final String FIELD_CMARK = "cmark";

		private long mId;
		private String mJsonUrl;
		private String mDatetime;
		private String mSummary;
		private String mTitle;
		private String mPicUrl;
		private int mCatId;
		private String mLayout;
		
		/**
		 * These four fields are parsed from JSON, but neither writeToParcel nor Asset(Parcel)
		 * handles them. An Asset rebuilt from a Parcel therefore has 0 and null here.
		 */
		private int mNowItem;
		private String mNowItemUrl;
		private String mPoints;
		private String mCmark;

		public Asset() {

		}

		public void setId(long id) {
			mId = id;
		}

		public long getId() {
			return mId;
		}

		public void setJsonUrl(String jsonUrl) {
			mJsonUrl = jsonUrl;
		}

		public String getJsonUrl() {
			return mJsonUrl;
		}

		public void setDatetime(String datetime) {
			mDatetime = datetime;
		}

		public String getDatetime() {
			return mDatetime;
		}

		public void setSummary(String summary) {
			mSummary = summary;
		}

		public String getSummary() {
			return mSummary;
		}

		public void setTitle(String title) {
			mTitle = title;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setPicUrl(String picUrl) {
			mPicUrl = picUrl;
		}

		public String getPicUrl() {
			return mPicUrl;
		}

		public void setCatId(int catId) {
			mCatId = catId;
		}

		public int getCatId() {
			return mCatId;
		}

		public void setLayout(String layout) {
			mLayout = layout;
		}

		public String getLayout() {
			return mLayout;
		}

		public int getNowItem() {
			return mNowItem;
		}

		public void setNowItem(int nowItem) {
			this.mNowItem = nowItem;
		}

		public String getNowItemUrl() {
			return mNowItemUrl;
		}

		public void setNowItemUrl(String nowItemUrl) {
			this.mNowItemUrl = nowItemUrl;
		}

		public String getPoints() {
			return mPoints;
		}

		public void setPoints(String points) {
			this.mPoints = points;
		}

		public String getCmark() {
			return mCmark;
		}

		public void setCmark(String cmark) {
			this.mCmark = cmark;
		}

		/**
		 * Two assets are equal when their ids match, whatever their other fields hold. hashCode
		 * hashes the same id, so equal assets share a hash; for example, id 42 gives Long.hashCode
		 * 42.
		 */
		@Override
		public boolean equals(Object o) {

			if (o instanceof Asset) {
				Asset a = (Asset) o;
				return a.getId() == mId;
			}
			return false;
		}

		@Override
		public int hashCode() {

			return Long.valueOf(mId).hashCode();
		}

		/**
		 * The read order mirrors writeToParcel: id, jsonUrl, datetime, summary, title, picUrl,
		 * catId, layout.
		 */
		public Asset(Parcel p) {

			mId = p.readLong();
			mJsonUrl = p.readString();
			mDatetime = p.readString();
			mSummary = p.readString();
			mTitle = p.readString();
			mPicUrl = p.readString();
			mCatId = p.readInt();
			mLayout = p.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(mId);
			dest.writeString(mJsonUrl);
			dest.writeString(mDatetime);
			dest.writeString(mSummary);
			dest.writeString(mTitle);
			dest.writeString(mPicUrl);
			dest.writeInt(mCatId);
			dest.writeString(mLayout);

		}

		public static final Creator<Asset> CREATOR = new Creator<Asset>() {

			@Override
			public Asset createFromParcel(Parcel source) {
				return new Asset(source);
			}

			@Override
			public Asset[] newArray(int size) {

				return new Asset[size];
			}
		};

		@Override
		public String toString() {
			return "Asset{" + "mId=" + mId + ", mJsonUrl='" + mJsonUrl + '\''
					+ ", mDatetime='" + mDatetime + '\'' + ", mSummary='"
					+ mSummary + '\'' + ", mTitle='" + mTitle + '\''
					+ ", mPicUrl='" + mPicUrl + '\'' + ", mCatId=" + mCatId
					+ ", mLayout='" + mLayout + '\'' + ", mNowItem="
					+ mNowItem + ", mNowItemUrl='" + mNowItemUrl + '\''
					+ ", mPoints='" + mPoints + '\'' + ", mCmark='" + mCmark
					+ '\'' + '}';
		}

		/**
		 * Fields are assigned one by one. When a later key is missing, the earlier fields of this
		 * object have already been overwritten before the exception is thrown.
		 */
		@Override
		public void createFromResponse(String responseJson)
				throws DataFetchException {

			try {

				JSONObject jsonAssetObject = new JSONObject(responseJson);

				mCatId = jsonAssetObject.getInt(FIELD_CAT_ID);
				mDatetime = jsonAssetObject.getString(FIELD_DATETIME);
				mId = jsonAssetObject.getLong(FIELD_ID);
				mJsonUrl = jsonAssetObject.getString(FIELD_JSON_URL);
				mLayout = jsonAssetObject.getString(FIELD_LAYOUT);
				mPicUrl = jsonAssetObject.getString(FIELD_PIC_URL);
				mSummary = jsonAssetObject.getString(FIELD_SUMMARY);
				mTitle = jsonAssetObject.getString(FIELD_TITLE);
				mNowItem = jsonAssetObject.getInt(FIELD_NOW_ITEM);
				mNowItemUrl = jsonAssetObject.getString(FIELD_NOW_ITEM_URL);
				mPoints = jsonAssetObject.getString(FIELD_POINTS);
				mCmark = jsonAssetObject.getString(FIELD_CMARK);

			} catch (JSONException e) {
				e.printStackTrace();
				throw new DataFetchException(3,
						null);
			}

		}
	}

	/**
	 * Link to further content of the list. Its createFromResponse needs jsonUrl, layout and picUrl
	 * all present, while Datum treats an absent more object as optional.
	 */
	public static class More extends ObjectBase implements Parcelable {

		private static final long serialVersionUID = 1L;

		private static final String FIELD_JSON_URL = "jsonUrl";
		private static final String FIELD_PIC_URL = "picUrl";
		private static final String FIELD_LAYOUT = "layout";

		private String mJsonUrl;
		private String mPicUrl;
		private String mLayout;

		public More() {

		}

		public void setJsonUrl(String jsonUrl) {
			mJsonUrl = jsonUrl;
		}

		public String getJsonUrl() {
			return mJsonUrl;
		}

		public void setPicUrl(String picUrl) {
			mPicUrl = picUrl;
		}

		public String getPicUrl() {
			return mPicUrl;
		}

		public void setLayout(String layout) {
			mLayout = layout;
		}

		public String getLayout() {
			return mLayout;
		}

		/**
		 * Reads the same three strings in the order writeToParcel writes them: jsonUrl, picUrl,
		 * layout.
		 */
		public More(Parcel p) {

			mJsonUrl = p.readString();
			mPicUrl = p.readString();
			mLayout = p.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(mJsonUrl);
			dest.writeString(mPicUrl);
			dest.writeString(mLayout);
		}

		public static final Creator<More> CREATOR = new Creator<More>() {

			@Override
			public More createFromParcel(Parcel source) {

				return new More(source);
			}

			@Override
			public More[] newArray(int size) {

				return new More[size];
			}
		};

		@Override
		public String toString() {
			return FIELD_JSON_URL + " = " + mJsonUrl + ", " + FIELD_PIC_URL
					+ " = " + mPicUrl + ", " + FIELD_LAYOUT + " = " + mLayout;
		}

		@Override
		public void createFromResponse(String responseJson)
				throws DataFetchException {

			try {

				JSONObject jsonMoreObject = new JSONObject(responseJson);
				mJsonUrl = jsonMoreObject.getString(FIELD_JSON_URL);
				mLayout = jsonMoreObject.getString(FIELD_LAYOUT);
				mPicUrl = jsonMoreObject.getString(FIELD_PIC_URL);

			} catch (JSONException e) {

				e.printStackTrace();
				throw new DataFetchException(3,
						null);
			}

		}
	}

	public DemandListNew() {

	}

	public void setCode(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setDatum(Datum datum) {
		mDatum = datum;
	}

	public Datum getDatum() {
		return mDatum;
	}

	/**
	 * Mirrors writeToParcel: code, then message, then the nested Datum, which is null if a null
	 * mDatum was written.
	 */
	public DemandListNew(Parcel p) {

		mCode = p.readInt();
		mMessage = p.readString();
		mDatum = p.readParcelable(Datum.class.getClassLoader());
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(mCode);
		dest.writeString(mMessage);
		dest.writeParcelable(mDatum, flags);
	}

	public static final Creator<DemandListNew> CREATOR = new Creator<DemandListNew>() {

		@Override
		public DemandListNew createFromParcel(Parcel source) {

			return new DemandListNew(source);
		}

		@Override
		public DemandListNew[] newArray(int size) {

			return new DemandListNew[size];
		}
	};

	@Override
	public String toString() {
		return FIELD_CODE + " = " + mCode + ", " + FIELD_MESSAGE + " = "
				+ mMessage + ", datum = " + mDatum;
	}

	/**
	 * Accepts only code 200. Any other code throws an empty JSONException that the catch below
	 * converts, so callers see DataFetchException(3, null) for bad JSON, a missing key and a
	 * non-200 code alike. mCode and mMessage are stored before the Datum is parsed. mDatum is
	 * replaced only after Datum.createFromResponse returns, so a failing Datum leaves the previous
	 * one in place.
	 */
	@Override
	public void createFromResponse(String responseJson)
			throws DataFetchException {

		try {
			JSONObject jsonObject = new JSONObject(responseJson);
			int code = jsonObject.getInt(FIELD_CODE);
			if (code == 200) {
				mCode = code;
				mMessage = jsonObject.getString(FIELD_MESSAGE);

				JSONObject jsonData = jsonObject.getJSONObject(FIELD_DATA);

				Datum datum = new Datum();
				datum.createFromResponse(jsonData.toString());

				mDatum = datum;
			} else {
				throw new JSONException("");
			}
		} catch (JSONException e) {

			e.printStackTrace();
			throw new DataFetchException(3, null);
		}

	}

	/**
	 * Counts the assets actually held, including appended pages, and gives 0 when there is no
	 * Datum or no asset list.
	 */
	@Override
	public int getRealSize() {
		Datum d = getDatum();
		if (d == null) {
			return 0;
		}
		List<Asset> lAsset = d.getAssets();
		if (lAsset == null) {
			return 0;
		}
		
		return lAsset.size();
	}

	/**
	 * Returns the server's total from the Datum, not the number of loaded assets; for example, 135
	 * while getRealSize gives 20.
	 */
	@Override
	public int getSize() {
		Datum d = getDatum();
		if (d == null) {
			return 0;
		}
		return d.getTotal();
	}

	/**
	 * Returns null instead of throwing when there is no Datum, no asset list, an index at or past
	 * the end, or a null entry. For example, with 3 assets, i = 3 gives null. getTitle and
	 * getPicUrl apply the same checks.
	 */
	@Override
	public String getJsonUrl(int i) {
		Datum d = getDatum();
		if (d == null) {
			return null;
		}
		List<Asset> lAssets = d.getAssets();
		if (lAssets == null) {
			return null;
		}
		int size =lAssets.size();
		if (i >= size) {
			return null;
		}
		Asset a = lAssets.get(i);
		if (a == null) {
			return null;
		}
		return a.getJsonUrl();
	}

	@Override
	public String getTitle(int i) {
		Datum d = getDatum();
		if (d == null) {
			return null;
		}
		List<Asset> lAssets = d.getAssets();
		if (lAssets == null) {
			return null;
		}
		int size =lAssets.size();
		if (i >= size) {
			return null;
		}
		Asset a = lAssets.get(i);
		if (a == null) {
			return null;
		}
		return a.getTitle();
	}

	@Override
	public String getPicUrl(int i) {
		Datum d = getDatum();
		if (d == null) {
			return null;
		}
		List<Asset> lAssets = d.getAssets();
		if (lAssets == null) {
			return null;
		}
		int size =lAssets.size();
		if (i >= size) {
			return null;
		}
		Asset a = lAssets.get(i);
		if (a == null) {
			return null;
		}
		return a.getPicUrl();
	}

	/**
	 * Returns an empty string for every index, whatever the asset's mPoints holds.
	 */
	@Override
	public String getPoint(int i) {
		return "";
	}

	/**
	 * Merges another page in place by adding its Asset references to the end of this Datum's list.
	 * The argument is cast to DemandListNew, so it must be one. Its page, total and More are not
	 * copied, so getSize still reports this list's total. Nothing happens when either side lacks a
	 * Datum or an asset list.
	 */
	@Override
	public void append(IAssetList newAssetList) {
		if (newAssetList == null) {
			return;
		}
		DemandListNew list = (DemandListNew) newAssetList;
		if (list.getDatum() == null || list.getDatum().getAssets() == null) {
			return ;
		}
		if (getDatum() != null && getDatum().getAssets() != null) {
			getDatum().getAssets().addAll(list.getDatum().getAssets());
		}
	}
}
