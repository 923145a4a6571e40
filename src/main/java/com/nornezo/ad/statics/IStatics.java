/*
 * AdConfigManager.init creates the VastNormalStatics implementation and sets its tvid to the
 * brand. The setters supply the values for the placeholders. sendRequests sends a list of urls,
 * such as an ad's impressions, and sendRequest sends a single url.
 */
package com.nornezo.ad.statics;

import java.util.List;

/**
 * An ad statistics reporter: fills the __NAME__ placeholders of impression and tracking urls and sends them.
 */
public interface IStatics {
	void sendRequests(List<String> impressions);

	void sendRequest(String url);

	String getUID();

	void release();

	void setTvid(String tvid);

	void setAppName(String appName);

	void setLevUid(String levUid);

	void setCCid(String ccid);

	void setAAid(String aaid);

	void setCid(String cid);

	void setDra(String cname, String pname);

	void replaceMac(String mac);

	void setUserKey(String userKey);

	void setADspace(String adSpace);

	void setSessionId(String sessionId);

	void setAd_seq(int no);

	void setAd_ADdisplayTime(int adDisplayTime);

	void setAd_ADskip(int adSkip);
}
