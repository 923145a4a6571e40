/*
 * Integer codes for asset sources; CatData.BaseElement.getLayout compares assetFrom against 94
 * directly.
 */
package com.nornezo.cs.model;

public class AssetFrom {
	//搜狐视频
	public static final int SOHU_ASSET = 91;
	//咪咕视频
	public static final int MIGU_ASSET = 93;
	//全球播
	public static final int QUANQIUBO_ASSET = 94;
}
