/*
 * Shows one picture at a time from a list passed in the launching intent, with left and right
 * buttons stepping through it. Pictures come either from drawable resource ids in the "list" extra
 * or from link strings in the "urls" extra, which FrescoImageFetcherModule loads into the image
 * view. When only links are given, dataList is filled with their indexes, so both cases look up
 * dataList by position. Each step changes the position and calls initViews again, which reloads
 * the picture.
 */
package cn.com.nornezo.main.multiscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.ArrayList;

public class ShowPhotoActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/** data */
	private ArrayList<Integer> dataList;
	/** pictures pushed from a phone (MultiScreenService): links in place of drawables */
	private ArrayList<String> urls;
	private ImageButton left, right;
	private ImageView center;
	private TextView tv;
	/**
	 * Current position in dataList, starting at the "DataId" extra or 0.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_state_activity);

		Intent intent = getIntent();
		id = intent.getIntExtra("DataId", 0);
		// The "list" extra (drawables) or the "urls" extra (links; dataList then holds their places) is required.
		dataList = intent.getIntegerArrayListExtra("list");
		urls = intent.getStringArrayListExtra("urls");
		// With three links and no "list" extra, dataList becomes [0, 1, 2]; if both extras are
		// present, the given list is used as indexes into urls.
		if (dataList == null && urls != null) {
			dataList = new ArrayList<Integer>();
			for (int i = 0; i < urls.size(); i++)
				dataList.add(i);
		}
		Log.i("ShowPhotoActivity", "dataList.toString()" + dataList.toString());
		initViews();
	}

	private void initViews() {
		left = (ImageButton) findViewById(R.id.ib_left);
		right = (ImageButton) findViewById(R.id.ib_right);
		center = (ImageView) findViewById(R.id.iv_center);
		// With links, dataList holds an index into urls; without them, it holds a drawable
		// resource id.
		if (urls != null)
			FrescoImageFetcherModule.getInstance().attachImage(urls.get(dataList.get(id)), center);
		else
			center.setImageResource(dataList.get(id));
		tv = (TextView) findViewById(R.id.tv_show);

		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			// Stepping back restores the right button and hides the end label that a right press
			// at the end shows.
			if (right.isEnabled()) {
				right.setVisibility(View.VISIBLE);
				tv.setVisibility(View.INVISIBLE);
			}
			// At the first picture the position stays 0 and a toast reports it.
			if (id == 0) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.pic_first),
						Toast.LENGTH_SHORT).show();
				id = 0;
				initViews();
			} else {
				id--;
				initViews();
			}
			break;
		case R.id.ib_right:
			// The end is reached one step early: with five pictures, a press at position 3 or 4
			// jumps to 4, hides the right button and shows the label.
			if (id >= dataList.size() - 2) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.pic_end),
						Toast.LENGTH_SHORT).show();
				id = dataList.size() - 1;
				right.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.VISIBLE);
				initViews();
			} else {
				id++;
				initViews();
			}
			break;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
