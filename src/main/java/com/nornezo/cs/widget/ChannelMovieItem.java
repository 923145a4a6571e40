/*
 * A focusable, clickable tile for one channel entry that shows its picture, name and, for series
 * assets, an episode line. setData stores the element and fills the views. A click then opens the
 * element's layout with its jsonUrl through IntentMap.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

public class ChannelMovieItem extends FrameLayout implements View.OnClickListener, IViewItem {

    private TextView nameView;
    private TextView updateInfoView;
    private ImageView picView;

    private CatData.BaseElement data;

    public TextView getUpdateInfoView() {
        return updateInfoView;
    }

    public ChannelMovieItem(Context context) {
        super(context);
        init(context);
    }

    public ChannelMovieItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelMovieItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Inflated into this frame, and the view listens for its own clicks.
        LayoutInflater.from(context).inflate(R.layout.item_channel_movie, this);
        setFocusable(true);
        setClickable(true);
        nameView = (TextView) findViewById(R.id.name);
        updateInfoView = (TextView) findViewById(R.id.update_info);
        picView = (ImageView) findViewById(R.id.ivPic);
        setOnClickListener(this);
    }

    @Override
    public void setData(CatData.BaseElement data) {
        this.data = data;
        if (data instanceof CatData.AssetElement) {
            CatData.AssetElement asset = (CatData.AssetElement) data;
            // The episode line is filled only for an AssetElement whose type is "Series" in any
            // letter case. When nowItem equals itemNum it reads "全N集"; otherwise it reads "更新至N集",
            // so nowItem 12 of 40 shows "更新至12集". For other elements the line keeps whatever text
            // it already had.
            if (asset.getAssetType().equalsIgnoreCase("Series")) {
                if (asset.getNowItem() == asset.getItemNum()) {
                    updateInfoView.setText("全" + asset.getItemNum() + "集");
                } else {
                    updateInfoView.setText("更新至" + asset.getNowItem() + "集");
                }
            }
        }
        nameView.setText(data.getName());

        // The picture is loaded from the element's picUrl by the Fresco fetcher module.
        FrescoImageFetcherModule.getInstance().attachImage(data.getPicUrl(), picView);

    }

    public CatData.BaseElement getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        // Needs setData to have run first, since layout and jsonUrl come from the stored element.
        IntentMap.startIntent(getContext(), null, data.getLayout(), data.getJsonUrl(), null);
    }
}
