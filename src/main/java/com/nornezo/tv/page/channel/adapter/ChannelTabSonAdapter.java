/*
 * Displays the child channel tabs, with colours, focus background and a selection dot driven by
 * state in the ChannelTabSon widget: currentIndex, leaveSon and its colour values. bindData
 * shortens long names, then draws the current tab in the select colour with its dot when leaveSon
 * is set, or in the focus colour otherwise. Other tabs are grey when leaveSon is set and white
 * when it is not. The item listener installed by the constructor recolours tabs as focus changes
 * and calls getNextTab when focus reaches a tab other than currentIndex. Holders are stored as
 * view tags so that listener can find them.
 */
package com.nornezo.tv.page.channel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.holder.ChannelTabSonViewHolder;
import com.nornezo.tv.page.channel.holder.MainRecyclerViewHolder;
import com.nornezo.tv.page.channel.model.BaseElement;
import com.nornezo.tv.page.channel.widget.ChannelTabSon;
import com.nornezo.tv.page.channel.widget.MainRecyclerView;

/**
 * 首页子频道类型条目适配器
 */
public class ChannelTabSonAdapter extends MainRecyclerViewAdapter<BaseElement> {
    Context mContext;
    private MainRecyclerView mRecycle;
    ChannelTabSon channelTabSon;

    /**
     * 构造函数
     *
     * @param mainRecyclerView 父容器
     * @param context          上下文
     * @param channelTabSon    具体类型布局
     */
    public ChannelTabSonAdapter(MainRecyclerView mainRecyclerView, Context context, ChannelTabSon channelTabSon) {
        super(mainRecyclerView);
        this.mContext = context;
        this.mRecycle = mainRecyclerView;
        this.channelTabSon = channelTabSon;
        // Installed at construction so focus events on every child tab reach the handler below.
        initListon();
    }

    @Override
    protected MainRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_son_tab_item, null);
        return new ChannelTabSonViewHolder(view, mRecycle, getItemListener());
    }

    @Override
    protected void bindData(MainRecyclerViewHolder vHolder, final int position) {
        BaseElement data = getItemData(position);
        vHolder.itemView.setFocusable(true);
        // Read back by the focus listener to recolour this item.
        vHolder.itemView.setTag(vHolder);
        ChannelTabSonViewHolder holder = (ChannelTabSonViewHolder) vHolder;
        holder.focusBg.setVisibility(View.GONE);
        // Names shorter than six characters are shown in full.
        if(data.getName().length() >= 6){
            // 名称较长时截去括号及其后内容
            int i = data.getName().indexOf("(");
            // Falls back to the full-width parenthesis only when no ASCII one is found.
            if(i == -1)
                i = data.getName().indexOf("（");
            // Cuts only when the bracket sits after index 3: for "ABCDE(FG)" the index is 5 and
            // the text shown is "ABCDE"; for "AB(CDEFG)" the index is 2 and the full name stays.
            if(i > 3)
                holder.name.setText(data.getName().substring(0, i));
            else
                holder.name.setText(data.getName());
        } else {
            holder.name.setText(data.getName());
        }

        // The current tab gets the select colour and dot when leaveSon is set, and the focus
        // colour with no dot otherwise.
        if(position == channelTabSon.currentIndex) {
            if(channelTabSon.leaveSon) {
                holder.name.setTextColor(channelTabSon.textSelect);
                holder.dotSelect.setVisibility(View.VISIBLE);
            } else {
                holder.name.setTextColor(channelTabSon.textFocus);
                holder.dotSelect.setVisibility(View.GONE);
            }
        } else{
            holder.dotSelect.setVisibility(View.GONE);
            // While focus is outside the child row, non-current tabs are dimmed to grey.
            if(channelTabSon.leaveSon) {
                holder.name.setTextColor(channelTabSon.textGray);
            } else {
                holder.name.setTextColor(channelTabSon.textWhite);
            }
        }
    }

    /**
     * 设置监听
     */
    protected void initListon() {
        setOnItemListener(new OnItemListener() {
            @Override
            public void onItemFocusChange(View itemView, final int position, boolean focus) {
                // The tag set in bindData; it is null for a view that was never bound.
                ChannelTabSonViewHolder holder = (ChannelTabSonViewHolder) itemView.getTag();
                if (holder != null) {
                    // Selected state follows focus on the name view.
                    holder.name.setSelected(focus);
                    if (focus) {
                        holder.name.setTextColor(channelTabSon.textFocus);
                        holder.focusBg.setVisibility(View.VISIBLE);
                        holder.dotSelect.setVisibility(View.GONE);
                    } else {
                        int color;
                        // Losing focus while leaveSon is set gives the select colour and shows the
                        // dot; otherwise the tab turns white without a dot.
                        if (channelTabSon.leaveSon) {
                            color = channelTabSon.textSelect;
                            holder.dotSelect.setVisibility(View.VISIBLE);
                        } else {
                            color = channelTabSon.textWhite;
                            holder.dotSelect.setVisibility(View.GONE);
                        }
                        holder.name.setTextColor(color);
                        holder.focusBg.setVisibility(View.GONE);
                        // Records the tab that lost focus on the widget.
                        channelTabSon.lastItemView = itemView;
                    }
                }
                // This adapter only reads currentIndex; moving it and loading the tab are left to
                // getNextTab, which receives the newly focused position.
                if(channelTabSon.currentIndex != position && focus) {
                    channelTabSon.getNextTab(position);
                }
            }

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {

            }
        });
    }
}
