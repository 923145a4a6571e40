/*
 * A search result cell that inflates one layout holding two alternative cards and, in show, makes
 * exactly one visible: a poster card for movie, series, union or unknown items, and an info card
 * for every other item. Both cards take the item's picture URL and title, and the child views are
 * looked up once in init and reused on each show call.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.SearchModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class SearchResultItem extends FrameLayout {
	private RelativeLayout movieLayout;
	private LinearLayout infoLayout;
	private ImageView posterImage,infoImage;
	private TextView titleText,infoTitleText;
	private SearchModel.AssetsItem item;
	
	public SearchResultItem(Context context) {
		super(context);
		init(context);
	}

	public SearchResultItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchResultItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot true places the layout's views inside this FrameLayout, so the findViewById
		// calls below search them.
		inflater.inflate(R.layout.item_search_result, this,true);
		
		movieLayout = (RelativeLayout) findViewById(R.id.item_search_warper_relLay);
		posterImage =(ImageView) findViewById(R.id.item_search_result_imgv);
		titleText = (TextView) findViewById(R.id.item_search_name_tv);
		
		
		infoLayout = (LinearLayout) findViewById(R.id.item_search_zixun_warper_relLay);
		infoImage = (ImageView) findViewById(R.id.item_search_zixun_imgv);
		infoTitleText = (TextView) findViewById(R.id.item_search_zixun_name_tv);
	}
	
	public void show(SearchModel.AssetsItem item){
		// A null item leaves the cell and the stored item as they were, so a reused cell keeps
		// showing its previous content.
		if(item!=null){
			this.item =item;
			if(this.item.isMovieOrSeries()||this.item.isUnion()||this.item.isUnknow()){
				movieLayout.setVisibility(View.VISIBLE);
				infoLayout.setVisibility(View.GONE);
				FrescoImageFetcherModule.getInstance().attachImage(this.item.getPicUrl(), posterImage);
				titleText.setText(this.item.getTitle());
			}else{
				movieLayout.setVisibility(View.GONE);
				infoLayout.setVisibility(View.VISIBLE);
				FrescoImageFetcherModule.getInstance().attachImage(this.item.getPicUrl(), infoImage, 0);
				infoTitleText.setText(this.item.getTitle());
			}
			
		}
	}
	
}
