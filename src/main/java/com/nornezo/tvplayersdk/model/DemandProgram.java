/*
 * Parses a program-detail response into program fields, a list of DemandPlayinfo playback variants
 * and a list of DemandRecommand entries, then lets callers pick a variant and resolve a play
 * address. createFromResponse fills all of this state and must run before the getters return
 * parsed data. setPlayInfoIndex, getPlayInfo, getCurPlayInfo and getPlayingUrl share one
 * current-variant index, and getPlayInfo moves it as a side effect. getPlayingUrl goes from the
 * chosen variant to a DemandSeries, gets that series' address and decrypts it with the module
 * value.
 */
package com.nornezo.tvplayersdk.model;

import android.util.Log;

import com.nornezo.core.data.ResponseData;
import com.nornezo.core.data.ResponseException;

import crypto.Decryptor;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ClassName: DemandProgram <br/>
 * Function: 节目信息 <br/>
 *
 */
public class DemandProgram extends ResponseData {
	private static final String TAG = DemandProgram.class.getSimpleName();
	public static final int SHOWTYPE_NEITHER_MOVIE_NOR_TV = 0;
	public static final int SHOWTYPE_MOVIE = 1;
	public static final int SHOWTYPE_UNKNOWN = -1;
	public static final int SHOWTYPE_TV_SERIES = 3;

	public static final String VIDEO_TYPE_3D = "3D";
	public static final String VIDEO_TYPE_4K = "4K";
	public static final String VIDEO_TYPE_DOLBY = "DOLBY";
	private String proId;
	private String proName;
	private String videoType;
	private int isFree;
	private String module;
	private String engName;
	private String picUrl;
	private String proBrief;
	private String director;
	private String region;
	private String actor;
	private String language;
	private String ppvPath;
	private String pubtime;
	private String pubyear;
	private String viewPoint;
	private int clickNum;
	private int showType;
	private String nodeId;
	private String cpCode;
	private int rateType;
	private double price;
	private int totalServal;

	/**
	 * Public and also returned by getPlayinfoList, so callers work on this same list; it is sorted
	 * at the end of createFromResponse, and every index used below refers to the sorted order.
	 */
	public ArrayList<DemandPlayinfo> mPlayinfoList = new ArrayList<DemandPlayinfo>();
	private ArrayList<DemandRecommand> recommandList = new ArrayList<DemandRecommand>();

	/**
	 * Index into mPlayinfoList of the selected variant; it starts at 0, the first entry after
	 * sorting.
	 */
	private int curPlayInfoIndex = 0;

