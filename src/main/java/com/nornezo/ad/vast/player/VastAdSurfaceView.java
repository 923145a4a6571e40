/*
 * Surface view for the ad video that asks to fill its parent. Until the player supplies a video
 * size it measures through getDefaultSize; after that it takes the full width and height offered
 * by the parent's measure specs.
 */
package com.nornezo.ad.vast.player;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nornezo.ad.vast.util.AdLog;

public class VastAdSurfaceView extends SurfaceView {
	private int videoWidth = 0;
	private int videoHeight = 0;

	public VastAdSurfaceView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize returns the hint only for UNSPECIFIED specs and the spec size otherwise,
		// so with a 0 hint an unspecified parent gives a size of 0.
		int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
		int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
		if(this.videoWidth > 0 && this.videoHeight > 0){
			int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
			AdLog.log("VASTVideoPlayer", "onMeasure  widthSpecSize:"+widthSpecSize);
			AdLog.log("VASTVideoPlayer", "onMeasure  heightSpecSize:"+heightSpecSize);
			width = widthSpecSize;
			height = heightSpecSize;
			setMeasuredDimension(width, height);
		} else {
			setMeasuredDimension(width, height);
		}
	}

	private void init() {
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.videoWidth = 0;
		this.videoHeight = 0;
	}

	/**
	 * The value is read only on the next measure pass, because the setter does not request a
	 * layout.
	 */
	public void setmVideoWidth(int mVideoWidth) {
		this.videoWidth = mVideoWidth;
	}

	public void setmVideoHeight(int mVideoHeight) {
		this.videoHeight = mVideoHeight;
	}
}
