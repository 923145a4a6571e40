/*
 * Holds the views of one asset card: poster, title, score, corner badge, update message and
 * description. Each view is looked up once in the constructor. The root item view is kept so that
 * getView can return it to the MainRecyclerViewHolder base class.
 */
package com.nornezo.tv.page.channel.holder;

import android.view.View;
import android.widget.TextView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.adapter.MainRecyclerViewAdapter;
import com.nornezo.tv.page.channel.widget.ListImageView;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

public class ChannelAssetViewHold extends MainRecyclerViewHolder {

    public TextView tvName, tvScore, tvCorner;
    public ListImageView vImage;
    public TextView tvUpdateInfo;
    public TextView desc;
    View view;

    public ChannelAssetViewHold(View itemView, MainRecyclerView parent, MainRecyclerViewAdapter.OnItemListener listener) {
        super(itemView, parent, listener);
        view = itemView;
        vImage = itemView.findViewById(R.id.poster);
        tvUpdateInfo = itemView.findViewById(R.id.updatemsg);
        tvName = itemView.findViewById(R.id.title);
        tvScore = itemView.findViewById(R.id.score);
        tvCorner = itemView.findViewById(R.id.corner);
        desc = itemView.findViewById(R.id.desc);
    }

    /**
     * Returns the root item view stored in the constructor, not any of the child views.
     */
    @Override
    protected View getView() {
        return view;
    }
}
