/*
 * Adapter for a grid of favourite programmes stored as DBProgramChildFavorite records, each with a
 * picture, a scrolling name, an episode line, a new-episodes badge and a delete button. Binding
 * shows the stored data, then, for an unfinished series, fetches the latest episode count from the
 * network and saves a higher count back through ChildFavModule. Clicking marks new episodes as
 * seen and opens the detail screen, and deleting removes the record from storage and the list and
 * tells the owner where focus should go. The index field is passed back to listeners with focus
 * and delete events.
 */
package com.nornezo.cs.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.db.model.DBProgramChildFavorite;

import cn.com.nornezo.main.Common;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.FocusNewSeries;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.ui.ActivityChildrenDetail;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;

import java.util.List;

public class ChildFavRecyclerAdapter extends RecyclerView.Adapter<ChildFavRecyclerAdapter.ViewHolder> {
    private Context context;
    private List<DBProgramChildFavorite> favorites;
    /**
     * Passed back unchanged in focus and delete callbacks, so a listener can tell which adapter
     * the event came from.
     */
    private int index = 0;

    //添加焦点变化监听器
    public void setOnItemFocusChangeListener(OnItemFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    private OnItemFocusChangeListener focusChangeListener;

    private OnItemDeleteListener deleteListener;

    //增加点击监听
    public void setOnItemClickListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * The list is kept by reference, so deletions made here also remove entries from the caller's
     * list.
     */
    public ChildFavRecyclerAdapter(Context context, List<DBProgramChildFavorite> favorites, int index) {
        this.context = context;
        this.favorites = favorites;
        this.index = index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_children_fav, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DBProgramChildFavorite temp = favorites.get(position);
        bindItemViews(holder, position, temp);
        bindUpdateState(holder, temp);

        holder.itemContentlayout.setOnClickListener(createClickListener(position));
        holder.itemContentlayout.setOnKeyListener(createKeyListener(position));
        holder.itemContentlayout.setOnFocusChangeListener(createFocusChangeListener(holder, position));
        holder.delTextView.setOnFocusChangeListener(createDelFocusListener(holder));
        holder.delTextView.setOnClickListener(createDeleteListener(holder, position));
    }

    private void bindItemViews(ViewHolder holder, int position, DBProgramChildFavorite temp) {
        // An empty or null picture URL shows a loading placeholder; otherwise the image is loaded
        // with a corner size taken from a dimension resource.
        if (TextUtils.isEmpty(temp.programPic)) {
            holder.picImageView.setBackgroundResource(R.drawable.default_pic_loading);
        } else {
            FrescoImageFetcherModule.getInstance().attachImage(temp.programPic, holder.picImageView, (int) context.getResources().getDimension(R.dimen.d_7dp));
        }

        //使用跑马灯效果的组件
        holder.nameTextView.setText(temp.programName);
        holder.nameTextView.setVisibility(View.VISIBLE);

        // Only showType 3 shows the episode line, with updateSeries as the count; for other types
        // the line is hidden.
        if (temp.showType == 3) {
            if (temp.showType == 3) {
                holder.infoTextView.setText("已更新至" + temp.updateSeries + "集");
            } else {
                holder.infoTextView.setText("全" + temp.totalSeries + "集");
            }
            holder.infoTextView.setVisibility(View.VISIBLE);
        } else {
            holder.infoTextView.setVisibility(View.GONE);
        }
        // Stores the bound position on the root view so other code can read which item a view
        // shows.
        holder.getView().setTag(position);
    }

    private void bindUpdateState(ViewHolder holder, DBProgramChildFavorite temp) {
        // Tags the badge with the record, so a late network reply can check the holder still shows
        // the same record.
        holder.newsetView.setTag(temp);
        // New episodes exist when the seen count is below the known count, for example
        // preUpdateSeries 5 and updateSeries 7 shows the badge.
        if (temp.preUpdateSeries < temp.updateSeries) {
            holder.newsetView.setVisibility(View.VISIBLE);
        } else {
            holder.newsetView.setVisibility(View.GONE);
        }
        // Asks the server for the newest episode only while a series is still incomplete; finished
        // or non-series items make no request.
        if (temp.showType == 3 && temp.updateSeries < temp.totalSeries) {
            String url = Common.FOCUS_URL + temp.programId;
            // The reply arrives asynchronously and updates the record captured here, and the badge
            // only while the holder still shows that record.
            DataFetchModule.getInstance().fetchObjectGet(url, FocusNewSeries.class, createUpdateListener(holder, temp));
        }
    }

    private DataFetchListener.ObjectListener createUpdateListener(ViewHolder holder, DBProgramChildFavorite temp) {
        return new DataFetchListener.ObjectListener() {
            @Override
            public void onObjectGet(int code, String url, ObjectBase object) {
                // Only code 0 with a non-empty list is used; any other reply leaves the record and
                // badge unchanged.
                if (code == 0) {
                    FocusNewSeries focusNewSeries = (FocusNewSeries) object;
                    if (focusNewSeries.getFocusNew().size() > 0) {
                        FocusNewSeries.FocusNewItem focusNewItem = focusNewSeries.getFocusNew().get(0);
                        int currentServal = focusNewItem.getCurrentServal();
                        // If the server is ahead, for example updateSeries 7 and currentServal 9,
                        // the record becomes 9 and is saved, and the badge shows because
                        // preUpdateSeries still holds the older count until the item is clicked.
                        if (temp.updateSeries < currentServal) {
                            temp.updateSeries = currentServal;
                            ChildFavModule.getInstance().saveFavorite(temp);
                            setBadgeVisibility(holder, temp, View.VISIBLE);
                        } else {
                            if (temp.preUpdateSeries < temp.updateSeries) {
                                setBadgeVisibility(holder, temp, View.VISIBLE);
                            } else {
                                setBadgeVisibility(holder, temp, View.GONE);
                            }
                        }
                    }
                }
            }
        };
    }

    private void setBadgeVisibility(ViewHolder holder, DBProgramChildFavorite temp, int visibility) {
        // Compares by identity, so when a reused holder has been rebound to another record, a
        // reply for the old record does not change the badge.
        if (holder.newsetView.getTag() == temp) {
            holder.newsetView.setVisibility(visibility);
        }
    }

    private View.OnFocusChangeListener createFocusChangeListener(ViewHolder holder, int position) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the whole item is enlarged to 1.1, the name starts its marquee through
                // the selected state, and the delete button appears; losing focus only stops the
                // marquee.
                if (hasFocus) {
                    setItemScale(holder.itemView, 1.1f);
                    holder.nameTextView.setSelected(true);
                    holder.delTextView.setVisibility(View.VISIBLE);
                    if (focusChangeListener != null) {
                        focusChangeListener.onItemFocusChange((ViewGroup) holder.itemView, position, true, index);
                    }
                } else {
                    holder.nameTextView.setSelected(false);
                }
            }
        };
    }

    private void setItemScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    private View.OnClickListener createClickListener(int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the record at the position captured at bind time, so the list and that
                // position must still agree when the click happens.
                DBProgramChildFavorite temp = favorites.get(position);

                // Copies updateSeries into preUpdateSeries and saves it, which hides the badge the
                // next time this item is bound.
                if (temp.preUpdateSeries < temp.updateSeries) {
                    temp.preUpdateSeries = temp.updateSeries;
                    ChildFavModule.getInstance().saveFavorite(temp);
                }

                Intent intent = new Intent();
                IntentMap.startIntent(context, intent, null, temp.detailUrl, ActivityChildrenDetail.class);
            }
        };
    }

    private View.OnKeyListener createKeyListener(int position) {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes D-pad right on the last item so focus cannot leave the grid to the
                // right.
                if (position == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
                return false;
            }
        };
    }

    private View.OnFocusChangeListener createDelFocusListener(ViewHolder holder) {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete button stays visible only while it has focus.
                if (hasFocus) {
                    holder.delTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.delTextView.setVisibility(View.GONE);
                }
            }
        };
    }

    private View.OnClickListener createDeleteListener(ViewHolder holder, int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored favourite by its programId as a string, then drops it from
                // the shared list.
                ChildFavModule.getInstance().deleteFavorite("" + favorites.get(position).programId);
                favorites.remove(position);
                // When the last item is deleted, only onAllItemDelete is called and no removal is
                // reported to the RecyclerView.
                if (getItemCount() == 0) {
                    if (deleteListener != null) {
                        deleteListener.onAllItemDelete();
                    }
                } else {
                    notifyItemRemoved(position);
                    setItemScale(holder.itemContentlayout, 1.0f);
                    // Items after the removed one move down by one, so they are rebound to refresh
                    // the positions their listeners captured.
                    if (position < getItemCount()) {
                        notifyItemRangeChanged(position, getItemCount());
                    }
                    int focusPosition = position;
                    // Focus stays at the same position unless the last item was removed; for
                    // example, deleting position 4 of 5 leaves 4 items, so focus goes to 3.
                    if (position == getItemCount()) {
                        focusPosition = position - 1;
                    }

                    if (deleteListener != null) {
                        deleteListener.onItemDelete(focusPosition, index);
                    }
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }

    /**
     * newsetView is the new-episodes badge; delTextView is the delete button shown while the item
     * or the button has focus.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public RelativeLayout itemContentlayout;
        public ImageView picImageView;
        public View newsetView;
        public TextView nameTextView;
        public TextView infoTextView;
        public TextView delTextView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            itemContentlayout = (RelativeLayout) view.findViewById(R.id.content_layout);
            picImageView = (ImageView) view.findViewById(R.id.pic);
            newsetView = view.findViewById(R.id.newset);
            nameTextView = (TextView) view.findViewById(R.id.name);
            infoTextView = (TextView) view.findViewById(R.id.info);
            delTextView = (TextView) view.findViewById(R.id.del);
        }

        public View getView() {
            return view;
        }
    }
}
