/*
 * Adapts a list of recommended items, each an image URL and a name, to a focus-aware RecyclerView.
 * createItem inflates one item layout per holder, and bindData fills it from the item at that
 * position, using a default image when the slot has no data.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolder;
import com.nornezo.widgets.focuswidget.FocusRecyclerView;

/**
 * DetailRecommendAdapter
 * 描述：详情页底部相关影片适配器
 *
 */
public class DetailRecommendAdapter extends BaseFocusRecyclerViewAdapter<DetailRecommendAdapter.listEntey> {

	private Context context;
	private final int maxItems = 10;

	public DetailRecommendAdapter(FocusRecyclerView parent, Context context) {
		super(parent);
		this.context = context;
	}

	@Override
	protected BaseFocusRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_recommend, null);
		return new MyViewHolder(view, getItemParent(), getItemListener());
	}

	@Override
	protected void bindData(BaseFocusRecyclerViewHolder holder, int position) {
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		ImageView imageView = myViewHolder.picView;
		// 无数据时显示默认图
		if (getItemData(position) == null) {
			// With no data only the image is reset; the name text is left as it was.
			imageView.setImageResource(R.drawable.default_wasu_bg);
		} else {
			// The image is loaded into the SimpleDraweeView through the shared Fresco fetcher
			// module.
			FrescoImageFetcherModule.getInstance().attachImage(getItemData(position).getPicUrl(), imageView);
			myViewHolder.nameView.setText(getItemData(position).getName());
		}
	}

	public class MyViewHolder extends BaseFocusRecyclerViewHolder {

		View rootView;
		SimpleDraweeView picView;
		TextView nameView;

		/**
		 * Looks up the image and name views once, so each bind can set them directly.
		 */
		public MyViewHolder(View rootView, FocusRecyclerView parent, OnItemListener listener) {
			super(rootView, parent, listener);
			this.rootView = rootView;
			this.picView = (SimpleDraweeView) rootView.findViewById(R.id.ivPic);
			this.nameView = (TextView) rootView.findViewById(R.id.name);
		}

		@Override
		protected View getView() {
			return rootView;
		}

	}

	/**
	 * 推荐条目数据：图片地址与名称
	 */
	public static class listEntey {
		String picUrl;
		String name;

		public listEntey(String picUrl,String name) {
			this.picUrl = picUrl;
			this.name = name;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public void setPicUrl(String picUrl) {
			this.picUrl = picUrl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

}
