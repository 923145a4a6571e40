/*
 * Binds one page of a paged grid row. The pager adapter hands each page its slice of beans through
 * setData and its page number through setViewpagerPosition. This adapter inflates a data-bound
 * cell per bean, marks the playing item and the corner text, and reports clicks with the item's
 * index across all pages. Focus is tracked per page: a bound cell records itself in
 * lastFocusPosition when it gains focus. setFirstFocus and setLastFocus pick the cell a page turn
 * lands on, and focus it at once when it is laid out or on its next bind when it is not.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.DetailConstant;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetailSpecialBean;
import com.nornezo.tv.page.detail.viewholder.DetailViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the feature (highlights) row (written for the build: the original was missing): a
 * grid of up to {@link DetailConstant#DETAIL_FEATURE_SINGLE_MAX} data-bound items of
 * {@link DetailFeatureViewPagerAdapter}. Each item binds its bean under the variable id given
 * (BR 28, the special item's) and shows the playing marker and the corner mark as
 * {@link DetailSpecialAdapter} does. A click reports the feature view type, the item's index in
 * the whole list (page * 6 + position) and the bean.
 */
public class DetailFeatureVPItemAdapter extends RecyclerView.Adapter<DetailFeatureVPItemAdapter.FeatureViewHolder> {

    private final LayoutInflater inflater;
    private final GridLayoutManager layoutManager;
    /**
     * Layout every cell is inflated from through DataBindingUtil; onCreateViewHolder reads the
     * binding's root, so it must be a data-binding layout.
     */
    private final int layoutId;
    /**
     * Binding variable id the bean is set under; the layout must declare a variable with this id
     * for the bean to show.
     */
    private final int variableId;
    private final ItemClick itemClick;
    private List<DetailSpecialBean> data = new ArrayList<>();
    /**
     * Page number of this slice, read by indexInList; it must be set before cells bind, because
     * each click listener keeps the index computed at bind time.
     */
    private int viewpagerPosition;
    /** The cell that had focus last on this page. */
    private int lastFocusPosition = 0;
    /** The cell to focus once it is bound (after a page turn); -1 when none. */
    private int pendingFocusPosition = -1;

    public DetailFeatureVPItemAdapter(Context context, GridLayoutManager layoutManager, @LayoutRes int layoutId,
                                      int variableId, @Nullable ItemClick itemClick) {
        this.inflater = LayoutInflater.from(context);
        this.layoutManager = layoutManager;
        this.layoutId = layoutId;
        this.variableId = variableId;
        this.itemClick = itemClick;
    }

    public List<DetailSpecialBean> getData() {
        return data;
    }

    /** Only swaps the list; the pager adapter dispatches the diff itself. */
    public void setData(List<DetailSpecialBean> data) {
        this.data = data;
    }

    public void setViewpagerPosition(int viewpagerPosition) {
        this.viewpagerPosition = viewpagerPosition;
    }

    public int getViewpagerPosition() {
        return viewpagerPosition;
    }

    public int getLastFocusPosition() {
        return lastFocusPosition;
    }

    /**
     * Coming back from the next page: focus the last cell of the row the focus was in (3 columns),
     * or the page's last cell when that row is shorter.
     */
    public void setLastFocus(int focusPosition) {
        // With 3 columns, 5 cells and focus last in cell 4: row 1, target 1*3+2 = 5, clamped to
        // the page's last cell 4.
        requestCellFocus(focusTarget(focusPosition, false, getItemCount(), columns()));
    }

    /** Coming from the previous page: focus the first cell of the row the focus was in. */
    public void setFirstFocus(int focusPosition) {
        // Same case going forward: row 1, target 1*3 = 3.
        requestCellFocus(focusTarget(focusPosition, true, getItemCount(), columns()));
    }

    private int columns() {
        // A null manager or a span count below 1 falls back to one column, so focusTarget never
        // divides by zero.
        return layoutManager == null ? 1 : Math.max(1, layoutManager.getSpanCount());
    }

