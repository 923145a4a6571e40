/*
 * Shows the assets of a fetched category as two rows. The focusable top row holds the current
 * asset, and the bottom row previews the next one, wrapping back to the first. doCreate checks the
 * data URI, binds the views and then fetches through CatProtocol. On success, showCat sets the
 * background and draws both rows through initLoadingView. D-pad up and down move currentIndex with
 * wrap-around and redraw both rows. fillLayout reuses existing child views and trims any extras.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.FocusLinearLayoutEx;
import com.nornezo.cs.widget.SpecialTpItem;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.List;

public class ActivityActSpecial extends ActivityBase {

	private String tag = "ActivityActSpecial";
	private ImageView bgImage, topImageView, bottomImageView;
	private TextView topTextView, bottomTextView;
	private LinearLayout bottomLayout;
	private FocusLinearLayoutEx topLayout;
	private Handler handler = new Handler();
	private String dataUri;
	private int currentIndex = 0;
	private List<CatData.AssetElement> assets;

	@Override
	protected void doCreate(Bundle savedInstanceState) {
		WLog.i(tag, "doCreate()");
		setContentView(R.layout.activity_act_special);
		dataUri = this.getIntent().getStringExtra(IntentConstant.DATAURI.value());
		// With no data URI, an error dialog is shown and no views are bound and nothing is
		// fetched.
		if (TextUtils.isEmpty(dataUri)) {
			showErrorExitDlg("没有数据源");
			return;
		}
		releaseImageResources();
		uploadLog();
	}

	private void releaseImageResources() {
		bgImage = (ImageView) findViewById(R.id.bgImage);
		topTextView = (TextView) findViewById(R.id.topText);
		bottomTextView = (TextView) findViewById(R.id.bottomText);
		topImageView = (ImageView) findViewById(R.id.topImage);
		bottomImageView = (ImageView) findViewById(R.id.bottomImage);
		topLayout = (FocusLinearLayoutEx) findViewById(R.id.topLayout);
		// Configures the top row's moving highlight: the drawable, the child view id it tracks,
		// and a 200 ms move.
		topLayout.setFocusHighlightDrawable(R.drawable.shadow_yellowf);
		topLayout.setFocusRealId(R.id.ivPic);
		topLayout.setFocusMovingDuration(200L);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
	}

	private void showCat(CatData catData) {
		FrescoImageFetcherModule.getInstance().attachImage(catData.getCat().getBgImage(), bgImage);
		topLayout.requestFocus();
		assets = catData.getAssets();
		// With no assets, only the background is shown. onKeyDown makes the same check before
		// handling keys.
		if (assets == null || assets.size() <= 0) {
			return;
		}
		initLoadingView();
	}
	
	private void initLoadingView() {
		if (assets.size() > currentIndex) {
			CatData.AssetElement assetElement = assets.get(currentIndex);
			topTextView.setText(assetElement.getCatName());
			FrescoImageFetcherModule.getInstance().attachImage(assetElement.getBgImage(), topImageView);
			fillLayout(topLayout, assetElement,true);
		}
		
		int nextIndex = currentIndex+1;
		
		// Wraps the preview. With 3 assets and currentIndex 2, nextIndex becomes 0. With a single
		// asset, both rows show the same asset.
		if (nextIndex == assets.size()) {
			nextIndex = 0;
		}
		
		if (assets.size() > nextIndex) {
			CatData.AssetElement assetElement = assets.get(nextIndex);
			bottomTextView.setText(assetElement.getCatName());
			FrescoImageFetcherModule.getInstance().attachImage(assetElement.getBgImage(), bottomImageView);
			fillLayout(bottomLayout, assetElement,false);
		}
	}

	@SuppressWarnings("unchecked")
	private void fillLayout(LinearLayout linearLayout, CatData.AssetElement assets,boolean isFocusable) {
		if (assets == null || assets.getDetails() == null) {
			return;
		}
		// Child views are reused by position and only the missing ones are created. With 5
		// existing children and 3 details, the loop reuses 3 children and the trim below removes
		// the 2 starting at index 3.
		for (int i = 0; i < assets.getDetails().size(); i++) {
			SpecialTpItem item;
			boolean isAddView = false;
			if (i < linearLayout.getChildCount()) {
				item = (SpecialTpItem) linearLayout.getChildAt(i);
			} else {
				// A width of 0 with weight 1 makes every item share the row width equally.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = lp.rightMargin = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_15dp);
				lp.weight = 1f;
				item = new SpecialTpItem(this);
				item.setLayoutParams(lp);
				// Focusability is set only on newly created items. Reused items keep the value
				// they were given when created for this same row.
				item.setFocusEnable(isFocusable);
				isAddView = true;
			}
			item.setData((CatData.BaseElement) assets.getDetails().get(i));
			if (isAddView) {
				linearLayout.addView(item);
			}
		}
		if (linearLayout.getChildCount() > assets.getDetails().size()) {
			linearLayout.removeViews(assets.getDetails().size(), linearLayout.getChildCount() - assets.getDetails().size());
		}

	}

	private void uploadLog() {
		CatProtocol.fetchData(handler, dataUri, new CatProtocol.CatFetchCallback() {
			@Override
			public void onResult(boolean success, CatData data) {
				if (success) {
					showCat(data);
				} else {
					showErrorExitDlg("获取数据失败");
				}
			}
		});
	}

	@Override
	public void reTry(int eventId) {
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Until assets have loaded, keys get the default handling only.
		if (assets == null || assets.isEmpty()) {
			return super.onKeyDown(keyCode, event);
		}
		
		if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			// Moving down past the last asset wraps to 0. Moving up from 0 wraps to size - 1.
			if(currentIndex < assets.size()-1){
				currentIndex = currentIndex + 1;
			}else{
				currentIndex = 0;
			}
			initLoadingView();
		}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if(currentIndex == 0){
				currentIndex = assets.size()-1;
			}else{
				currentIndex = currentIndex - 1;
			}
			initLoadingView();
		}
		
		// The superclass still receives handled keys, so default key behaviour applies as well.
		return super.onKeyDown(keyCode, event);
	}
	
	
}
