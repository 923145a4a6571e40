/*
 * RecyclerView adapter for a row of tab buttons, one per ChildrenData.ListBean title. Each bind
 * wires key, focus and click listeners on the tab's text view, which report the bound position
 * back through the two listener interfaces. The background is picked from the item's fee value.
 */
package com.nornezo.cs.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.ChildrenData;

import java.util.ArrayList;
import java.util.List;

public class CSTabRecyclerViewAdapter extends RecyclerView.Adapter<CSTabRecyclerViewAdapter.ViewHolder> {
    private List<Object> items = new ArrayList<>();
    private int selectedPosition = -1;//被选中的位置
    private OnItemFocusChangeListener focusChangeListener;
    private OnItemClickListener clickListener;

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * are not seen; it does not notify the RecyclerView itself.
     */
    public void setData(List<? extends Object> itemList) {
        items.clear();
        items.addAll(itemList);
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_children_song_tab, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name_tv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes D-pad up on the first tab so focus cannot move above the list; every
                // other key is left to default handling.
                if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                }
                return false;
            }
        });

        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // Clears the selected state when the tab gains focus, so the focused look
                    // replaces any selected look.
                    holder.name_tv.setSelected(false);
                }

                if (focusChangeListener != null) {
                    // The position reported is the one captured at bind time, not a live adapter
                    // position.
                    focusChangeListener.onItemFocusChange(position, hasFocus);
                }
            }
        };
        holder.name_tv.setOnFocusChangeListener(focusListener);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        };
        holder.name_tv.setOnClickListener(onClickListener);

        // Every item must be a ChildrenData.ListBean; any other element type throws
        // ClassCastException here.
        ChildrenData.ListBean listBean = (ChildrenData.ListBean) items.get(position);
        holder.name_tv.setText(listBean.getTitle());

        int fee = listBean.getFee();
        // fee 0 uses the normal selector and fee 1 the paid selector; any other value sets no
        // background, so a reused view keeps its previous one.
        if (fee == 0) {
            holder.name_tv.setBackgroundResource(R.drawable.selector_children_song_tab_button);
        } else if (fee == 1) {
            holder.name_tv.setBackgroundResource(R.drawable.selector_children_song_tab_fee_button);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name_tv;

        public ViewHolder(View view) {
            super(view);
            name_tv = (TextView) view.findViewById(R.id.name_tv);
        }
    }

    /**
     * Receives the bound position and whether the tab gained or lost focus.
     */
    public interface OnItemFocusChangeListener {
        void onItemFocusChange(int position, boolean hasFocus);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
