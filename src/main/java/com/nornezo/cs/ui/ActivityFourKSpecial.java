/*
 * Shows a horizontal, focus-driven row of assets for one category and opens the page of the asset
 * the user clicks. doCreate binds the views and gives the list a horizontal LinearLayoutManager.
 * initLoadingView then reads the data URI from the launching intent, fetches JSON, parses it with
 * Gson into FourKData, paints the background image and hands the asset list to FourKAdapter. The
 * adapter binds each asset's picture and title, sends focus changes to animateFocus and sends
 * clicks to IntentMap. A failed fetch offers a retry with code 1, which reTry routes back to
 * initLoadingView; a missing URI or an empty asset list ends in an exit dialog.
 */
package com.nornezo.cs.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nornezo.cs.model.FourKData;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.log.WLog;

import java.util.List;

import org.json.JSONObject;

public class ActivityFourKSpecial extends ActivityBase {

    private String TAG = ActivityFourKSpecial.class.getSimpleName();

    /**
     * Default source, but initLoadingView overwrites it with the intent extra before any fetch, so
     * this value is never the one requested.
     */
    private String dataUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sntCat&k=1&v=1&catId=221555";

    private RecyclerView recyclerView;

    private SimpleDraweeView bgImage;

    /**
     * Replaced wholesale by the Gson result on each successful fetch; the initial empty instance
     * is never read.
     */
    private FourKData fourKData = new FourKData();

    private FourKAdapter adapter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(TAG, "doCreate()");

        setContentView(R.layout.activity_four_k);

        // Must run before initLoadingView, because the fetch callback writes into recyclerView and
        // bgImage, which this call looks up.
        releaseImageResources();
        initLoadingView();
    }

    @Override
    public void reTry(int retry_code) {

        switch (retry_code) {

            // Code 1 is the value the fetch callback passes to showDataFetchError, so a retry
            // repeats the whole load.
            case 1:
                initLoadingView();
                break;
        }
    }

    /**
     * Looks up the list and background views and gives the list a horizontal layout manager;
     * setContentView must have run first or findViewById finds nothing.
     */
    private void releaseImageResources() {

        recyclerView = (RecyclerView) findViewById(R.id.hRecyclerView);
        bgImage = (SimpleDraweeView) findViewById(R.id.four_k_bg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initLoadingView() {

        String dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        // The extra replaces the field even when it is absent (getStringExtra then returns null),
        // so a launch without it falls into the empty check below.
        dataUrl = dataUri;

        if (TextUtils.isEmpty(dataUrl)) {
            showErrorExitDlg("没有数据源");
            return;
        }
        showLoading();

        DataFetchModule.getInstance().fetchJsonGet(dataUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int err_code, String err_msg, JSONObject jsonObject) {
                // Any nonzero code counts as failure; retry code 1 brings the user's retry back
                // here through reTry.
                if (err_code != 0) {
                    showDataFetchError("数据获取失败", 1);
                    return;
                }

                Gson gson = new Gson();
                fourKData = gson.fromJson(jsonObject.toString(), FourKData.class);

                // An empty asset list exits instead of showing an empty row; hideLoading is
                // reached only at the end, after the adapter is set.
                if (fourKData.getData().getAssets().size() < 1) {
                    showErrorExitDlg("暂无资产");
                    return;
                }

                FrescoImageFetcherModule.getInstance().attachImage(fourKData.getData().getBgImage(), bgImage);

                // A new adapter is built on each load, so a retry replaces the list rather than
                // appending to it.
                adapter = new FourKAdapter(ActivityFourKSpecial.this, fourKData.getData().getAssets());
                recyclerView.setAdapter(adapter);

                hideLoading();
            }
        });
    }

    /**
     * Binds the asset list given at construction; the item count is simply its size.
     */
    class FourKAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater;
        private List<FourKData.DataEntity.AssetsEntity> assets;

        public FourKAdapter(Context context, List<FourKData.DataEntity.AssetsEntity> assets) {

            inflater = LayoutInflater.from(context);
            this.assets = assets;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            return createItemView(viewGroup, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            bindItem((FourKAdapter.AssetViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {

            return assets.size();
        }

        public AssetViewHolder createItemView(ViewGroup viewGroup,int i) {
            // The second parameter is the view type; it is not used because every row uses the
            // same layout.
            View view = inflater.inflate(R.layout.item_fourk_special, null);
            AssetViewHolder assetViewHolder = new AssetViewHolder(view);
            assetViewHolder.image = (SimpleDraweeView) view.findViewById(R.id.ivItem);
            assetViewHolder.title = (TextView) view.findViewById(R.id.tvItem);

            return assetViewHolder;
        }

        public void bindItem(final AssetViewHolder holder,final int i) {

            // Loads the picture, passing the 5dp dimension converted to pixels and the value 300
            // through to the image module.
            FrescoImageFetcherModule.getInstance().attachImageAlpha(assets.get(i).getPicUrl(), holder.image, getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_5dp), 300);

            // Rows without a title hide the text view; animateFocus shows it again while the row
            // has focus.
            if (!TextUtils.isEmpty(assets.get(i).getTitle()))
                holder.title.setText(assets.get(i).getTitle());
            else
                holder.hideTitle();

            View view =holder.getItemView();

            // Listeners are replaced on every bind because holders are recycled; the closures
            // capture this bind's holder and position, so clicks and focus follow the asset now
            // shown.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    animateFocus(v, hasFocus, holder);
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = assets.get(i).getJsonUrl();
                    String layout = assets.get(i).getLayout();
                    IntentMap.startIntent(ActivityFourKSpecial.this, null, layout, url, null);
                }
            });

            // Focus goes to the first asset whenever position 0 is bound, which includes being
            // rebound after scrolling back.
            if (i == 0)
                view.requestFocus();
        }

        /**
         * Holds the row's picture and title; the root is made focusable and clickable so the focus
         * and click listeners set in bindItem can fire.
         */
        class AssetViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;
            TextView title;

            View rootView;

            public AssetViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                rootView.setFocusable(true);
                rootView.setClickable(true);
            }

            public View getItemView() {
                return rootView;
            }

            public void showTitle() {
                title.setVisibility(View.VISIBLE);
            }

            public void hideTitle() {
                title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scales the item to 1.05 on focus and back to 1 on focus loss, both over 300 ms, and shows
     * the title only while focused. Each animator gives only an end value, so a focus change
     * mid-animation starts from the current scale.
     */
    private void animateFocus(View view, boolean hasFocus, FourKAdapter.AssetViewHolder holder) {

        if (hasFocus) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.05F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.05F);
            AnimatorSet as = new AnimatorSet();
            as.setDuration(300);
            as.playTogether(scaleX, scaleY);
            as.start();

            holder.showTitle();

        } else {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
            AnimatorSet as = new AnimatorSet();
            as.setDuration(300);
            as.playTogether(scaleX, scaleY);
            as.start();

            holder.hideTitle();
        }
    }

}
