/*
 * Plain public fields; the strings start as null and playTime as 0 until the handler sets them.
 */
package com.nornezo.ad.player;

/**
 * One Ad of a UE ad document, as UEXmlHandler fills it; playTime is in seconds.
 */
public class UEAdItem {
	public String id;
	public String verId;
	public String verSrc;
	public String width;
	public String height;
	public String pvUrl;
	public String pvUrlA;
	public String pvUrlB;
	public int playTime;
}
