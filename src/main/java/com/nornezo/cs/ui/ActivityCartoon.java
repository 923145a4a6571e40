/*
 * Shows a cartoon catalogue screen for D-pad navigation, with a column of tabs on the left and a
 * five-column poster grid. doCreate builds the views, tabs and listeners, then asks the presenter
 * for the list document at the intent's data URI. onGetDataSucceed fills the tab titles, installs
 * the grid adapter and requests the first tab's category data. Category results arrive in
 * onGetCatData, are cached by tab index, and are displayed only when they belong to the selected
 * tab. showCatData relies on catDataCache, model and gridAdapter, and these exist only after
 * onGetDataSucceed has run.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CartoonListModel;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.mvp.IView.ICartoonListView;
import com.nornezo.cs.mvp.presenter.CartoonListPresenter;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.CartoonRecyclerView;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画片列表
 */
public class ActivityCartoon extends ActivityBase implements ICartoonListView {

    private ImageView favouriteButton, searchButton, arrowUpView, arrowDownView;
    private CartoonRecyclerView tabList;
    private RecyclerView gridView;
    private CartoonGridAdapter gridAdapter;
    private CartoonListPresenter presenter;
    private List<CatProtocol> protocols;
    private CartoonListModel model;
    /**
     * Number of entries in the loaded list, set when the list data arrives.
     */
    private int tabCount = 0;
    /**
     * Index of the tab whose data the grid should show. It starts at 0, which matches the first
     * category that onGetDataSucceed fetches.
     */
    private int selectedTab = 0;
    /**
     * Category results keyed by tab index. It is null until the list data arrives and is set back
     * to null in releaseResources.
     */
    private SparseArray<CatData> catDataCache;
    private Handler handler;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityCartoon","doCreate()");
        initViews();
        initTabs();
        initListeners();
        // The list JSON URI comes from the intent extra stored under the DATAURI key.
        String jsonUrl = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        loadCartoonList(jsonUrl);
    }

    /**
     * The view is attached before the request is made so that the presenter's callbacks can reach
     * this activity. The Handler is constructed here on the calling thread, so it is bound to that
     * thread's looper.
     */
    private void loadCartoonList(String url) {
        presenter = new CartoonListPresenter();
        presenter.attachView(this);
        presenter.getCartoonListData(url,new Handler());
        protocols = new ArrayList<CatProtocol>();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setContentView(R.layout.activity_catoon);
        favouriteButton = (ImageView) findViewById(R.id.cartoon_favourate);
        searchButton = (ImageView) findViewById(R.id.cartoon_search);
        arrowUpView = (ImageView) findViewById(R.id.arrow_up);
        arrowDownView = (ImageView) findViewById(R.id.arrow_down);
        tabList = (CartoonRecyclerView) findViewById(R.id.cartoon_tab);
        gridView = (RecyclerView) findViewById(R.id.cartoon_grid);
    }

    /**
     * 初始化Tab
     */
    private void initTabs() {
        tabList.setLayoutAndDrawable(R.layout.item_cartoon_tab, getResources().getDrawable(R.drawable.cartoon_btn_normal), getResources().getDrawable(R.drawable.cartoon_btn_focused), getResources().getDrawable(R.drawable.cartoon_btn_normal));
        tabList.setRightFocusView(gridView);
        gridView.setHasFixedSize(true);
        gridView.setFocusable(true);
        // FOCUS_BEFORE_DESCENDANTS lets the grid take focus itself first, so its focus listener
        // can pass focus on to the remembered cell.
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The adapter's key handling assumes rows of exactly five cells, as set here.
        FocusGridLayoutManager manager = new FocusGridLayoutManager(this, 5);
        manager.setOrientation(FocusGridLayoutManager.VERTICAL);
        gridView.setLayoutManager(manager);
        // Each cell gets 5dp on the left and right and 13dp on the top and bottom. Neighbouring
        // cells therefore sit 10dp apart across and 26dp apart down.
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_5dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_5dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_13dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_13dp);
            }
        });
        gridView.setNextFocusLeftId(R.id.cartoon_tab);

    }

    /**
     * 初始化事件
     */
    private void initListeners() {
        /**
         * 点击事件
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cartoon_favourate:
                        // Neither button does anything until the list data has loaded. Favourite
                        // opens the fixed "Children_Fav" layout with an empty URL. Search takes
                        // its layout and URL from the search entry of the loaded data.
                        if (model != null && model.getData() != null) {
                            IntentMap.startIntent(ActivityCartoon.this, null, "Children_Fav", "", null);
                        }
                        break;
                    case R.id.cartoon_search:
                        if (model != null && model.getData() != null) {
                            IntentMap.startIntent(ActivityCartoon.this, null, model.getData().getSearch().getLayout(), model.getData().getSearch().getJsonUrl(), null);
                        }
                        break;
                }
            }
        };
        favouriteButton.setOnClickListener(onClickListener);
        searchButton.setOnClickListener(onClickListener);


        /**
         * 按键事件（方向键下移到网格）
         */
        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean consumedKey = false;
                // Only the press (ACTION_DOWN) is consumed; the release passes through.
                if (i == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (gridView != null) {
                        // Focusing the grid fires its focus listener, which forwards focus to the
                        // last selected cell.
                        gridView.requestFocus();
                        consumedKey = true;
                    }
                }
                return consumedKey;
            }
        };

        favouriteButton.setOnKeyListener(onKeyListener);
        searchButton.setOnKeyListener(onKeyListener);

        /**
         * Tab焦点事件
         */
        tabList.setOnItemFocusChangeListener(new CartoonRecyclerView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position) {
                // Focusing the same tab again does not reload it. selectedTab is also the filter
                // onGetCatData uses, so results for tabs already left are cached but not shown.
                if (selectedTab != position) {
                    showCatData(position);
                    selectedTab = position;
                }
            }
        });
        /**
         * 焦点事件
         */
        gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (gridAdapter != null) {
                    if (gridView != null) {
                        if (b) {
                            // Focus goes to the cell at the adapter's selected position if that
                            // cell is currently laid out; otherwise the grid keeps focus itself.
                            if (gridView.findViewHolderForAdapterPosition(gridAdapter.getSelectedPosition()) != null) {
                                gridView.findViewHolderForAdapterPosition(gridAdapter.getSelectedPosition()).itemView.requestFocus();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * On a cache hit, this rebinds the adapter and redraws the whole grid. On a miss, it requests
     * that tab's JSON URL with its index. onGetCatData then caches the result and calls back here,
     * which now hits the cache.
     */
    private void showCatData(int index) {
        if (catDataCache.get(index) != null) {
            gridAdapter.setAssets(catDataCache.get(index).getAssets());
            gridAdapter.notifyDataSetChanged();
        } else { // 更新当前TAB的数据(顺便缓存起来)
            presenter.getCatData(model.getData().getList().get(index).getJsonUrl(), index);
        }
    }

    @Override
    public void onGetDataSucceed(CartoonListModel data) {
        // releaseResources sets presenter to null in onDestroy, so a list response that arrives
        // later is ignored.
        if (presenter == null) {
            return;
        }
        model = data;
        // The list must hold at least one entry, because the first tab's data is requested
        // unconditionally below.
        tabCount = data.getData().getList().size();
        catDataCache = new SparseArray<CatData>(tabCount);
        List<String> tabNames = new ArrayList<String>();
        gridAdapter = new CartoonGridAdapter(ActivityCartoon.this);
        gridView.setAdapter(gridAdapter);
        presenter.getCatData(data.getData().getList().get(0).getJsonUrl(), 0);
        for (int i = 0; i < tabCount; i++) {
            tabNames.add(data.getData().getList().get(i).getTitle());
        }
        tabList.setData(tabNames);
        // The 300 ms delay lets the tab list lay out row 0 before it is focused. If the row is
        // still absent, focus is not moved.
        tabList.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = tabList.getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }, 300);


    }

    @Override
    public void onGetCatData(CatData data, int position) {
        // Null data is dropped, and so are results arriving after destroy, when the cache is null.
        if (data != null && catDataCache != null) {
            catDataCache.put(position, data);
            // 更新当前TAB的数据
            if (position == selectedTab) {
                showCatData(position);
            }
        }
    }

    @Override
    public void onGetDataFailed(Throwable t) {
        Toast.makeText(ActivityCartoon.this, "服务器开小差了，请稍后重试哦~", Toast.LENGTH_SHORT).show();
    }

    /**
     * Holds the current tab's assets and the index of the last cell whose focus changed, so the
     * grid can return focus there.
     */
    private class CartoonGridAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CatData.AssetElement> assets;
        /**
         * Written on both focus gain and focus loss, so it ends at the last cell whose focus
         * changed.
         */
        private int selectedPosition = 0;

        public CartoonGridAdapter(Context context) {
            this.context = context;
        }

        public void setAssets(List<CatData.AssetElement> assets) {
            this.assets = assets;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((CartoonViewHolder) holder, i);
        }


        public CartoonViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cartoon_grid, null);
            return new CartoonViewHolder(view);
        }

        public void bindItem(final CartoonViewHolder holder, final int position) {
            holder.titleView.setText(assets.get(position).getTitle());

            // The poster is requested at 160dp by 214dp, converted to pixels and truncated to int.
            int thumbWidth = (int) context.getResources().getDimension(R.dimen.d_160dp);
            int thumbHeight = (int) context.getResources().getDimension(R.dimen.d_214dp);
            FrescoImageFetcherModule.getInstance().attachImageResize(assets.get(position).getPicUrl(), holder.posterView, thumbWidth, thumbHeight);
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    tabList.setLeaveTag();
                    holder.titleView.setSelected(hasFocus);
                    // The focused card is scaled to 1.15 times its size; losing focus reverses
                    // this.
                    FocusAnimUtils.animItem(v, hasFocus, 1.15f);
                    setSelectedPosition(position);
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumedKey = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // With five columns, positions 0–4 form the top row, and pressing
                                // up from them moves to the search button.
                                if (position < 5) {
                                    if (favouriteButton != null) {
                                        searchButton.requestFocus();
                                        consumedKey = true;
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down wraps to the top when no item exists five positions later,
                                // meaning nothing sits directly below. With 23 items, positions
                                // 18–22 qualify, since 23−18=5.
                                if (getItemCount() - position < 6) {
                                    if (gridView != null) {
                                        // The grid scrolls to the top, and after 300 ms its first
                                        // attached child is focused, which is then the first cell.
                                        gridView.scrollToPosition(0);
                                        gridView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                gridView.getChildAt(0).requestFocus();
                                            }
                                        }, 300);
                                        consumedKey = true;
                                    }
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Right moves to the next index even past the end of a row, so it
                                // continues at the start of the next row. The key is consumed only
                                // if that cell is laid out.
                                if (position + 1 < getItemCount()) {
                                    if (gridView.findViewHolderForAdapterPosition(position + 1) != null) {
                                        gridView.findViewHolderForAdapterPosition(position + 1).itemView.requestFocus();
                                        consumedKey = true;
                                    }
                                }
                                break;
                        }
                    }
                    return consumedKey;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Layouts containing "Series" or "Movie" open "Children_Detail"; any other
                    // layout is opened under its own name.
                    String tag = assets.get(position).getLayout();
                    if (tag.contains("Series") || tag.contains("Movie")) {
                        IntentMap.startIntent(ActivityCartoon.this, null, "Children_Detail", assets.get(position).getJsonUrl(), null);
                    } else {
                        IntentMap.startIntent(ActivityCartoon.this, null, assets.get(position).getLayout(), assets.get(position).getJsonUrl(), null);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null assets show an empty grid until the first category arrives.
            return assets == null ? 0 : assets.size();
        }

        class CartoonViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            SimpleDraweeView posterView;


            public CartoonViewHolder(View itemView) {
                super(itemView);
                posterView = (SimpleDraweeView) itemView.findViewById(R.id.catoon_imageview);
                titleView = (TextView) itemView.findViewById(R.id.tv_cat_item_name);
            }
        }
    }

    @Override
    public void reTry(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * After these fields are cleared, late presenter callbacks find a null presenter or cache and
     * return without touching the screen.
     */
    private void releaseResources() {
        if (gridAdapter != null) {
            gridAdapter = null;
        }
        if (presenter != null) {
            presenter = null;
        }
        if (protocols != null) {
            protocols = null;
        }
        if (model != null) {
            model = null;
        }
        if (catDataCache != null) {
            catDataCache = null;
        }
        if (handler != null) {
            handler = null;
        }
        System.gc();
    }

}
