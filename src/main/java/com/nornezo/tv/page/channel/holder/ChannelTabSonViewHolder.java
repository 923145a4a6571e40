/*
 * Holds the views of one second-level category tab: its name, a focus background and a
 * selected-dot image. It keeps the root item view so that getView can return it to the
 * MainRecyclerViewHolder base class.
 */
package com.nornezo.tv.page.channel.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

public class ChannelTabSonViewHolder extends MainRecyclerViewHolder {

    public TextView name;
    public ImageView dotSelect;
    public View focusBg;
    View view;

    public ChannelTabSonViewHolder(View itemView, MainRecyclerView parent, MainRecyclerViewAdapter.OnItemListener listener) {
        super(itemView, parent, listener);
        view = itemView;
        name = itemView.findViewById(R.id.son_cat_name);
        focusBg = itemView.findViewById(R.id.focus_son_bg);
        dotSelect = itemView.findViewById(R.id.item_selected);
    }

    @Override
    protected View getView() {
        return view;
    }
}
