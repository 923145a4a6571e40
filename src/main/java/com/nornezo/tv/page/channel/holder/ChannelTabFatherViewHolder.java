/*
 * Holds the name label and the focus background view of one top-level category tab. It keeps the
 * root item view in a public field and returns it from getView for the MainRecyclerViewHolder base
 * class.
 */
package com.nornezo.tv.page.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

public class ChannelTabFatherViewHolder extends MainRecyclerViewHolder {

    public TextView name;
    public View focusBg;
    public View view;

    public ChannelTabFatherViewHolder(View itemView, MainRecyclerView parent, MainRecyclerViewAdapter.OnItemListener listener) {
        super(itemView, parent, listener);
        view = itemView;
        name = itemView.findViewById(R.id.father_cat_name);
        focusBg = itemView.findViewById(R.id.focusbg);

    }

    @Override
    protected View getView() {
        return view;
    }
}
