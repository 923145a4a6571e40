/*
 * Process-wide singleton that caches the display's pixel width and height for layout code.
 */
package com.hpplay.premium;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size the ad pages lay themselves out on, read once per process.
 */
public class LayoutManager {
	private static LayoutManager instance;
	public final int screenWidth;
	public final int screenHeight;

	private LayoutManager(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	/**
	 * Synchronized so racing first calls build one instance; later calls keep the first sizes even
	 * after a rotation or display change.
	 */
	public static synchronized LayoutManager getInstance(Context context) {
		if (instance == null) {
			instance = new LayoutManager(context.getApplicationContext());
		}
		return instance;
	}
}
