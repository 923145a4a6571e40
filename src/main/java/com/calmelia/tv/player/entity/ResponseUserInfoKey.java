/*
 * Holds one mkey string value, exposed through a plain getter and setter.
 */
package com.calmelia.tv.player.entity;

public class ResponseUserInfoKey {
	String mkey;

	public String getMkey() {
		return mkey;
	}

	public void setMkey(String mkey) {
		this.mkey = mkey;
	}
}
