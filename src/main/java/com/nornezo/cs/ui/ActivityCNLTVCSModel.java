/*
 * Shows a banner carousel above a vertical list of horizontal item rows, all built from a
 * catalogue fetched from the intent's data URI. doCreate wires keys and focus, then starts that
 * fetch. On success, initLoadingView fetches the banner list for the carousel, and uploadLog
 * fetches each remaining asset's item list and builds the rows once every reply is in. The header
 * key listener moves focus into the first row through firstRowList, which the row adapter records.
 * Clicking the header opens the selected banner, and clicking a row item opens ActivityPlayer with
 * that row's list; both send a click statistic.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.BaseRecyclerViewAdapter;
import com.nornezo.cs.adapter.ImageAdapter;
import com.nornezo.cs.adapter.RowRecyclerViewAdapter;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandListNew;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.BlockLinearLayout;
import com.nornezo.cs.widget.CircleFlowIndicator;
import com.nornezo.cs.widget.ListScrollView;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.ViewFlow;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header carousel plus one row per catalogue asset. The first asset titled "banner" feeds the
 * carousel, and every later asset becomes a row filled from its own list fetch (an asset whose
 * fetch fails or brings no items shows no row).
 */
public class ActivityCNLTVCSModel extends ActivityBase implements View.OnClickListener {

