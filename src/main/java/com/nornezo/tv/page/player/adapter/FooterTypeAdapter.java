/*
 * Shows type labels as Button rows whose text is the string at each position. Unlike the sibling
 * footer adapters, it does no highlighting and attaches only the focus and key listeners, so
 * clicks on these rows never reach the OnContentClickListener.
 */
package com.nornezo.tv.page.player.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;

import java.util.List;

public class FooterTypeAdapter extends ListenerAdapter<FooterTypeAdapter.FooterTypeViewHolder> {

    private List<String> mTypeList;

    public FooterTypeAdapter() {

    }

    public void setTypeList(List<String> typeList) {
        this.mTypeList = typeList;
    }

    @NonNull
    @Override
    public FooterTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_type_text,
                parent, false);
        return new FooterTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FooterTypeViewHolder holder, int position) {
        Button button = (Button) holder.itemView;
        button.setText(mTypeList.get(position));
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so setTypeList must have been given a list before the
        // RecyclerView asks for the count.
        return mTypeList.size();
    }

    class FooterTypeViewHolder extends RecyclerView.ViewHolder {

        public FooterTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnKeyListener(mOnKeyListener);
        }

    }

}
