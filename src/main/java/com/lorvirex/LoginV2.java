package com.lorvirex;

import android.content.Context;

import com.lorvirex.util.OnHttpOverListener;

/**
 * 用户登录接口
 *
 *
 */
public class LoginV2 extends Entity {

	/**
	 * 当前登录结果
	 */
	public String loginResult;
	
	/**
	 * 应用版本号
	 */
	public String appVersion;
	
	/**
	 * 应用包名
	 */
	public String appName;
	
	/**
	 * 浏览器UA Mozilla/4.0 (QQ/9.2.0.37154)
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
	 * 软件初始化时长，单位为毫秒,开机到上报登录时间
	 */
	public String initTime;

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
	 * Each public String field becomes a query parameter of "loginV2". StatTracker.OnLogin reads
	 * loginResult: 0 and 1 are held for later, and 2 and 3 are sent at once. It fills time and
	 * initTime before sending.
	 */
	public LoginV2(Context context, OnHttpOverListener listener) {
		super("loginV2", context, listener);
	}

}
