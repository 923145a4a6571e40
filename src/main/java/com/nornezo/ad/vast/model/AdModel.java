/*
 * Holds one parsed VAST ad as public fields, with creatives and impressions starting as empty
 * lists. hasVideo tells whether any creative carries a playable video file.
 */
package com.nornezo.ad.vast.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One Ad element of a VAST document: its creatives in document order, and the AdOtherInfo extension.
 * playingCreativeIndex is -1 before the first creative plays.
 */
public class AdModel implements Serializable {
	public String id;
	public int sequence;
	public String type;
	public String adSystem;
	public String adTitle;
	public boolean isBackup;
	public List<CreativeModel> creatives = new ArrayList<CreativeModel>();
	public List<String> impressions = new ArrayList<String>();
	public AdExtension adotherInfo;
	public int playingCreativeIndex = -1;

	/**
	 * True when a media file of a creative is a video (mp4 or a stream).
	 */
	public boolean hasVideo() {
		for (CreativeModel creative : creatives) {
			// Creatives without a media list are skipped rather than failing.
			if (creative.mediaFiles == null) {
				continue;
			}
			for (MediaFileModel file : creative.mediaFiles) {
				// video/mp4 matches by prefix, but application/octet-stream must match exactly; a
				// file without a type never counts.
				if (file.type != null && (file.type.startsWith("video") || file.type.equals("application/octet-stream"))) {
					return true;
				}
			}
		}
		return false;
	}
}
