/*
 * Displays the parent channel tabs, with colours and focus background driven by state in the
 * ChannelTabFather widget: currentIndex, leaveFather and its colour values. bindData draws the
 * current tab in the select colour when leaveFather is set and in the focus colour otherwise;
 * every other tab is white. The item listener installed by the constructor updates colours as
 * focus changes. When focus lands on a tab other than currentIndex, it clears ready, moves
 * currentIndex and calls getCatData to load that tab's content. bindData stores each holder as its
 * view's tag so the focus listener can find it.
 */
package com.nornezo.tv.page.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.holder.ChannelTabFatherViewHolder;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.channel.model.CatFatherTabData;
import com.nornezo.tv.page.channel.widget.ChannelTabFather;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

/**
 * 首页父频道类型条目适配器
 */
public class ChannelTabFatherAdapter extends MainRecyclerViewAdapter<CatFatherTabData> {
    private String TAG = "ChannelTabFatherAdapter";
    Context mContext;
    private MainRecyclerView mRecycle;
    ChannelTabFather channelTabFather;

    /**
     * 构造函数
     * @param mainRecyclerView 父容器
     * @param context 上下文
     * @param channelTabFather 具体类别布局
     */
    public ChannelTabFatherAdapter(MainRecyclerView mainRecyclerView, Context context, ChannelTabFather channelTabFather) {
        super(mainRecyclerView);
        this.mContext = context;
        this.mRecycle = mainRecyclerView;
        this.channelTabFather = channelTabFather;
        // Installed at construction, so every row's focus events go through the listener defined
        // below.
        initListon();
    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_father_tab_item, null);
        return new ChannelTabFatherViewHolder(view, mRecycle, getItemListener());
    }

    @Override
    protected void bindData(MainRecyclerViewHolder vholder, final int position) {
        vholder.itemView.setFocusable(true);
        BaseElement data = (BaseElement) getItemData(position);
        // The focus listener reads the holder back from this tag; without it, focus changes would
        // not recolour the item.
        vholder.itemView.setTag(vholder);
        ChannelTabFatherViewHolder holder = (ChannelTabFatherViewHolder) vholder;
        holder.name.setText(data.getName());
        // The focus background is hidden on bind and shown only by the focus listener.
        holder.focusBg.setVisibility(View.GONE);
        if(position == channelTabFather.currentIndex) {
            // leaveFather marks that focus has left the parent tab row, so the current tab shows
            // as selected rather than focused.
            if(channelTabFather.leaveFather) {
                holder.name.setTextColor(channelTabFather.textSelect);
            } else {
                holder.name.setTextColor(channelTabFather.textFocus);
            }
        } else {
            holder.name.setTextColor(channelTabFather.textWhite);
        }
    }

    protected void initListon(){
        setOnItemListener(new OnItemListener() {
            @Override
            public void onItemFocusChange(View itemView, final int position, boolean focus) {
                if(itemView.getTag() != null) {
                    ChannelTabFatherViewHolder holder = (ChannelTabFatherViewHolder) itemView.getTag();
                    if (holder != null) {
                        if (focus) {
                            holder.name.setTextColor(channelTabFather.textFocus);
                            holder.focusBg.setVisibility(View.VISIBLE);
                        } else {
                            // Only the current tab can lose focus while leaveFather is set, and it
                            // turns select coloured; any other tab that loses focus turns white.
                            int color = channelTabFather.leaveFather ? channelTabFather.textSelect : channelTabFather.textWhite;
                            holder.name.setTextColor(color);
                            holder.focusBg.setVisibility(View.GONE);
                            // Reset after the first focus loss, so later losses and rebinds use
                            // the focused/white scheme until the widget sets it again.
                            channelTabFather.leaveFather = false;
                            // Records the tab that lost focus on the widget.
                            channelTabFather.lastItemView = itemView;
                        }
                    }
                }
                // Moving focus from tab 1 to tab 3 triggers a load for 3; focus landing back on
                // the current tab loads nothing.
                if(channelTabFather.currentIndex != position && focus) {
                    // 每次都去获取父类型内容
                    channelTabFather.ready = false;
                    channelTabFather.currentIndex = position;
                    CatFatherTabData tab = getItemData(position);
                    // Passes the full tab data for the newly focused position to the widget.
                    channelTabFather.getCatData(tab);
                }
            }

            // Clicks and long clicks are ignored; focus alone selects a parent tab.
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
    }
}
