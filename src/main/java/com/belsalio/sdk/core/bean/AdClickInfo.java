/*
 * Holds a creative's click-through URL and its tips text, fixed at construction.
 */
package com.belsalio.sdk.core.bean;

public class AdClickInfo {
	
	private String url;
	private String tips;

	public AdClickInfo(String url, String tips) {
		super();
		this.url = url;
		this.tips = tips;
	}
	public String getUrl() {
		return url;
	}
	public String getTips() {
		return tips;
	}

}
