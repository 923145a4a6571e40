/*
 * Holds process-wide settings and shared runtime state as static fields. Fixed values, such as the
 * web server port and the service actions, sit beside mutable fields. RouteManager fills those
 * mutable fields after a successful status report and reads them when it builds heartbeats, push
 * connections and media URLs.
 */
package com.nornezo.android.sdk.dto;

/**
 * 常量类
 */
public class Constant {

	public static String server_url = "http://collector.example/collection"; // 服务器 (a host may point it elsewhere)
	public static final String homeFilePath = "waus_sdk/"; // home文件位置
	/**
	 * RouteManager.doSend falls back to this same 6789 when a status report has no port or a port
	 * of 0.
	 */
	public static final int webserver_port = 6789; // webserver端口号
	public static final boolean debug = true; // 是否打印日志

	public static final String WEBROOT = "/"; // webRoot

	public static String ticket; // 通行票据

	public final static String serverAction = "com.nornezo.android.sdk.KernelService"; // SDK服务器Action
	public final static String clientAction = "cn.com.nornezo.MultiScreenService"; // APK客户端Action

	public static String extIP; // 外网IP
	public static String intIP; // 内网IP
	public static int port; // 通讯端口
	public static int duration; // 有效时间

	public static String serverIP; // 长连接服务器
	public static String deviceId; // 电视唯一标示
	public static String uuid; // 生成的唯一标示
	public static String lastStatus = ""; // 保存最后一次的状态

	public static String routeName;
	public static String routeMac;

	public static int connecttimeout = 15; // 连接超时
	public static int sendframetime = 15; // 发送超时

	/**
	 * RouteManager sets this from the heartbeat reply's websocket field, and an absent field
	 * counts as 1. A value of 0 closes an open connection, and 1 starts one when none is open or
	 * opening.
	 */
	public static int isNeedConnect = 1; // 是否需要长连接
}
