/*
 * Shows a brand-area grid. doCreate attaches a ChildrenBrandAreaPresenter, requests data for the
 * DATAURI intent extra and builds a five-column focusable RecyclerView. The presenter answers
 * through onGetDataSuccess, which installs a BrandAdapter over the returned list and focuses the
 * first cell, or through onGetDataFailed, which shows a toast. Each cell loads a resized poster
 * and a title, scales on focus, and opens the item's layout and JSON URL through IntentMap when
 * clicked.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.ChildrenBrandAreaModel;
import com.nornezo.cs.mvp.IView.IBrandAreaView;
import com.nornezo.cs.mvp.presenter.ChildrenBrandAreaPresenter;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewAdapter;
import com.nornezo.widgets.adapter.BaseFocusRecyclerViewHolder;
import com.nornezo.widgets.focuswidget.FocusRecyclerView;

import java.util.List;

public class ActivityBrandArea extends ActivityBase implements IBrandAreaView {

    private ChildrenBrandAreaPresenter presenter;
    private BrandAdapter adapter;
    private FocusRecyclerView recyclerView;
    private List<ChildrenBrandAreaModel.DataBean.ListBean> dataList;
    private String tag = "ActivityBrandArea";

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag, "doCreate()");
        presenter = new ChildrenBrandAreaPresenter();
        presenter.attachView(this);
        // The request goes out before the layout exists; onGetDataSuccess depends on recyclerView,
        // which only initView sets.
        Intent i = getIntent();
        String dataUri = i.getStringExtra(IntentConstant.DATAURI.value());
        presenter.getBrandAreaData(dataUri);
        initView();
        initRecyclerView();
        initEmpty();
    }

    private void initView() {
        setContentView(R.layout.activity_brand_area);
        recyclerView = (FocusRecyclerView) findViewById(R.id.child_brand_area_grid);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // Five columns in a vertical layout, so items fill rows of five and scroll downward; for
        // example, 12 items make three rows of 5, 5 and 2.
        FocusGridLayoutManager layoutManager = new FocusGridLayoutManager(this, 5);
        layoutManager.setOrientation(FocusGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Adds 10dp on every side of each cell, so neighbouring cells end up 20dp apart and the
        // grid edges keep 10dp.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

    }

    private void initEmpty() {

    }

    @Override
    public void onGetDataSuccess(ChildrenBrandAreaModel model) {
        // A new adapter is built for every successful load and replaces any earlier one.
        dataList = model.getData().getList();
        adapter = new BrandAdapter(recyclerView, this);
        adapter.setData(dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();
        // Focus is requested after 300 ms so that the first cell has been laid out. If it still
        // has no view, for example because the list is empty, nothing gets focus.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = recyclerView.getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }, 300);
    }

    @Override
    public void onGetDataFailed(Throwable e) {
        Toast.makeText(this, "服务器开小差了，请稍后重试哦", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reTry(int reConnNum) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    /**
     * Drops the references to the adapter, presenter and list, then asks the runtime for a garbage
     * collection, which is only a hint.
     */
    private void releaseResources() {
        if (adapter != null) {
            adapter = null;
        }
        if (presenter != null) {
            presenter = null;
        }
        if (dataList != null) {
            dataList = null;
        }
        System.gc();
    }

    private class BrandAdapter extends BaseFocusRecyclerViewAdapter<ChildrenBrandAreaModel.DataBean.ListBean> {

        Context context;

        public BrandAdapter(FocusRecyclerView recyclerView, Context context) {
            super(recyclerView);
            this.context = context;
        }

        @Override
        protected BaseFocusRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the inflater does not apply layout params from the
            // item XML root.
            View view = LayoutInflater.from(context).inflate(R.layout.item_child_brand_area_grid, null);
            return new BrandViewHolder(view, getItemParent(), getItemListener());
        }

        @Override
        protected void bindData(BaseFocusRecyclerViewHolder holder, final int position) {
            holder.itemView.setFocusable(true);

            ((BrandViewHolder) holder).titleView.setText(getItemData(position).getTitle());

            // The poster is fetched resized to the pixel sizes of the 150dp by 220dp dimensions.
            int width = (int) context.getResources().getDimension(R.dimen.d_150dp);
            int height = (int) context.getResources().getDimension(R.dimen.d_220dp);

            FrescoImageFetcherModule.getInstance().attachImageResize(getItemData(position).getPicUrl(),
                    ((BrandViewHolder) holder).imageView,
                    width, height);

            ((BrandViewHolder) holder).itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Every focus change is passed to FocusAnimUtils with a 1.15 scale factor.
                    FocusAnimUtils.animItem(view, hasFocus, 1.15f);
                }
            });

            ((BrandViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click uses the position captured at bind time to pick the item from
                    // dataList. That item's layout and JSON URL decide which screen IntentMap
                    // starts.
                    IntentMap.startIntent(ActivityBrandArea.this, null, dataList.get(position).getLayout(),
                            dataList.get(position).getJsonUrl(), null);
                }
            });

        }

        class BrandViewHolder extends BaseFocusRecyclerViewHolder {
            SimpleDraweeView imageView;
            TextView titleView;
            View rootView;

            /**
             * Looks up the poster and title views once per holder, and getView returns the root
             * item view to the base class.
             */
            public BrandViewHolder(View itemView, FocusRecyclerView parent, BaseFocusRecyclerViewAdapter.OnItemListener listener) {
                super(itemView, parent, listener);
                rootView = itemView;
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_brandarea);
                titleView = (TextView) itemView.findViewById(R.id.tv_brandarea_name);
            }

            @Override
            protected View getView() {
                return rootView;
            }
        }
    }
}
