/*
 * Serializable bean that carries one device record: a command code and value, plus device
 * identity, network addresses, names and version strings. Each is exposed through a plain getter
 * and setter with no validation or defaults.
 */
package com.nornezo.android.sdk.dto;

import java.io.Serializable;

/**
 * APP数据传输包体
 */
public class Data implements Serializable{

	/**
	 * Fixed serialization id, so already-serialized records stay readable only while it is
	 * unchanged.
	 */
	private static final long serialVersionUID = -7352576321241325205L;
	/**
	 * Boxed Integer, so an unset port reads as null and can be told apart from an explicit 0.
	 */
	private Integer port;
	private String apkVersion;
	/**
	 * cmd and value are primitive ints, so a record that never had them set reports 0 for both.
	 */
	private int cmd;
	private String deviceId;
	private String deviceInfo;
	private String deviceName;
	private String extIP;
	private String functions;
	private String intIP;
	private String mac;
	private String sdk;
	private String tvName;
	private String tvid;
	private int value;
	private String projectName;

	public String getApkVersion() {
		return apkVersion;
	}

	public int getCmd() {
		return cmd;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getExtIP() {
		return extIP;
	}

	public String getFunctions() {
		return functions;
	}

	public String getIntIP() {
		return intIP;
	}

	public String getMac() {
		return mac;
	}

	/**
	 * Returns the boxed value, so unboxing it into an int throws when the port was never set.
	 */
	public Integer getPort() {
		return port;
	}

	public String getProjectName() {
		return projectName;
	}

	public String getSdk() {
		return sdk;
	}

	public String getTvName() {
		return tvName;
	}

	public String getTvid() {
		return tvid;
	}

	public int getValue() {
		return value;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setExtIP(String extIP) {
		this.extIP = extIP;
	}

	public void setFunctions(String functions) {
		this.functions = functions;
	}

	public void setIntIP(String intIP) {
		this.intIP = intIP;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public void setTvName(String tvName) {
		this.tvName = tvName;
	}

	public void setTvid(String tvid) {
		this.tvid = tvid;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
