/*
 * Holds the values for an ad request and turns some of them into URL query text through
 * buildQuery. Most fields have plain accessors. A second set of setters and getters uses other
 * names for the same fields, so a value set through one name is read back through the other. Only
 * prol, ccid, cid, pay, strRate and videoDuration feed the query, along with the brand and context
 * passed in; the remaining fields are only stored.
 */
package com.nornezo.ad.vast.util;

import android.content.Context;

import com.nornezo.ad.statics.AbsStatics;

import java.net.URLEncoder;

public class AdRequestParams {
	
	private String prol; //自定义参数
	private String channel; //频道
	private String ccid; //合作ID
	private String cid; //分类ID
	private String pay; //收费类别
	private String strRate; //码率
	private int videoDuration; //视频参数
	private String region; //国家码
	private String adSource;
	private String adCode;
	
	private String imei;
	private String pubId;
	private String bannerId;
	private String uuid;
	private String mac;
	private String extraInfo;
	
	/**
	 * Fills the fields the query relies on, plus adSource and adCode; channel, region and the
	 * device fields stay null until set.
	 */
	public AdRequestParams(String prol, String ccid, String cid, String pay, String strRate, int videoDuration,
			String adSource, String adCode) {
		this.prol = prol;
		this.ccid = ccid;
		this.cid = cid;
		this.pay = pay;
		this.strRate = strRate;
		this.videoDuration = videoDuration;
		this.adSource = adSource;
		this.adCode = adCode;
	}

	public String getAdSource() {
		return adSource;
	}

	public void setAdSource(String adSource) {
		this.adSource = adSource;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public AdRequestParams() {}
	
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public String getProl() {
		return prol;
	}
	public void setProl(String prol) {
		this.prol = prol;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}
	public String getCcid() {
		return ccid;
	}
	public void setCcid(String ccid) {
		this.ccid = ccid;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setPay(String pay) {
		this.pay = pay;
	}
	public void setStrRate(String strRate) {
		this.strRate = strRate;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setPubId(String pubId) {
		this.pubId = pubId;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public void setVideoDuration(int videoDuration) {
		this.videoDuration = videoDuration;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	
	/**
	 * Joins optional pairs, each skipped when its value is null or blank, or when videoDuration is
	 * zero or negative, so the result always starts with '&'. Only prol and strRate are
	 * URL-encoded; brand, ccid, cid and pay go in as given. The os argument is not read: os is
	 * always the literal Android, and rslt is always appended from the screen size. Example: prol
	 * "my app", ccid "12", cid null and videoDuration 0 give
	 * "&prol=my+app&ccid=12&os=Android&rslt=" followed by the screen size.
	 */
	public String buildQuery(Context context, String brand, String os) {
		return 
			(isBlank(prol) ? "" : "&prol=" + URLEncoder.encode(prol)) +
			(isBlank(brand) ? "" : "&brand=" + brand) +
			(isBlank(ccid) ? "" : "&ccid=" + ccid) + 
			(isBlank(cid) ? "" : "&cid=" + cid)+
			(isBlank(pay) ? "" : "&pay=" + pay) + 
			(isBlank(strRate) ? "" : "&strrate=" + URLEncoder.encode(strRate)) + 
			"&os=Android" +
			(videoDuration <= 0 ? "" : "&vd=" + videoDuration) + 
			"&rslt=" + AbsStatics.getScreenSize(context);
	}
	
	/**
	 * Whitespace-only text counts as blank, so "  " drops its pair just as null does.
	 */
	private boolean isBlank(String text) {
		return text == null || text.trim().equals("");
	}


	// The engine's parameter names (WasuAdEngine.createAdParams) and the views' names for the same fields.
	private String brand;
	private String os;
	private String ur;
	private String cururl;
	private String rslt;

	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public void setUr(String ur) {
		this.ur = ur;
	}
	public void setCururl(String cururl) {
		this.cururl = cururl;
	}
	public void setRslt(String rslt) {
		this.rslt = rslt;
	}
	/**
	 * Aliases: setCName and setCcName write adSource and adCode, which getDraFirst and
	 * getDraSecond return.
	 */
	public void setCName(String cName) {
		this.adSource = cName;
	}
	public void setCcName(String ccName) {
		this.adCode = ccName;
	}
	public String getDraFirst() {
		return adSource;
	}
	public String getDraSecond() {
		return adCode;
	}
	public void setStrrate(String strRate) {
		this.strRate = strRate;
	}
	public void setVd(int videoDuration) {
		this.videoDuration = videoDuration;
	}
	public String getAppName() {
		return prol;
	}
	public String getCCid() {
		return ccid;
	}
	/**
	 * setLetvUid, setAdSpace and setSessionId overwrite channel, region and extraInfo. These are
	 * the same fields that setChannel, setRegion and setExtraInfo use, so the last call wins.
	 */
	public void setLetvUid(String letvUid) {
		this.channel = letvUid;
	}
	public String getLevUid() {
		return channel;
	}
	public void setAdSpace(String adSpace) {
		this.region = adSpace;
	}
	public String getAdSpace() {
		return region;
	}
	public void setSessionId(String sessionId) {
		this.extraInfo = sessionId;
	}
	public String getSessionId() {
		return extraInfo;
	}
}
