/*
 * A focusable, clickable tile inflated from a layout that shows a cover image and a
 * marquee-capable title. On each focus change it reports itself, or null, with its index to the
 * SpecialListView. It also posts a delayed message to its handler, which switches the title
 * between marquee and end ellipsis. A click parses the view's tag as JSON and starts
 * ActivityPlayer with the play index and data URL read from it. setSpecialListView must have been
 * called before the item can gain or lose focus, because the focus listener uses listView
 * directly.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoSpecialItem extends LinearLayout {

	private Context context;
	private ImageView coverImage;
	private AlwaysMarqueeTextView titleView;
	private SpecialListView listView;
	private int position;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public ShortVideoSpecialItem(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.short_video_special_item, this);
		coverImage = (ImageView) findViewById(R.id.cont_first_img);
		titleView = (AlwaysMarqueeTextView) findViewById(cn.com.nornezo.main.R.id.title);
		setFocusable(true);
		setClickable(true);

		// Gaining focus passes this view to the list and posts message 1; losing focus passes null
		// and posts message 0, both with the same index.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					listView.setFocusedItemIndex((ShortVideoSpecialItem) v, index);
					// The title style changes 200 ms after the focus event, through the handler,
					// not inside the listener.
					handler.sendEmptyMessageDelayed(1, 200);
				} else {
					listView.setFocusedItemIndex(null, index);
					handler.sendEmptyMessageDelayed(0, 200);
				}
			}
		});

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The tag must hold JSON text with an int "playIndex" and a string "jsonUrl";
					// malformed text or a missing key throws JSONException, which is printed, and
					// no activity starts.
					JSONObject jsonObject = new JSONObject( (String) v.getTag());
					Intent intent = new Intent();
					intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
					intent.putExtra(IntentConstant.PLAY_INDEX.value(), jsonObject.getInt("playIndex"));
					intent.putExtra(IntentConstant.DATAURI.value(), jsonObject.getString("jsonUrl"));
					IntentMap.startIntent(getContext(), intent, null, null, ActivityPlayer.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Message what 0 restores end ellipsis; any other value, here 1, turns on marquee scrolling.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) modifyTitleStyle(false);
			else {
				modifyTitleStyle(true);
			}
		}
	};

	public void modifyTitleStyle(boolean focus) {
		if (focus) {
			titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		} else {
			titleView.setEllipsize(TextUtils.TruncateAt.END);
		}
		postInvalidate();
	}

	public void initData(final FilmSpecialModel filmData) {
		// A null model returns at once and leaves the previous image and title in place.
		if (filmData == null) return;
		if (coverImage != null) FrescoImageFetcherModule.getInstance().attachImage(filmData.getPicUrl(), coverImage, getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_8dp));
		if (titleView != null) {
			titleView.setText(filmData.getTitle());
		}
	}

	public void setSpecialListView(SpecialListView specialListView) {
		this.listView = specialListView;
	}

	public SpecialListView getSpecialListView() {
		return listView;
	}

	/**
	 * Stays -1 until setIndex is called, and is passed unchanged to the list view on every focus
	 * change.
	 */
	private int index = -1;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
