/*
 * Shows a vertical list of pictures from URL strings and keeps one item, viewPos, in the selected
 * state. Focusing an item selects it, and setViewPos lets the paired banner select an item from
 * outside. The inner adapter binds each holder's picture, selected flag and three listeners
 * (focus, click, left key). The listeners read the outer fields at event time, so later setter
 * calls take effect without rebinding. Positions passed to the listeners are adapter positions.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.viewinterface.OnItemClickListener;
import com.nornezo.cs.viewinterface.OnItemFocusChangeListener;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The vertical list of a banner's pictures beside it: the item of the banner's page (getViewPos) stays selected;
 * focus and clicks on an item go to the listeners, left goes back to the banner.
 */
public class VerticalTabRecyclerView extends RecyclerView {

    private final LinearLayoutManager layoutManager;
    /**
     * Starts empty so the adapter reports a count of zero before setData.
     */
    private List<String> data = new ArrayList<>();
    /**
     * Position of the selected item. Both setViewPos and onBindViewHolder read it, so recycled
     * views come back with the right selected state.
     */
    private int viewPos = 0;
    private View leftfocusview;
    private OnItemFocusChangeListener onItemFocusChangeListener;
    private OnItemClickListener onItemClickListener;

    public VerticalTabRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalTabRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new TabAdapter());
        // Items get focus first; the list itself takes focus only when no item can.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    }

    /** The pictures of the items; an empty list keeps the last one. */
    public void setData(List<String> data) {
        // Null or empty input is ignored, so the old list and the old viewPos stay shown.
        if (data != null && data.size() > 0) {
            this.data = data;
            getAdapter().notifyDataSetChanged();
        }
    }

    public int getViewPos() {
        return viewPos;
    }

    /** The banner turned to this page: its item is selected and scrolled into view. */
    public void setViewPos(int pos) {
        // Only laid-out items can be changed directly. An off-screen item needs no clearing,
        // because binding sets its state from viewPos when it returns.
        View old = layoutManager.findViewByPosition(viewPos);
        if (old != null) {
            old.setSelected(false);
        }
        viewPos = pos;
        View view = layoutManager.findViewByPosition(pos);
        if (view != null) {
            view.setSelected(true);
        } else {
            // A new item that is not laid out is scrolled to instead, and binding marks it
            // selected as it comes into view. For example, position 7 in a list showing 0 to 4 is
            // scrolled to and then selected.
            smoothScrollToPosition(pos);
        }
    }

    public void setLeftfocusview(View leftfocusview) {
        this.leftfocusview = leftfocusview;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        onItemFocusChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return (LinearLayoutManager) super.getLayoutManager();
    }

    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SimpleDraweeView view = new SimpleDraweeView(parent.getContext());
            // Every item is 80 dp tall, so at density 1.5 the rows are 120 px.
            int height = (int) (80 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            view.setFocusable(true);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FrescoImageFetcherModule.getInstance().attachImage(data.get(position), (SimpleDraweeView) holder.itemView);
            holder.itemView.setSelected(position == viewPos);
            holder.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The holder's current adapter position is read when the event fires, not the
                    // position captured at bind time, so it stays right after items move.
                    int pos = holder.getAdapterPosition();
                    if (hasFocus) {
                        setViewPos(pos);
                    }
                    if (onItemFocusChangeListener != null) {
                        onItemFocusChangeListener.onFocusChange(pos, hasFocus);
                    }
                }
            });
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(pos, data.get(pos));
                    }
                }
            });
            holder.itemView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a left key press with a target set is handled; other keys fall back to
                    // the RecyclerView's own focus search.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN
                            && leftfocusview != null) {
                        return leftfocusview.requestFocus();
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
