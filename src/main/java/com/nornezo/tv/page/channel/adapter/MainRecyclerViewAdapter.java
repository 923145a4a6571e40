/*
 * Adapts a list of items to a RecyclerView, with an optional header view at position 0 and an
 * optional footer view at the last position, and both of them span the full row in grid layouts.
 * Subclasses supply createItem and bindData. onCreateViewHolder and onBindViewHolder send the
 * header and footer types to a holder that wraps the stored view, and send every other position to
 * those hooks, shifted past the header. The count is the list size plus one per decoration view.
 * When there is no decoration and totalCount is set, the count is totalCount instead, and
 * positions beyond the loaded list read back as null data.
 */
package com.nornezo.tv.page.channel.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加RecyclerView的Header的适配器
 */
public abstract class MainRecyclerViewAdapter<T> extends RecyclerView.Adapter<MainRecyclerViewHolder>{

    /**
     * Stored in mOnItemListener and handed out through getItemListener, so that holders built by
     * subclasses can be given the same listener.
     */
    public interface OnItemListener {
        /**
         * 当Item焦点变化的时候触发
         *
         * @param v  获取其的view
         * @param position 该View的下标
         */
        void onItemFocusChange(View v, int position, boolean isFocus);

        /**
         * 当Item被点击的时候触发
         *
         * @param position 该View的下标
         */
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * getItemViewType returns header and footer only at the first and last positions, and only
     * when the matching view is set; every other position is TYPE_NORMAL.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;

    /**
     * The adapter owns this list. setData copies the caller's items into it, so later changes to
     * the caller's list are not seen. Neither setData nor clearData calls a notify method, so
     * refreshing the view is left to the caller.
     */
    private List<T> mData = new ArrayList<>();

    private View mHeaderView;
    private View mFooterView;

    protected MainRecyclerView focusRecyclerView;//Item的外部容器

    /**
     * Used only when both header and footer are absent and the value is nonzero. For example, with
     * 20 loaded items and totalCount 100, the adapter reports 100 rows.
     */
    private int totalCount = 0;

    /**
     * 不能有空的容器
     */
    public MainRecyclerViewAdapter(MainRecyclerView focusRecyclerView) {
        if (focusRecyclerView != null) {
            this.focusRecyclerView = focusRecyclerView;
        } else {
            new IllegalArgumentException("Parent FocusRecycerView can't empty");
        }
    }

    public void setData(List<T> data) {
        mData.clear();
        mData.addAll(data);
    }

    public void clearData() {
        if(mData != null)
            mData.clear();
        totalCount = 0;
    }

    /**
     * Returns null for any position at or past the end of the loaded list. That is how rows
     * counted by totalCount but not yet loaded reach the subclass's bind code.
     */
    public T getItemData(int position) {
        if(position < mData.size()) {
            return mData.get(position);
        }
        return null;
    }

    public OnItemListener mOnItemListener;

    public void setOnItemListener(OnItemListener itemListener) {
        mOnItemListener = itemListener;
    }

    /**
     * Holder for the header and footer views. It passes null for the other two constructor
     * arguments and returns null from getView, and onBindViewHolder never binds it.
     */
    class HeaderViewHolderFocus extends MainRecyclerViewHolder {

        public HeaderViewHolderFocus(View itemView) {
            super(itemView, null, null);
        }

        @Override
        protected View getView() {
            return null;
        }
    }

    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        notifyItemInserted(0);
    }

    /**
     * getItemCount is read after the field is set, so it already includes the footer. With 3 items
     * and no header the count becomes 4, and index 3 is reported as inserted.
     */
    public void setFooterView(View footerView) {
        this.mFooterView = footerView;
        notifyItemInserted(getItemCount() - 1);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * With a header, a footer and 3 items, the count is 5: position 0 is the header, position 4 is
     * the footer, and positions 1 to 3 are normal.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            if (mHeaderView != null) {
                return TYPE_HEADER;
            } else {
                return TYPE_NORMAL;
            }
        } else if (position == getItemCount() - 1) {
            if (mFooterView != null) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Uses the layout position and subtracts one when a header occupies position 0. For example,
     * layout position 1 with a header maps to data index 0.
     */
    public int getRealPosition(MainRecyclerViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public MainRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type check alone is not enough: without a header view, position 0 is reported as
        // TYPE_NORMAL, so each branch also requires its view to be set.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderViewHolderFocus(mHeaderView);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new HeaderViewHolderFocus(mFooterView);
        } else {
            return createItem(parent, viewType);
        }
    }

    protected abstract MainRecyclerViewHolder createItem(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(MainRecyclerViewHolder holder, int position) {

        // Decoration rows carry no data, so only normal rows reach bindData, and they receive the
        // header-adjusted index.
        if (getItemViewType(position) == TYPE_HEADER) return;
        if (getItemViewType(position) == TYPE_FOOTER) return;
        bindData(holder, getRealPosition(holder));
    }

    protected abstract void bindData(MainRecyclerViewHolder holder, int realPosition);

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getItemCount() {
        // Both views add 2 and a single view adds 1, and in these cases totalCount is ignored.
        // Example: 10 items with only a header gives 11.
        if (mHeaderView != null && mFooterView != null) {
            return mData.size() + 2;
        }if (mHeaderView == null && mFooterView == null) {
            if (totalCount != 0) {
                return totalCount;
            } else {
                return mData.size();
            }
        } else {
            return mData.size() + 1;
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id follows the slot rather than the data
        // that sits in it.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //Header和Footer占满整行
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // Header and footer rows take the whole span count, and other rows take one cell. With
            // a span count of 4, the header fills all 4 columns.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TYPE_HEADER
                            || getItemViewType(position) == TYPE_FOOTER)
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(MainRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, whatever sits at layout position 0 is made full-span, whether or
        // not it is the header.
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * 获取Item所属的父容器
     */
    protected MainRecyclerView getItemParent() {
        return focusRecyclerView;
    }

    /**
     * 获取该Item绑定的点击监听
     */
    public OnItemListener getItemListener() {
        return mOnItemListener;
    }
}
