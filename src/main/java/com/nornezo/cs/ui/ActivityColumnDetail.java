/*
 * Shows one program's episode list and background. The screen reads a data URL from its launching
 * intent, asks DataFetchModule for a DemandProgram, and on success fills the list adapter, title
 * and background on the UI thread. Moving through rows with the remote moves the list's focus
 * highlight. Clicking a row opens ActivityPlayer with the program and the chosen episode number.
 * The adapter is attached before the fetch starts, because the fetch callback fills it.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.widget.ChannelListView;
import com.nornezo.cs.widget.ColumnDetailListItem;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityColumnDetail extends ActivityBase{
	private String tag = "ActivityColumnDetail";
	private ImageView bgImageView;
	private ChannelListView listView;
	private ColumnDetailAdapter adapter;
	private TextView titleView;
	private Context context;
	private List<DemandSeries> seriesList;
	private DemandProgram program;
	//获取数据的Url
	private String dataUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sntAssetDetail&k=1&v=1&catId=297459&assetId=1073456";
	
	@Override
	protected void doCreate(Bundle sIcicle) {
		WLog.i(tag, "doCreate()");
		//设置布局文件
		setContentView(R.layout.activity_column_detail);
		//获取传到此Activity的intent
		dataUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
		context = this;
		// The field's initial URL has just been replaced by the intent extra, so a launch without
		// that extra ends up here and only shows the error dialog; no fetch is made.
		if(TextUtils.isEmpty(dataUrl)){
			showErrorExitDlg("没有数据源!");
		}else{
			titleView = (TextView)findViewById(R.id.titleView);
			listView = (ChannelListView)findViewById(R.id.listView);
			bgImageView = (ImageView) findViewById(R.id.bgImage);
			// Attaches the adapter and row listeners before fetching, so the adapter already
			// exists when the fetch result arrives.
			releaseImageResources();
			//获取数据
			fetchAssetInfo();
		}
	}
	
	private void releaseImageResources() {
		adapter = new ColumnDetailAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Lets the row view run its own click handling before the player starts.
				view.performClick();
				// Rows appear only after a successful fetch has set program, so program is set
				// here. Rows list the episodes in order, and episodes count from 1.
				program.setCurPlayIndex(position + 1);
				program.setDetailUrl(dataUrl);
				// The program now carries the chosen episode number and this screen's data URL,
				// and is passed whole to ActivityPlayer.
				Intent intent = new Intent(context, ActivityPlayer.class);
				intent.putExtra(ActivityPlayer.ASSET_INFO, program);
				startActivity(intent);
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps the list's focus highlight on the row the remote has moved to.
				listView.setFocusItem(view);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {				
			}
		});
	}

	private void initLoadingView() {
		// A missing or empty series list leaves the adapter untouched, so the list stays empty,
		// while title and background still update whenever program is set.
		if(seriesList != null && seriesList.size() > 0){
			adapter.setItems(seriesList);
			adapter.notifyDataSetChanged();
		}
		if(program != null){
			titleView.setText(program.getCatName());
			FrescoImageFetcherModule.getInstance().attachImage(program.getBgPicUrl(), bgImageView);
		}
	}

	/**
	 * 获取节目数据
	 */
	public void fetchAssetInfo() {
		// The callback stores the result in fields and posts the view updates with runOnUiThread,
		// so views change on the UI thread whatever thread delivers the callback.
		DataFetchListener.ObjectListener listener = new DataFetchListener.ObjectListener() {
			@Override
			public void onObjectGet(int code, String msg, ObjectBase object) {
				// Any nonzero code counts as failure: the dialog is shown, program stays unset,
				// and no rows ever appear.
				if(code != 0){
					showErrorExitDlg("获取数据失败");
					return;
				}
				program = (DemandProgram)object;
				seriesList = program.getFirstPlayinfo().getSeriesList();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						initLoadingView();
					}
				});
			}
		};
		DataFetchModule.getInstance().fetchObjectGet(dataUrl, DemandProgram.class, listener);
	}
	@Override
	public void reTry(int what) {
	}
	/**
	 * 适配器
	 */
	class ColumnDetailAdapter extends BaseAdapter {

		/**
		 * setItems copies into this list, so later changes to the caller's list show only after
		 * setItems runs again.
		 */
		private List<Serializable> items = new ArrayList<Serializable>();
		@Override
		public Object getItem(int position) {
			return getSeriesAt(position);
		}
		
		public void setItems(List<? extends Serializable> obj) {
			items.clear();
			items.addAll(obj);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		public Serializable getSeriesAt(int index) {
			// A position past the end gives null instead of an exception.
			if (index < items.size()) {
				return items.get(index);
			}
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new ColumnDetailListItem(ActivityColumnDetail.this);
			}
			ColumnDetailListItem view = (ColumnDetailListItem) convertView;
			// Row views are recycled ColumnDetailListItems; each one is refilled from the item at
			// its position, which is cast back to DemandSeries because setItems was given
			// seriesList.
			view.setData((DemandSeries) adapter.getSeriesAt(position));
			return view;
		}

		@Override
		public long getItemId(int position) {
			// A row's id is simply its position.
			return position;
		}
	}
}
