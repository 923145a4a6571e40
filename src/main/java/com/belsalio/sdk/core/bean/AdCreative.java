/*
 * Holds one ad creative as parsed values: its identity, timing and position strings, media files,
 * report entries, click info and optional interactive payload. All values are fixed at
 * construction and exposed only through getters.
 */
package com.belsalio.sdk.core.bean;

import java.util.List;

public class AdCreative {
	
	private String id;
	private String name;
	private String type;
	/**
	 * Timing and position stay as raw strings; nothing here parses or checks them.
	 */
	private String startTime;
	private String length;
	private String position;
	private List<AdMediaFile> adMediaFiles;
	private List<String> reports;
	private AdClickInfo adClickInfo;
	private boolean interactiveAd;
	private String interactiveData;

	/**
	 * The lists are stored by reference, so the getters hand back the caller's own lists, and
	 * later changes to those lists show through.
	 */
	public AdCreative(String id, String name, String type, String startTime,
			String length, String position, List<AdMediaFile> adMediaFiles, List<String> reports, AdClickInfo clickInfo,
			boolean interactiveAd, String interactiveData) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.startTime = startTime;
		this.length = length;
		this.position = position;
		this.adMediaFiles = adMediaFiles;
		this.reports = reports;
		this.adClickInfo = clickInfo;
		this.interactiveAd = interactiveAd;
		this.interactiveData = interactiveData;
	}
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getLength() {
		return length;
	}
	public String getPosition() {
		return position;
	}
	public List<AdMediaFile> getAdMediaFiles() {
		return adMediaFiles;
	}
	public List<String> getReports() {
		return reports;
	}

	public AdClickInfo getAdClickInfo() {
		return adClickInfo;
	}
	
	public boolean hasInteractiveAd() {
		return interactiveAd;
	}
	
	public String getInteractiveData() {
		return interactiveData;
	}
	
	

}
