/*
 * Data only: mediaFiles starts empty, while trackingEvents and videoClicks stay null until a
 * parser sets them, so readers must check them.
 */
package com.nornezo.ad.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One Creative of a VAST ad: its duration in seconds, tracking events and video clicks by name, and media files.
 */
public class CreativeModel implements Serializable {
	public String type;
	public int duration;
	public Map<String, List<String>> trackingEvents;
	public Map<String, List<String>> videoClicks;
	public List<MediaFileModel> mediaFiles = new ArrayList<MediaFileModel>();
}
