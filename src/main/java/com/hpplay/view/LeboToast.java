/*
 * Builds a Toast whose view is a white-text TextView on a translucent dark, outlined background,
 * sized through UIUtils.getRelativeWidth and placed near the bottom of the screen. The resource-id
 * overload only resolves the text and delegates, so both give the same look.
 */
package com.hpplay.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.hpplay.util.UIUtils;

public class LeboToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		Toast mToast = new Toast(context);
		TextView resView = new TextView(context);
		resView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(36));
		resView.setTextColor(Color.WHITE);
		resView.setBackgroundDrawable(UIUtils.getBgDrawable(UIUtils.getRelativeWidth(8), Color.parseColor("#cc000000"), 1, Color.parseColor("#33ffffff")));
		resView.setPadding(UIUtils.getRelativeWidth(53), UIUtils.getRelativeWidth(20), UIUtils.getRelativeWidth(53), UIUtils.getRelativeWidth(20));
		resView.setText(text);
		mToast.setView(resView);
		mToast.setDuration(duration);
		// Bottom gravity with a y offset raises the toast above the bottom edge by a scaled
		// amount.
		mToast.setGravity(Gravity.BOTTOM, 0, UIUtils.getRelativeWidth(87));
		return mToast;
	}

	public static Toast makeText(Context context, int resId, int duration)
			throws Resources.NotFoundException {
		// getText keeps any styling in the resource, and an unknown id throws
		// Resources.NotFoundException.
		return makeText(context, context.getResources().getText(resId), duration);
	}

}
