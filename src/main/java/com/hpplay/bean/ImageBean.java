/*
 * Plain holder of one image URL, with a getter and a setter.
 */
package com.hpplay.bean;

/**
 * One picture of the mirror course slides.
 */
public class ImageBean {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
