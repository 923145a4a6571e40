/*
 * Shows one row of favourites from a list the caller owns. Each item loads its picture, or a
 * default one, and opens the matching detail screen on click. The delete button shows only while
 * the item or the button has focus. A delete removes the favourite by programId from the database,
 * moves focus to a neighbour, removes it from the list and then notifies the row. The static
 * helpers removed, focusNeighbour and RowKeyListener hold the focus and removal steps, while row
 * and rowCount let the key listener tell when this row is the page's last.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import basic.db.model.DBProgramFavorite;

import cn.com.nornezo.main.IntentMap;
import com.nornezo.cs.ui.AcitivityQqbDetail;
import com.nornezo.cs.ui.ActivityNewDetail;
import cn.com.nornezo.main.R;

import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.db.DBManage;
import com.nornezo.module.log.WLog;

import java.sql.SQLException;
import java.util.List;

/**
 * One row of the favourites page (FragmentFavorite): the favourites' pictures and names; a click opens
 * the program's detail (a paid film's, showType 4, as the film detail saved it), the delete button removes the favourite from the database and the row.
 * row and rowCount tell the row's place to the focus listener.
 */
public class FavRecyclerAdapter extends RecyclerView.Adapter<FavRecyclerAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the caller, not copied, so deletions here also remove entries from the caller's
     * list.
     */
    private final List<DBProgramFavorite> favorites;
    /**
     * Zero-based index of this row on the page; the row at rowCount - 1 is the last one, where
     * DOWN goes to the listener.
     */
    private final int row;
    private final int rowCount;
    /**
     * RowKeyListener copies this at bind time, so a listener set after binding does not reach the
     * key handling of holders already bound.
     */
    private OnItemFocusChangeListener focusChangeListener;
    private OnItemDeleteListener deleteListener;

    public FavRecyclerAdapter(Context context, List<DBProgramFavorite> favorites, int row, int rowCount) {
        this.context = context;
        this.favorites = favorites;
        this.row = row;
        this.rowCount = rowCount;
    }

    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    /**
     * Despite its name, this sets the delete listener, which hears each removal and the row
     * becoming empty.
     */
    public void setOnItemClickListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the item layout's root are not
        // applied.
        return new ViewHolder(View.inflate(parent.getContext(), R.layout.item_his_fav, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final DBProgramFavorite favorite = favorites.get(position);
        // An empty or null picture URL shows the loading picture without calling the fetcher.
        if (TextUtils.isEmpty(favorite.programPic)) {
            holder.picImageView.setImageResource(R.drawable.default_pic_loading);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(favorite.programPic, holder.picImageView);
        }
        holder.nameTextView.setText(favorite.programName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showType 4 opens the paid-film detail and any other value the general detail;
                // both get the saved detailUrl.
                IntentMap.startIntent(context, null, null, favorite.detailUrl, favorite.showType == 4 ? AcitivityQqbDetail.class : ActivityNewDetail.class);
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Stays visible while focus moves from the item to its own delete button, since
                // the button then holds the focus.
                holder.delTextView.setVisibility(hasFocus || holder.delTextView.hasFocus() ? View.VISIBLE : View.GONE);
                if (focusChangeListener != null) {
                    // getAdapterPosition is used rather than the bound position, so the index
                    // stays right after earlier deletions.
                    focusChangeListener.onItemFocusChange((ViewGroup) holder.itemView.getParent(),
                            holder.getAdapterPosition(), hasFocus, row);
                }
            }
        });
        // A new key listener on each bind captures the focus listener and the row values of that
        // moment.
        holder.itemView.setOnKeyListener(new RowKeyListener(holder, focusChangeListener, row, rowCount));
        holder.delTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, because positions shift after deletions in the row.
                int position = holder.getAdapterPosition();
                try {
                    // Deletes by programId, so every stored favourite with that id goes; when the
                    // delete throws, nothing in memory changes.
                    DBManage.deleteBy(DBProgramFavorite.class, "programId", favorites.get(position).programId);
                } catch (SQLException e) {
                    WLog.e("FavRecyclerAdapter", "delete favorite error: " + e);
                    // On failure the item stays both in the list and on screen.
                    return;
                }
                // Must run before the list change and the notify, while the holder still reports
                // the clicked position and its neighbours are laid out.
                FavRecyclerAdapter.focusNeighbour(holder, focusChangeListener);
                favorites.remove(position);
                // The order is database, focus, list, then notify; the row's count is read after
                // the removal.
                removed(FavRecyclerAdapter.this, position, deleteListener, row);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /** After an item of a row is removed: the row empties, or the focus goes to the item now in its place. */
    static void removed(RecyclerView.Adapter<?> adapter, int position, OnItemDeleteListener listener, int row) {
        // An emptied row gets no removal notify; the listener alone handles it.
        if (adapter.getItemCount() == 0) {
            if (listener != null) {
                listener.onAllItemDelete();
            }
            return;
        }
        adapter.notifyItemRemoved(position);
        // Rebinds the items after the gap so their listeners see the new positions; e.g. removing
        // 2 of 6 leaves 5 and rebinds positions 2 to 4.
        adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
        if (listener != null) {
            // Reports the index that now takes the focus: removing the last of 5, position 4,
            // gives min(4, 3) = 3.
            listener.onItemDelete(Math.min(position, adapter.getItemCount() - 1), row);
        }
    }

    /**
     * Before an item of a row goes: the focus moves to its neighbour in the row, or to the page's tab when it is the
     * row's last (the window would give it to its first tab, whose page is the user centre).
     */
    static void focusNeighbour(RecyclerView.ViewHolder holder, OnItemFocusChangeListener listener) {
        RecyclerView row = (RecyclerView) holder.itemView.getParent();
        int position = holder.getAdapterPosition();
        // Prefers the next item and, for the last one, the previous item, e.g. position 4 of 5
        // looks up 3. findViewByPosition gives null when that item is not laid out, as for a
        // one-item row looking up -1.
        View next = row.getLayoutManager().findViewByPosition(position + 1 < row.getAdapter().getItemCount() ? position + 1 : position - 1);
        if (next != null) {
            next.requestFocus();
        } else if (listener != null) {
            listener.onFirstItemFocusLeft();
        }
    }

    /** LEFT from a row's first item and DOWN from the last row go to the focus listener. */
    static class RowKeyListener implements View.OnKeyListener {
        private final RecyclerView.ViewHolder holder;
        private final OnItemFocusChangeListener listener;
        private final int row;
        private final int rowCount;

        RowKeyListener(RecyclerView.ViewHolder holder, OnItemFocusChangeListener listener, int row, int rowCount) {
            this.holder = holder;
            this.listener = listener;
            this.row = row;
            this.rowCount = rowCount;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Handles only key presses, not releases; without a listener every key passes through.
            if (listener == null || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // Returning true consumes the key, so the default focus search does not run.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && holder.getAdapterPosition() == 0) {
                listener.onFirstItemFocusLeft();
                return true;
            }
            // row and rowCount are fixed at construction; e.g. with 3 rows, only row 2 hands DOWN
            // to the listener.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && row == rowCount - 1) {
                listener.onItemFocusDown();
                return true;
            }
            return false;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView picImageView;
        public final TextView nameTextView;
        public final TextView delTextView;

        public ViewHolder(View view) {
            super(view);
            picImageView = (ImageView) view.findViewById(R.id.pic);
            nameTextView = (TextView) view.findViewById(R.id.name);
            delTextView = (TextView) view.findViewById(R.id.del);
        }
    }
}
