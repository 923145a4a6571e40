package com.lorvirex;

import android.content.Context;

import com.lorvirex.util.OnHttpOverListener;

import java.util.Iterator;
import java.util.List;

public class VideoView extends Entity {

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
	 * 节目播放时长(毫秒)
	 */
	public String playTime;
	
	/**
	 * 节目卡顿时长(毫秒)
	 */
	public String cacheTime;

	/**
	 * 卡顿次数
	 */
	public String stutterCount;
	
	public VideoView(Context context, OnHttpOverListener listener) {
		super("videoview", context, listener);
	}

	/**
	 * Events must be in time order. Each gap between neighbouring events counts toward the earlier
	 * event's state: prepare and cache add to cacheTime, play adds to playTime, and pause and over
	 * add nothing. Each cache event adds one stutter. An empty or one-event list gives "0" for all
	 * three. Example: prepare@0, play@500, cache@3500, play@4000, over@9000 gives cacheTime 1000,
	 * playTime 8000, stutterCount 1.
	 */
	public void getPlayInfo(List<Event> events) {
		Long totalPlayTime = 0L;
		Long totalCacheTime = 0L;
		Long stutterCount = 0L;
		Event lastEvent = null;
		Iterator<Event> it = events.iterator();
		while (it.hasNext()) {
			Event event = it.next();

			if (lastEvent == null) {
				lastEvent = event;
				continue;
			}
			// each interval is attributed to the state of the event that started it
			switch (lastEvent.state) {
				case prepare:
					totalCacheTime += (event.time - lastEvent.time);
					break;
				case play: {
					totalPlayTime += (event.time - lastEvent.time);
				}
					break;
				case pause:
					break;
				case cache:
					stutterCount ++;
					totalCacheTime += (event.time - lastEvent.time);
					break;
				case over:
					if (it.hasNext()) {
					}
					break;
			}
			lastEvent = event;
		}

		this.stutterCount = stutterCount.toString();
		this.cacheTime = totalCacheTime.toString();
		this.playTime = totalPlayTime.toString();
	}

}
