/*
 * Shows a list of strings as tabs, one TextView each, and reports every focus gain or loss of a
 * tab, with its position, to an optional OnItemFocusChangeListener.
 */
package com.nornezo.tv.page.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.recommend.OnItemFocusChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DetailSeriseTabAdapter extends RecyclerView.Adapter<DetailSeriseTabAdapter.SeriseTabViewHolder> {
    List<String> mDataList = new ArrayList<>();
    private final String TAG = "SeriseTabAdapter";

    OnItemFocusChangeListener itemFocusChangeListener;

    Context mContext;

    public DetailSeriseTabAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemFocusChangeListener(OnItemFocusChangeListener onItemFocusChangeListener) {
        this.itemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setDataList(List<String> dataList) {
        // Stores the caller's list with no null check and no notify call. The list must not be
        // null, because getItemCount and binding read it directly.
        mDataList = dataList;
    }

    public List<String> getData() {
        return mDataList;
    }
    @NonNull
    @Override
    public SeriseTabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflated with no parent, so the layout_ attributes on the item root are not applied.
        return new SeriseTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_serise_tab, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SeriseTabViewHolder seriseTabViewHolder, int i) {
        // The listener reports this bind-time position; a later rebind replaces the listener with
        // the new position.
        int position = i;
        seriseTabViewHolder.textView.setText(mDataList.get(i));
        seriseTabViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Focus events are dropped while no listener is set.
                if(itemFocusChangeListener != null) itemFocusChangeListener.onFocusChange(position, b);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    class SeriseTabViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLayout;
        public TextView textView;
        public SeriseTabViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.detail_serise_tab_layout);
            textView = itemView.findViewById(R.id.detail_serise_tab_textview);
        }
    }

}
