/*
 * Immutable record of one queued download: its id, source url and target path.
 */
package com.hpplay.util;

/**
 * One file for MultiDownLoadTask: its id, url and where it goes.
 */
public class DownloadTaskBean {
	public final int id;
	public final String url;
	public final String path;

	public DownloadTaskBean(int id, String url, String path) {
		this.id = id;
		this.url = url;
		this.path = path;
	}
}
