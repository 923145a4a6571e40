/*
 * Stand-in for the play statistics SDK's record of one play (com.zalnera.stat.report.record.PlayStatRecord); no
 * registry serves it. Called members only.
 */
package com.zalnera.stat.report.record;

public class PlayStatRecord extends StatRecord {
	private String videoUrl;
	private int playDuration;
	private String time;
	private String name;
	private String description;

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setPlayDuration(int playDuration) {
		this.playDuration = playDuration;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "play " + name + " (" + description + ") " + videoUrl + " for " + playDuration + " s at " + time
				+ " to " + statServer + " partner " + partnerId;
	}
}