	@Override
	public void createFromResponse(String strResult) throws ResponseException {
		try {
			JSONObject object = new JSONObject(strResult);
			boolean succeed = object.getBoolean("success");

			if (!succeed) {
				throw new ResponseException(3, object.getString("message"));
			}
			object = object.getJSONObject("data");

			JSONObject jsonProgram = object.getJSONObject("program");
			proId = jsonProgram.optString("id");
			proName = jsonProgram.optString("name");
			videoType = jsonProgram.optString("videoType");
			isFree = jsonProgram.optInt("isFree");
			module = jsonProgram.optString("module");
			engName = jsonProgram.optString("engname");
			picUrl = jsonProgram.optString("picUrl");
			proBrief = jsonProgram.optString("description");
			director = jsonProgram.optString("director");
			region = jsonProgram.optString("region");
			actor = jsonProgram.optString("actor");
			language = jsonProgram.optString("language");
			ppvPath = jsonProgram.optString("ppvPath", "");
			pubtime = jsonProgram.optString("pubtime");
			pubyear = jsonProgram.optString("year");
			viewPoint = jsonProgram.optString("viewPoint");
			clickNum = jsonProgram.optInt("clickNum");
			showType = jsonProgram.optInt("showType");
			nodeId = jsonProgram.optString("nodeId");
			cpCode = jsonProgram.optString("cpCode");
			rateType = jsonProgram.optInt("rateType");
			totalServal = jsonProgram.optInt("totalServal");

			JSONArray jsonArray = object.getJSONArray("tag");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject JsonPlayInfo = jsonArray.optJSONObject(i);
				mPlayinfoList.add(new DemandPlayinfo(JsonPlayInfo));
			}

			// Recommendations are optional: a missing array is replaced by an empty one, so the
			// loop below does nothing.
			JSONArray recomendArray = object.optJSONArray("recommend");
			if (recomendArray == null) {
				recomendArray = new JSONArray();
			}
			Log.i(TAG, "=====recomendArray.length()" + recomendArray.length());

			for (int i = 0; i < recomendArray.length(); i++) {
				JSONObject JsonRecommand = recomendArray.optJSONObject(i);
				recommandList.add(new DemandRecommand(JsonRecommand));
			}

			// Sorting runs after every entry is added, so indexes chosen later match the final
			// order; the comparator is built around this program.
			if (mPlayinfoList.size() > 0) {
				Collections.sort(mPlayinfoList, new DemandPlayinfoComparator(this));
			}

		} catch (JSONException e) {
			throw new ResponseException(3, null);
		}
	}

	/**
	 * 设置默认播放码率
	 * 
	 * @param position
	 *            默认播放码率的索引
	 */
	public void setPlayInfoIndex(int position) {
		// An index at or past the end is ignored and the current index keeps its value; with 3
		// variants, position 3 changes nothing.
		if (mPlayinfoList.size() <= position) {
			return;
		}
		curPlayInfoIndex = position;
	}

	/**
	 * 设置价格
	 * 
	 * @param bitrate
	 *            码率
	 * @param price
	 *            价格
	 */
	public void setPrice(long bitrate, double price) {
		// The program-level price is stored whatever the bitrate. A bitrate above 0 limits the
		// per-variant update to variants whose getBitrate() equals it, and 0 or below updates
		// every variant: setPrice(2000, 5.0) prices only bitrate-2000 variants, setPrice(0, 5.0)
		// prices all.
		if (mPlayinfoList == null) {
			return;
		}
		this.price = price;
		for (DemandPlayinfo playinfo : mPlayinfoList) {
			if (bitrate > 0) {
				if (playinfo.getBitrate() != bitrate) {
					continue;
				}
			}
			playinfo.setPrice(price);
		}
	}

	/**
	 * 获取当前播放码率信息
	 * 
	 * @return 当前播放码率信息 DemandPlayinfo
	 */
	public DemandPlayinfo getCurPlayInfo() {
		// Returns null instead of throwing when the current index is past the end, as with an
		// empty list before parsing.
		if (mPlayinfoList.size() <= curPlayInfoIndex) {
			return null;
		}
		return mPlayinfoList.get(curPlayInfoIndex);
	}

	/**
	 * 获取播放码率信息
	 * 
	 * @param position
	 *            默认播放码率的索引
	 * @return DemandPlayinfo
	 */
	public DemandPlayinfo getPlayInfo(int position) {
		if (mPlayinfoList.size() <= position) {
			return null;
		}
		// Selecting by position also makes that position current, so a later getCurPlayInfo
		// returns the same variant.
		curPlayInfoIndex = position;

		return mPlayinfoList.get(position);
	}

	/**
	 * 获取当前码率信息在所有码率信息选项队列中的位置
	 * 
	 * @return 当前码率信息在所有码率信息选项队列中的位置
	 */
	public int getCurPlayInfoIndex() {
		return curPlayInfoIndex;
	}

	/**
	 * 获取节目Id号
	 * 
	 * @return 节目Id号
	 */
	public String getProId() {
		return proId;
	}

	/**
	 * 获取节目名称
	 * 
	 * @return 节目名称
	 */
	public String getProName() {
		return proName;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	/**
	 * 获取节目的或媒体类型
	 * 
	 * @return 节目或媒体类型
	 */
	public String getVideoType() {
		return videoType;
	}

	/**
	 * 设置节目类型
	 * 
	 * @param videoType
	 *            节目类型
	 */
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	/**
	 * 获取节目是否免费
	 * 
	 * @return 节目是否免费
	 */
	public int getIsFree() {
		return 0;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public String getName_en() {
		return engName;
	}

	/**
	 * 获取图片地址，相对地址时加上 domain 前缀
	 */
	public String getPicUrl(String domain) {
		if (picUrl != null && (picUrl.startsWith("http://") || picUrl.startsWith("https://"))) {
			return picUrl;
		} else {
			return domain + picUrl;
		}
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	/**
	 * 获取节目 的简介信息
	 * 
	 * @return 节目的简介信息
	 */
	public String getProBrief() {
		return proBrief;
	}

	/**
	 * 获取节目的导演
	 * 
	 * @return 节目的导演
	 */
	public String getDirector() {
		return director;
	}

	/**
	 * 获取节目的拍摄地区
	 * 
	 * @return 节目的拍摄地区
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * 获取节目的演员
	 * 
	 * @return 节目的演员
	 */
	public String getActor() {
		return actor;
	}

	/**
	 * 获取节目的语言类型
	 * 
	 * @return 节目语言类型
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * 获取节目的PPV地址
	 * 
	 * @return 节目的 PPV地址
	 */
	public String getPpvPath() {
		return ppvPath;
	}

	/**
	 * 获取节目的出版时间
	 * 
	 * @return 节目的出版时间
	 */
	public String getPubtime() {
		return pubtime;
	}

	/**
	 * 获取节目的出版 年份
	 * 
	 * @return 节目的出版 年份
	 */
	public String getPubyear() {
		return pubyear;
	}

	/**
	 * 获取节目的观点
	 * 
	 * @return 节目的 观点
	 */
	public String getViewPoint() {
		return viewPoint;
	}

	/**
	 * 获取节目的点击数量
	 * 
	 * @return 节目的点击数量
	 */
	public int getClickNum() {
		return clickNum;
	}

	/**
	 * 获取节目的类型
	 * 
	 * @return 节目的类型
	 */
	public int getShowType() {
		return showType;
	}

	/**
	 * 获取节目的节点Id号
	 * 
	 * @return 节目的节点Id号
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * getCpCode:(获取cp标识). <br/>
	 *
	 */
	public String getCpCode() {
		return cpCode;
	}

	/**
	 * 获取节目所有播放码流信息队列
	 * 
	 * @return 码流队列 ArrayList
	 */
	public ArrayList<DemandPlayinfo> getPlayinfoList() {
		return mPlayinfoList;
	}

	/**
	 * 获取节目推荐队列
	 * 
	 * @return 推荐节目队列
	 */
	public ArrayList<DemandRecommand> getRecommandList() {
		return recommandList;
	}

	/**
	 * 获取当前播放节目的播放地址
	 * 
	 * @param quality
	 *            默认播放码率的索引
	 * @param independentSet
	 *            第几集，单片情况下，用于电影彩铃，要求传入0。连续剧则传入排序序号
	 * @param slicingIndex
	 *            分片序号（电影的话传0）
	 * @param redirect
	 *            要求重定向功能
	 * @return 当前播放节目的播放地址
	 */
	public String getPlayingUrl(int quality, int independentSet, int slicingIndex, boolean redirect) {
		String url = null;
		// A quality of 0 or below keeps the current variant; a positive quality selects that index
		// and, through getPlayInfo, makes it current. With 3 variants, quality 2 uses the third
		// variant, and quality 5 gives null, so the method returns null.
		DemandPlayinfo info = getPlayInfo((quality <= 0) ? curPlayInfoIndex : quality);

		// independentSet picks the episode within the variant, 0 for a single film; a missing
		// variant or episode leaves url null.
		if (info != null && info.getSeries(independentSet) != null) {
			url = info.getSeries(independentSet).getUrl(slicingIndex, redirect);
			String videoname = null;
			// The series address is passed to Decryptor.decrypt with this program's module value.
			// Only a result that splits into exactly two parts on "|" yields an address, the
			// second part; any other result, null included, makes the method return null rather
			// than the undecrypted address.
			String decryResult = Decryptor.decrypt(module, url);
			if (decryResult != null) {
				String[] array = decryResult.split("\\|");
				if (2 == array.length) {
					videoname = array[1];
				}
			}

			url = videoname;
		}
		return url;
	}

	/**
	 * 获取节目分集的播放码流大小
	 * 
	 * @return 码流大小
	 */
	public int getRateType() {
		return rateType;
	}

	/**
	 * 获取节目分集的价格
	 * 
	 * @return 节目分集的价格
	 */
	public double getPrice() {
		return price;
	}

	/**
	 * 获取节目的总集数
	 * 
	 * @return 总集数
	 */
	public int getTotalServal() {
		return totalServal;
	}
}
