/*
 * A clickable news row that shows an asset's title and picture and, on click, starts
 * ActivityPlayer with a play index and data URL read from JSON in the view's tag. setData only
 * fills the views; the tag has to be set separately by whoever binds the row.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNewsListItem extends RelativeLayout implements View.OnClickListener, IViewItem {

    private TextView titleView;
    private ImageView picView;
    private CatData.AssetElement asset;

    public ChannelNewsListItem(Context context) {
        super(context);
        init(context);
    }

    public ChannelNewsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelNewsListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_channel_news_list, this);
        titleView = (TextView) findViewById(R.id.name);
        picView = (ImageView) findViewById(R.id.ivPic);
        setOnClickListener(this);
    }

    @Override
    public void setData(CatData.BaseElement data) {
        // The element must be an AssetElement, or the cast throws ClassCastException.
        asset = (CatData.AssetElement) data;
        titleView.setText(asset.getTitle());

        // The image loads with the d_3dp dimension in pixels as its extra argument.
        FrescoImageFetcherModule.getInstance().attachImage(data.getPicUrl(), picView, getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_3dp));
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag must be a JSON string holding an int "playIndex" and a string "jsonUrl".
            // Malformed JSON or a missing key throws JSONException, which is printed, and no
            // activity starts.
            JSONObject jsonObject = new JSONObject((String)v.getTag());
            Intent intent = new Intent();
            intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
            intent.putExtra(IntentConstant.PLAY_INDEX.value(), jsonObject.getInt("playIndex"));
            intent.putExtra(IntentConstant.DATAURI.value(), jsonObject.getString("jsonUrl"));
            IntentMap.startIntent(getContext(), intent, null, null, ActivityPlayer.class);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
