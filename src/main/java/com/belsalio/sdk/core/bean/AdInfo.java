/*
 * Groups the creatives returned for one ad position with its session and overall timing strings.
 */
package com.belsalio.sdk.core.bean;

import java.util.List;

public class AdInfo {
	
	private String adposId;
	private String session;
	private String startTime;
	private String allLength;
	/**
	 * Stored as given; nothing here checks it against the size of adCreatives.
	 */
	private int count;
	private List<AdCreative> adCreatives;
	
	public AdInfo(String adposId, String session, String startTime,
			String allLength, int count, List<AdCreative> adCreatives) {
		super();
		this.adposId = adposId;
		this.session = session;
		this.startTime = startTime;
		this.allLength = allLength;
		this.count = count;
		this.adCreatives = adCreatives;
	}
	
	public String getAdposId() {
		return adposId;
	}
	public String getSession() {
		return session;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getAllLength() {
		return allLength;
	}
	public int getCount() {
		return count;
	}
	public List<AdCreative> getAdCreatives() {
		return adCreatives;
	}

}