    private RowRecyclerView firstRowList;
    private ListScrollView listScrollView;
    private CategoryAdapter rowAdapter;
    private LinearLayout headerLayout;
    private BlockLinearLayout bodyLayout;
    /**
     * Replaced by the fetched catalogue. uploadLog removes its first asset in place, so
     * initLoadingView must read that asset before then.
     */
    private CatData catData = new CatData();
    /**
     * Row background image URL keyed by asset index, filled only for rows that arrived with items.
     */
    private SparseArray<String> bgImages = new SparseArray<String>();
    private List<CatData.AssetElement> bannerAssets = new ArrayList<CatData.AssetElement>();
    /**
     * Keyed by asset index. SparseArray keeps keys sorted, so keyAt(position) yields rows in
     * catalogue order even when replies arrive out of order. For example, keys 0, 2 and 3 (asset 1
     * came back empty) make position 1 show asset 2.
     */
    private SparseArray<DemandListNew> demandLists = new SparseArray<DemandListNew>();
    private String dataUri;
    /**
     * Null until banner data arrives and again after onDestroy, which is why the key listener
     * checks it.
     */
    private ViewFlow viewFlow;
    private CatProtocol catProtocol;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityCNLTVCSModel", "doCreate()");
        setContentView(R.layout.activity_cnltv_csmodel);
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());

        listScrollView = (ListScrollView) findViewById(R.id.listScrollView);

        bodyLayout = (BlockLinearLayout) findViewById(R.id.layoutBody);
        bodyLayout.setOnFocusSearchListener(focusSearchListener);

        headerLayout = (LinearLayout) findViewById(R.id.headerFocusLayout);
        headerLayout.setOnClickListener(this);

        // The header consumes down, left and right key-downs even when there is nothing to move
        // to, so focus never leaves it by default search. Other keys and all key-ups return false
        // and keep their default handling.
        headerLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (firstRowList != null) {
                        if (firstRowList.getChildAt(0) != null) {
                            // firstRowList is the row built at position 0, and its first child is
                            // that row's first item. Before rows exist the key is still consumed,
                            // so focus stays on the header.
                            firstRowList.getChildAt(0).requestFocus();
                            return true;
                        } else {
                            return true;
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Left and right step the carousel selection by one instead of moving focus.
                    if (viewFlow != null) {
                        viewFlow.setSelection(viewFlow.getSelectedItemPosition() - 1);
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (viewFlow != null) {
                        viewFlow.setSelection(viewFlow.getSelectedItemPosition() + 1);
                    }
                    return true;
                }

                return false;
            }
        });

        // Starts the catalogue fetch from dataUri only after every view above is wired, so no
        // reply can arrive at an unwired screen.
        releaseImageResources();

    }

    @Override
    protected void setDefaultBg(Drawable bgDrawable) {
        // Ignores the drawable passed in and always uses the black_alpha_08 colour resource.
        getWindow().setBackgroundDrawableResource(R.color.black_alpha_08);
    }

    private final BlockLinearLayout.OnFocusSearchListener focusSearchListener = new BlockLinearLayout.OnFocusSearchListener() {

        @Override
        public View onFocusSearch(View focused, int direction) {
            // 左 17，上33 右66 下130
            if (direction == 17 || direction == 66) {
                return focused;
            }
            return null;
        }
    };

    @Override
    public void reTry(int reTag) {
        // Tag 1 is the one passed to showDataFetchError when the catalogue fetch fails, so only
        // that failure retries, with a fresh CatData and a new CatProtocol.
        if (1 == reTag) {
            if (catData != null) {
                this.catData = new CatData();
                releaseImageResources();
            }
        }
    }

    private void releaseImageResources() {
        // A new CatProtocol on each call; initLoadingView reuses this instance for the banner
        // fetch, and onDestroy cleans it.
        catProtocol = new CatProtocol();
        catProtocol.fetchData(new Handler(), dataUri, new CatProtocol.CatFetchCallback() {

            @Override
            public void onResult(boolean result, CatData data) {
                // An empty asset list counts as failure, which also ensures asset 0 exists for
                // initLoadingView and uploadLog.
                if (result && data != null && data.getAssets().size() > 0) {
                    catData = data;
                    // Order matters: initLoadingView reads asset 0 before uploadLog removes it.
                    initLoadingView();
                    uploadLog();
                } else {
                    showDataFetchError("网络缓慢", 1);
                }
            }
        });
    }

    private void initLoadingView() {
        // Only a first asset titled exactly "banner" starts a banner fetch; otherwise no carousel
        // is set up, yet uploadLog still drops that asset.
        if (catData.getAssets().get(0).getTitle().equals("banner")) {
            // Read into a local now, because uploadLog removes this asset right after this method
            // returns.
            final String csJsonUrl = catData.getAssets().get(0).getCsJsonUrl();
            if (!TextUtils.isEmpty(csJsonUrl)) {
                catProtocol.fetchData(new Handler(), csJsonUrl, new CatProtocol.CatFetchCallback() {

                    @Override
                    public void onResult(boolean result, CatData data) {
                        // A failed banner fetch is only logged. Rows still load, and clicking the
                        // header does nothing, since onClick needs a non-empty bannerAssets.
                        if (result && data != null && data.getAssets().size() > 0) {
                            bannerAssets = data.getAssets();
                            setupViewFlow();
                        } else {
                            WLog.e("ActivityCNLTVCSModel", "header data fetch error!");
                        }
                    }
                });
            }
        }
    }

    /**
     * Drops asset 0 whatever its title, so asset i, bgImages[i] and demandLists[i] share one index.
     * A catalogue holding only the banner starts no fetch and shows no rows.
     */
    private void uploadLog() {
        catData.getAssets().remove(0);
        final int count = catData.getAssets().size();
        // A one-element array, so the anonymous listeners can share and increment one counter;
        // every reply, successful or not, is counted.
        final int[] answered = {0};
        for (int i = 0; i < count; i++) {
            final int index = i;
            DataFetchModule.getInstance().fetchObjectGet(catData.getAssets().get(i).getCsJsonUrl(), DemandListNew.class, new DataFetchListener.ObjectListener() {

                @Override
                public void onObjectGet(int ret, String value, ObjectBase objectBase) {
                    // A failed row (ret not 0) is never retried. It and a row with no items are
                    // left out of the rows shown.
                    DemandListNew assetList = ret == 0 ? (DemandListNew) objectBase : null;
                    // demandLists is null after onDestroy, so late replies are ignored.
                    if (demandLists != null && assetList != null && assetList.getDatum() != null && assetList.getDatum().getAssets() != null
                            && assetList.getDatum().getAssets().size() > 0) {
                        demandLists.put(index, assetList);
                        bgImages.put(index,assetList.getDatum().getBgImage());
                    }
                    // Rows are built only once every row has answered, from those that arrived.
                    if (demandLists != null && ++answered[0] == count && demandLists.size() > 0) {
                        setupRowAdapter();
                    }
                }
            });
        }
    }

    private void setupViewFlow() {
        viewFlow = (ViewFlow) findViewById(R.id.viewFlow);
        viewFlow.setAdapter(new ImageAdapter(this, bannerAssets));

        // The side buffer is set to the banner count, and auto-play starts only with more than one
        // banner, so a single banner stays still.
        viewFlow.setmSideBuffer(bannerAssets.size());
        // 5000 is the span ViewFlow is given for its automatic moves.
        viewFlow.setTimeSpan(5000);
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        viewFlow.setSelection(0); // 设置初始位置
        if (bannerAssets.size() > 1) {
            viewFlow.startAutoFlowTimer(); // 启动自动播放
        }
    }

    private void setupRowAdapter() {
        // catData no longer holds the banner asset here, so its asset indexes line up with the
        // keys in demandLists and bgImages.
        rowAdapter = new CategoryAdapter(catData);
        listScrollView.setAdapter(rowAdapter);
    }

    class CategoryAdapter extends ListScrollView.Adapter {
        CatData catData;

        public CategoryAdapter(CatData catData) {
            this.catData = catData;
        }

        @Override
        public View getView(ListScrollView parent, final int position) {
            // Each call inflates a fresh row and builds its own horizontal list and adapter;
            // nothing is recycled.
            View view = LayoutInflater.from(ActivityCNLTVCSModel.this).inflate(R.layout.item_row_layout, null);
            TextView rowName = (TextView) view.findViewById(R.id.rowName);

            ImageView bg = (ImageView) view.findViewById(R.id.columnlogo);

            // The row shown at position is the asset index of the position-th row that arrived.
            final int index = demandLists.keyAt(position);
            rowName.setText(catData.getAssets().get(index).getTitle());
            FrescoImageFetcherModule.getInstance().attachImage(bgImages.get(index), bg);

            RowRecyclerView rowList = (RowRecyclerView) view.findViewById(R.id.rowList);
            RowRecyclerViewAdapter adapter = new RowRecyclerViewAdapter(ActivityCNLTVCSModel.this, demandLists.get(index).getDatum().getAssets());
            adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position_i, Object model) {
                    DemandListNew assetList = demandLists.get(index);
                    // Total is overwritten with getRealSize() before the list goes to
                    // ActivityPlayer.
                    assetList.getDatum().setTotal(assetList.getRealSize());
                    Intent intent = new Intent();
                    // Play type 1, the tapped item index and the whole row list are passed to
                    // ActivityPlayer.
                    intent.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
                    intent.putExtra(IntentConstant.PLAY_INDEX.value(), position_i);
                    intent.putExtra("asset_list", (Serializable) assetList);
                    int _size = demandLists.get(index).getSize();
                    IntentMap.startIntent(ActivityCNLTVCSModel.this, intent, null, null, ActivityPlayer.class);
                    // The label is the category name, the 1-based row and the 1-based item: row
                    // position 0 and item 2 give "catName_1_3".
                    WasuStatistics.getInstance()
                            .hot_Click("中国蓝CS", assetList.getDatum().getCatName() + "_" + (position + 1) + "_" + (position_i + 1), assetList.getDatum().getAssets().get(position_i).getTitle(),
                                    String.valueOf(assetList.getDatum().getAssets().get(position_i).getId()));
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(ActivityCNLTVCSModel.this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rowList.setHasFixedSize(true);
            rowList.setLayoutManager(manager);
            rowList.setAdapter(adapter);

            if (position == 0) {
                // Kept for the header's down key; only the row at position 0 is recorded.
                firstRowList = rowList;
            }
            return view;
        }

        @Override
        public int getCount() {
            return demandLists.size();
        }
    }

    @Override
    public void onClick(View v) {
        // The modulo maps the carousel position onto a
        // banner. With 4 banners, position 6 opens banner 2, logged as "banner_0_3".
        if (bannerAssets != null && bannerAssets.size() > 0 && viewFlow.getSelectedItemPosition() >= 0) {
            int index = viewFlow.getSelectedItemPosition() % bannerAssets.size();
            String jsonUrl = bannerAssets.get(index).getJsonUrl();
            IntentMap.startIntent(this, null, bannerAssets.get(index).getLayout(), jsonUrl, null);
            WasuStatistics.getInstance().hot_Click("中国蓝CS", "banner_0_" + (index + 1), bannerAssets.get(index).getTitle(), bannerAssets.get(index).getId());
        }
    }

    @Override
    protected void onDestroy() {
        if (viewFlow != null) {
            // Auto-play is stopped before super.onDestroy, and viewFlow is nulled so the key
            // listener ignores later keys.
            viewFlow.stopAutoFlowTimer();
            viewFlow = null;
        }
        super.onDestroy();
        if (bannerAssets != null) {
            bannerAssets.clear();
            bannerAssets = null;
        }
        if (demandLists != null) {
            demandLists.clear();
            // Late row replies check for this null. Nulling bannerAssets likewise makes onClick do
            // nothing.
            demandLists = null;
        }

        if (catProtocol != null) {
            // Releases the protocol used for both the catalogue fetch and the banner fetch.
            catProtocol.cleanData();
            catProtocol = null;
        }
    }
}
