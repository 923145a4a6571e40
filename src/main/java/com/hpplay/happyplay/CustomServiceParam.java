/*
 * Plain public-field holder; port and len are short, so values above 32767 do not fit.
 */
package com.hpplay.happyplay;

/**
 * One Bonjour service that the host asks the SDK to publish (AllCast.publishService).
 */
public class CustomServiceParam {
	public int index;
	public String domain;
	public String servicetype;
	public String name;
	public short port;
	public short len;
	public byte[] txt;
}
