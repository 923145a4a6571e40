package com.lorvirex;

import android.content.Context;

import com.lorvirex.util.OnHttpOverListener;

/**
 * 页面访问
 *
 */
public class PageVisit extends Entity {
	/**
	 * 应用版本号
	 */
	public String appVersion;
	
	/**
	 * 应用包名
	 */
	public String appName;
	
	/**
	 * 浏览器UA
	 */
	public String ua;
	
	/**
	 * 操作系统名称
	 */
	public String osName;
	
	/**
	 * 请求接口时发起点时间戳，精确到秒
	 */
	public String time;
	
	/**
	 * 终端设备类型　
	 */
	public String device;
	
	/**
	 * 终端的设备型号(如 HUAWEI G730-U10,华为)
	 */
	public String manufacturer;
	
	/**
	 * 终端设备用户标志 
	 */
	 public String tvid;
	
	/**
	 *终端设备芯片型号(如 msm8960) gs605
	 */
	public String chip;

	/**
	 * 域名
	 */
	public String domain;
	
	/**
	 * 域名提供商 百度、阿里、cloufare
	 */
	public String domainType;
	
	/**
	 * 设备id
	 */
	public String deviceId;
	
	/**
	 * 用户身份标识
	 */
	public String userKey;
	
	/**
	 * 用户ip
	 */
	public String ip;
	
	/**
	 * 操作系统版本
	 */
	public String osVersion;
	
	/**
	 * 页面路径
	 */
	public String ppvPath;
	/**
	 * Each public String field, plus source and SDKv, becomes a query parameter of "pagevisit".
	 */
	public PageVisit(Context context, OnHttpOverListener listener) {
		super("pagevisit", context, listener);
	}
	@Override
	public String invoke() {
		// Overwrites any time set by the caller with the current time in seconds on every send.
		// For example, 1234567890 ms becomes "1234567".
		time = Long.valueOf(System.currentTimeMillis() / 1000).toString();
		return super.invoke();
	}

}
