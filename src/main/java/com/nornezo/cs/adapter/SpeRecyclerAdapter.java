/*
 * Shows the stored specials of one row, reusing FavRecyclerAdapter's item holder, key listener and
 * removal helpers. The list passed in is kept by reference and shrunk in place on delete, so the
 * caller's list changes too. Each bind wires four handlers: a click opens the special through
 * IntentMap, a focus change toggles the delete label and reports to the page, keys go to
 * RowKeyListener, and the delete label removes the special from the database and then from the
 * list.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import basic.db.model.DBSpecial;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.List;

/**
 * One row of the subscribed specials page (FragmentSpecial): as FavRecyclerAdapter, for specials; a
 * click opens the special with its layout code.
 */
public class SpeRecyclerAdapter extends RecyclerView.Adapter<FavRecyclerAdapter.ViewHolder> {
    private final Context context;
    private final List<DBSpecial> specials;
    /**
     * row is sent with every focus and delete callback; both row and rowCount go to the key
     * listener.
     */
    private final int row;
    private final int rowCount;
    private OnItemFocusChangeListener focusChangeListener;
    private OnItemDeleteListener deleteListener;

    public SpeRecyclerAdapter(Context context, List<DBSpecial> specials, int row, int rowCount) {
        this.context = context;
        this.specials = specials;
        this.row = row;
        this.rowCount = rowCount;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * This sets the delete listener, not a click listener.
     */
    public void setOnItemClickListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public FavRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavRecyclerAdapter.ViewHolder(View.inflate(parent.getContext(), R.layout.item_his_fav, null));
    }

    @Override
    public void onBindViewHolder(final FavRecyclerAdapter.ViewHolder holder, int position) {
        final DBSpecial special = specials.get(position);
        // A null or empty picture URL shows the loading placeholder instead of fetching.
        if (TextUtils.isEmpty(special.specialPic)) {
            holder.picImageView.setImageResource(R.drawable.default_pic_loading);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(special.specialPic, holder.picImageView);
        }
        holder.nameTextView.setText(special.specialName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentMap.startIntent(context, null, special.specialLayout, special.detailUrl, null);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete label stays shown while either the item or the label itself holds
                // focus, so moving from the item onto its own label does not hide it.
                holder.delTextView.setVisibility(hasFocus || holder.delTextView.hasFocus() ? View.VISIBLE : View.GONE);
                if (focusChangeListener != null) {
                    focusChangeListener.onItemFocusChange((ViewGroup) holder.itemView.getParent(),
                            holder.getAdapterPosition(), hasFocus, row);
                }
            }
        });
        // The key listener is built at bind time with whatever focus listener is set at that
        // moment.
        holder.itemView.setOnKeyListener(new FavRecyclerAdapter.RowKeyListener(holder, focusChangeListener, row, rowCount));
        holder.delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // The database row is deleted first; if that throws, the method returns and leaves
                // the list, the focus and the adapter unchanged.
                try {
                    DBManage.deleteBy(DBSpecial.class, "specialId", specials.get(position).specialId);
                } catch (SQLException e) {
                    WLog.e("SpeRecyclerAdapter", "delete special error: " + e);
                    return;
                }
                // Focus is handed on while the item is still in the list. Only after that is the
                // entry removed and FavRecyclerAdapter.removed given the old position.
                FavRecyclerAdapter.focusNeighbour(holder, focusChangeListener);
                specials.remove(position);
                FavRecyclerAdapter.removed(SpeRecyclerAdapter.this, position, deleteListener, row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return specials.size();
    }
}
