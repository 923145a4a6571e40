package com.alnonia.videotracker.core;

import com.alnonia.videotracker.config.VideoTrackerConfig;

/**
 * Adds up the fractions of a clip that were watched and reports them as a whole number of views.
 */
class ClipView {
	public ClipView(int index) {
		_index = index;
	}

	private int _index = -1;

	public int getIndex() {
		return _index;
	}

	private double _viewCount = 0;

	public int getViewCount() {
		double viewCount = Math.round(_viewCount);
		// A sum that rounds to 0 but exceeds the configured threshold still counts as one view.
		if (viewCount == 0 && _viewCount > VideoTrackerConfig.getClipViewedThreasholdRate()) {
			viewCount = 1;// 如果经过四舍五入，还是等于0，且总览次数大于指定阈值之后，就把它的总览次数增加1次
		}
		return (int) viewCount;
	}

	public void view(double percentage) {

		_viewCount += percentage;
	}
}
