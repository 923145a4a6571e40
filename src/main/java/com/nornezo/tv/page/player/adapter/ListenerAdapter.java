/*
 * Base for the footer adapters, holding the current index used for highlighting and the key, focus
 * and content-click listeners that subclasses attach to each row in their view holder
 * constructors.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.page.player.widget.IFooterItemView;

public abstract class ListenerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected View.OnFocusChangeListener mOnFocusChangeListener;

    /**
     * Created with the adapter, so it is never null, and it reads the content listener at click
     * time, so setItemOnClickListener works whenever it is called. It reports mCurrentIndex rather
     * than the clicked view's own position. It casts the view to IFooterItemView, so clickable
     * rows must implement that interface.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnContentClickListener != null) {
                mOnContentClickListener.onContentClick((IFooterItemView) v, mCurrentIndex);
            }
        }
    };

    protected OnContentClickListener mOnContentClickListener;

    protected View.OnKeyListener mOnKeyListener;

    protected int mCurrentIndex = -1;

    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
    }

    /**
     * Subclasses read this field and the focus listener when a view holder is constructed, so both
     * must be set before rows are created. Later calls do not reach holders already made.
     */
    public void setItemOnKeyListener(@NonNull final View.OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    public void setItemOnClickListener(@NonNull final OnContentClickListener listener) {
        mOnContentClickListener = listener;
    }

    public void setItemOnFocusChangeListener(@NonNull View.OnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    public interface OnContentClickListener {

        /**
         * 内容点击事件
         * @param itemView item view
         * @param position item position
         */
        void onContentClick(IFooterItemView itemView, int position);

    }

}
