/*
 * Builds a five-column grid of 80 numbered cells under a header view. doCreate fills numbers with
 * 0 to 79, then releaseImageResources finds the title and grid views, installs a
 * FocusGridLayoutManager with 5 columns, gives GridAdapter the list and header, and attaches the
 * adapter. GridAdapter inflates one layout per cell and writes "位置" followed by the cell's item
 * data.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.BaseRecyclerViewAdapter;
import com.nornezo.cs.adapter.BaseRecyclerViewHolder;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 电竞系列：视频锦集
 */
public class ActivityGameVideoCollection extends ActivityBase {

    private String TAG = ActivityGameVideoCollection.class.getSimpleName();

    private TextView titleView;

    private RecyclerView gridView;

    private GridAdapter gridAdapter;

    private List<Integer> numbers = new ArrayList<Integer>();

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(TAG, "doCreate()");

        setContentView(R.layout.activity_game_video_collection);

        // Fills 0 through 79, giving 80 cells, or 16 rows of 5 in the grid.
        for (int i = 0; i < 80; i++) {
            numbers.add(i);
        }

        // Runs after the list is filled, since the adapter is handed this list there.
        releaseImageResources();
    }

    @Override
    public void reTry(int retry_code) {

    }

    private void releaseImageResources() {

        titleView = (TextView) findViewById(R.id.tvCollectionName);
        gridView = (RecyclerView) findViewById(R.id.gRecyclerView);
        FocusGridLayoutManager focusGridLayoutManager = new FocusGridLayoutManager(this, 5);
        gridView.setLayoutManager(focusGridLayoutManager);
        gridAdapter = new GridAdapter(this);
        gridAdapter.setData(numbers);
        // Inflated with the grid as parent but not attached, so the header's layout params are
        // resolved against the grid while the adapter decides where it goes.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_header_view, gridView, false);
        gridAdapter.setHeaderView(headView);
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Supplies cells for the grid; header handling and item lookup come from
     * BaseRecyclerViewAdapter.
     */
    class GridAdapter extends BaseRecyclerViewAdapter {

        private Context context;
        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {

            // Inflated with no parent, so the cell's size comes from how the layout manager
            // measures it rather than from parent-relative params.
            View view = inflater.inflate(R.layout.item_grid_recycler_view, null);

            GridViewHolder gridViewHolder = new GridViewHolder(view);
            gridViewHolder.textView = (TextView) view.findViewById(R.id.ttvv);

            return gridViewHolder;
        }

        /**
         * The label is built from getItemData for this position, so it follows however the base
         * adapter maps positions to the list.
         */
        @Override
        protected void bindData(BaseRecyclerViewHolder viewHolder, int position) {

            ((GridViewHolder) viewHolder).textView.setText("位置" + getItemData(position));
        }

        class GridViewHolder extends BaseRecyclerViewHolder {

            TextView textView;

            public GridViewHolder(View view) {
                super(view);
            }

            @Override
            protected View getView() {

                return null;
            }
        }
    }
}
