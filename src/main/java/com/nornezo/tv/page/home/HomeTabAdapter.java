/*
 * Feeds a RecyclerView of home tabs, one MainTabItem per HomeTabModel. setData swaps in a new list
 * and redraws every item; a null list is ignored. Binding fills the item and adds a click that
 * opens the tab's target through IntentMap, using its tvCtrl layout and URL. It also adds a key
 * listener that shakes the first or last item when the D-pad would move past either end.
 * currentClickable and needRequestFocusWhenShow let callers ask, per position, whether a tab has a
 * complete target or uses the Home_MicVideo layout.
 */
package com.nornezo.tv.page.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.lib.ShakeAnimator;
import com.nornezo.tv.page.home.model.HomeTabModel;
import com.nornezo.tv.page.home.view.MainTabItem;
import com.nornezo.tv.util.ToastManager;

import java.util.List;

public class HomeTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HomeTabModel> dataList;
    private Context mContext;

    public HomeTabAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<HomeTabModel> dataList) {
        if (dataList == null) {
            return;
        }
        // The list is kept by reference, so the caller's later edits show only after another
        // notify.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(new MainTabItem(mContext));
    }

    /**
     * A tab is clickable only when tvCtrl exists with both a non-empty layout and a non-empty OK
     * JSON URL. A null list or a position at or past the list size gives false.
     */
    public boolean currentClickable(int position) {
        if (dataList != null && position < dataList.size()) {
            HomeTabModel homeTabModel = dataList.get(position);
            return homeTabModel.getTvCtrl() != null && !TextUtils.isEmpty(homeTabModel.getTvCtrl().getLayout()) &&
                    !TextUtils.isEmpty(homeTabModel.getTvCtrl().getOkJsonUrl());
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (dataList != null && position <= dataList.size()) {
            final HomeTabModel homeTabModel =  dataList.get(position);
            ((MainTabItem)holder.itemView).initTabItem(homeTabModel);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastManager.getInstance().cancel();//点击取消
                    // A tab without tvCtrl still takes the click and cancels the toast, but opens
                    // nothing.
                    if (homeTabModel.getTvCtrl() != null) {
                        IntentMap.startIntent(mContext, null, homeTabModel.getTvCtrl().getLayout(),
                                homeTabModel.getTvCtrl().getOkJsonUrl());
                    }
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Left on the first tab is consumed with a wobble so focus does
                                // not leave the row. The position is the one captured when the
                                // item was bound.
                                if (position == 0) {
                                    ShakeAnimator.createWobble(holder.itemView).start();
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Right on the last tab is handled the same way, with the last
                                // index taken from the current item count.
                                if (position == getItemCount() - 1) {
                                    ShakeAnimator.createWobble(holder.itemView).start();
                                    return true;
                                }
                        }
                    }
                    // Other keys and key-up events return false so normal focus handling
                    // continues.
                    return false;
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // onCreateViewHolder builds only MainTabItem views, so this cast holds for every holder.
        if (holder != null) {
            ((MainTabItem)holder.itemView).clearGlideLoad();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the slot rather than the tab model in it.
        return position;
    }

    /**
     * A bare holder; all bound state goes through the MainTabItem in itemView.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public boolean needRequestFocusWhenShow(int position) {
        // True only for an in-range position whose tab layout is exactly Home_MicVideo. A null
        // layout gives false.
        if (dataList != null && position >= 0 && position < dataList.size()){
            HomeTabModel homeTabModel = dataList.get(position);
            String layout = homeTabModel.getLayout();
            if ("Home_MicVideo".equals(layout)){
                return true;
            }
        }
        return false;
    }
}