    /** The cell a page turn focuses: the same row's first or last cell, within the page. */
    static int focusTarget(int focusPosition, boolean first, int count, int columns) {
        // An empty page has no cell to focus; -1 makes requestCellFocus do nothing.
        if (count <= 0) {
            return -1;
        }
        // A negative position is treated as cell 0.
        int row = Math.max(focusPosition, 0) / columns;
        int target = first ? row * columns : row * columns + columns - 1;
        return Math.min(target, count - 1);
    }

    private void requestCellFocus(int position) {
        if (position < 0) {
            return;
        }
        // findViewByPosition gives null while the cell is not laid out, for instance right after
        // the page was created; the position is then kept and focused when onBindViewHolder
        // reaches it.
        View view = layoutManager == null ? null : layoutManager.findViewByPosition(position);
        if (view != null) {
            view.requestFocus();
        } else {
            pendingFocusPosition = position;
        }
    }

    /** The item's index in the row's whole list. */
    int indexInList(int position) {
        // Cells run row by row across pages: with a page size of 6, page 2, cell 1 is item 2*6+1 =
        // 13 of the full list.
        return viewpagerPosition * DetailConstant.DETAIL_FEATURE_SINGLE_MAX + position;
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder keeps the binding so onBindViewHolder can set a new bean without inflating
        // again.
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, parent, false);
        FeatureViewHolder holder = new FeatureViewHolder(binding.getRoot(), itemClick);
        holder.binding = binding;
        return holder;
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        final DetailSpecialBean bean = data.get(position);
        // executePendingBindings applies the bean at once rather than on the next frame, so the
        // values set by hand below are written after the binding's.
        holder.binding.setVariable(variableId, bean);
        holder.binding.executePendingBindings();

        // index and cell are fixed at bind time for the listeners created below.
        final int index = indexInList(position);
        final int cell = position;
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus is recorded; losing it leaves the last cell in place for
                // getLastFocusPosition to report.
                if (hasFocus) {
                    lastFocusPosition = cell;
                }
            }
        });
        // The pending mark is cleared first so a later rebind of this cell does not take focus
        // again. The request is posted so it runs after the current binding pass rather than
        // during it.
        if (pendingFocusPosition == position) {
            pendingFocusPosition = -1;
            final View itemView = holder.itemView;
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    itemView.requestFocus();
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClick != null) {
                    // The index spans all pages, so the receiver can address the bean in the row's
                    // whole list.
                    itemClick.onItemClick(DetailConstant.DETAIL_LAYOUT_FEATURE_INT, view, index, bean);
                }
            }
        });

        if (holder.mIsPlaying != null) {
            // INVISIBLE keeps the marker's space whether or not the item plays; the corner below
            // uses GONE and gives its space up.
            holder.mIsPlaying.setVisibility(bean.isPlaying ? View.VISIBLE : View.INVISIBLE);
        }
        if (holder.mTitle != null) {
            // The title's selected state follows the playing flag, so a state-based style can set
            // the playing item apart.
            holder.mTitle.setSelected(bean.isPlaying);
        }
        if (holder.mCorner != null) {
            // Null or empty corner text hides the corner.
            if (TextUtils.isEmpty(bean.getCmark())) {
                holder.mCorner.setVisibility(View.GONE);
            } else {
                holder.mCorner.setVisibility(View.VISIBLE);
                holder.mCorner.setText(bean.getCmark());
            }
        }
    }

    @Override
    public int getItemCount() {
        // setData accepts null, which counts as an empty page.
        return data == null ? 0 : data.size();
    }

    static class FeatureViewHolder extends DetailViewHolder {
        ViewDataBinding binding;
        View mIsPlaying;
        TextView mTitle;
        TextView mCorner;

        FeatureViewHolder(View itemView, ItemClick listener) {
            super(itemView, listener);
            mIsPlaying = itemView.findViewById(R.id.is_playing);
            mTitle = itemView.findViewById(R.id.title);
            // The corner stub is inflated once, when the holder is built. A layout without the
            // stub leaves mCorner null, and bind skips the corner. The stub's layout must be a
            // TextView for the cast to hold.
            View stub = itemView.findViewById(R.id.stub_corner);
            if (stub instanceof ViewStub) {
                mCorner = (TextView) ((ViewStub) stub).inflate();
            }
        }
    }
}
