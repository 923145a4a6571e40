/*
 * Serializable holder for one media file's attributes, set and read directly through public fields
 * with no checks.
 */
package com.nornezo.ad.vast.model;

import java.io.Serializable;

public class MediaFileModel implements Serializable {
	public String  id;
	public int     width;  
	public int     height;
	public String     type;
	public String     delivery;
	public int      bitrate;
	public String    uri;
	/**
	 * Boxed Boolean, so null can be assigned, but unboxing that null throws NullPointerException.
	 */
	public Boolean        scalable;
	public Boolean        maintainAspectRatio;
	public String        apiFramework;
	public String codec;
	/**
	 * The boxed flags start as true here instead of null.
	 */
	public MediaFileModel() {
		this.scalable = true;
		this.maintainAspectRatio = true;
	}
	
}
