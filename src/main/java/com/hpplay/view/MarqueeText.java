package com.hpplay.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView {

	public MarqueeText(Context context) {
		super(context);
		// Only this constructor calls init. Instances from the AttributeSet constructors do not
		// get scrolling or repeat settings here.
		init();
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void init() {
		this.setHorizontallyScrolling(true);
		// -1 repeats the marquee forever.
		this.setMarqueeRepeatLimit(-1);
	}

	// Always report focus so the marquee keeps scrolling
	@Override
	public boolean isFocused() {
		return true;
	}

	// Ignore focus changes so the marquee is never stopped
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	}

}
