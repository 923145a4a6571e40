/*
 * Mutable bean with one getter and one setter per field; nothing is checked or computed, and unset
 * strings stay null.
 */
package com.hpplay.bean;

/**
 * A mirror sender as the allow, reject and black lists keep it: its name, MAC and IP, and when it was
 * last seen (ms).
 */
public class MirrorUserData {
	private String deviceName;
	private String deviceMac;
	private String deviceIP;
	/**
	 * Milliseconds as the caller sets them; zero until setUpdateTime is called.
	 */
	private long updateTime;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
