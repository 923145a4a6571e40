/*
 * Lists weibos with the writer's head picture, nickname and emotion-rendered text, and makes each
 * item focusable so the remote can walk the list. The page hands in the list and the emotion map
 * together through setData. It then gets focus changes through this class's own listener, with the
 * adapter position.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.widgets.extendSystemWidgets.WeiboTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The weibos of the weibo list page: the writer's head picture and name, and the text with its
 * emotions; focus changes go to the page.
 */
public class WeiboListAdapter extends RecyclerView.Adapter<WeiboListAdapter.ViewHolder> {

    /**
     * Inside this class, this nested interface hides the package's OnItemFocusChangeListener; it
     * reports only the position and the new focus state.
     */
    public interface OnItemFocusChangeListener {
        void onItemFocusChange(int position, boolean focusStatus);
    }

    private final Context context;
    /**
     * Starts empty, so getItemCount is zero before setData is called.
     */
    private List<WeiboInteractModel.DataBean.WeibosBean.ListBean> weibos = new ArrayList<>();
    private HashMap<String, String> emotions;
    private OnItemFocusChangeListener focusChangeListener;

    public WeiboListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and the emotion map without notifying, so the caller must
     * refresh the adapter afterwards; the list is held, not copied.
     */
    public void setData(List<WeiboInteractModel.DataBean.WeibosBean.ListBean> weibos, HashMap<String, String> emotions) {
        this.weibos = weibos;
        this.emotions = emotions;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_weibo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WeiboInteractModel.DataBean.WeibosBean.ListBean weibo = weibos.get(position);
        FrescoImageFetcherModule.setRouteDisplayImager(holder.iconView, weibo.getProfileLargeUrl());
        holder.nameView.setText(weibo.getNickname());
        // The whole emotion map from setData is passed along with each item's text.
        holder.contentView.setWeiboText(context, weibo.getContent(), emotions);
        // Made focusable in code on every bind, whatever the item layout says, so each weibo can
        // take remote focus.
        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    // The position is read when focus changes, so it reflects any change to the
                    // list since the item was bound.
                    focusChangeListener.onItemFocusChange(holder.getAdapterPosition(), hasFocus);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return weibos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameView;
        final WeiboTextView contentView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.weibo_user_icon);
            nameView = (TextView) itemView.findViewById(R.id.weibo_user_name);
            contentView = (WeiboTextView) itemView.findViewById(R.id.weibo_content);
        }
    }
}
