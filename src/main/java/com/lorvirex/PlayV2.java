package com.lorvirex;

import android.content.Context;

import com.lorvirex.util.OnHttpOverListener;

/**
 * Each public String field becomes a query parameter of "playV2". StatTracker.NewVideo stamps time
 * in seconds when a video is prepared.
 */
public class PlayV2 extends Entity{
	/**
	 * cid
	 * cid and content id,real or pg video
	 */
	public String cid;
	
	/**
	 * cname
	 * matrial name .such as movie in chinese
	 */
	public String cname;
	
	/**
	 * 请求接口时发起点时间戳，精确到秒
	 */
	public String time;
	
	/**
	 * 终端设备用户标志 
	 */
	 public String tvid;

	/**
	 * current page path
	 */
	public String ppvPath;
	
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
	 * 浏览器UA
	 */
	public String ua;
	
	/**
	 * node id
	 * 
	 * 区域节点id
	 */
	public String nodeid;
	
	public PlayV2(Context context, OnHttpOverListener listener) {
		super("playV2", context, listener);
	}

}
