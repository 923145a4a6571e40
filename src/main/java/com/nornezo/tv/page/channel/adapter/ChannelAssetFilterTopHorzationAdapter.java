/*
 * Shows one row of child filter options as horizontally scrolling text items and tracks which
 * option is selected and which last gained focus. Text colour has three cases: the selected index,
 * the focused item, and everything else, drawn white or grey according to mRecycle.isEnter.
 * Gaining focus reports the parent row index and option position to the listener. A click reports
 * the row key and the option's id and name, but only after some item in this adapter has gained
 * focus since the last reset. Losing focus stores the view in both the recycle and the shared
 * ChannelAssetFilter, and reinit clears this state when the outer adapter rebinds the row.
 */
package com.nornezo.tv.page.channel.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.holder.ChannelAssetFilterTextViewHolder;
import com.nornezo.tv.page.channel.model.FilterConditionModel;
import com.nornezo.tv.page.channel.widget.ChannelAssetFilter;
import com.nornezo.tv.page.channel.widget.ChannelAssetTopHorzationRecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向斜切频道筛选条件适配器
 */
public class ChannelAssetFilterTopHorzationAdapter extends RecyclerView.Adapter<ChannelAssetFilterTextViewHolder> {
    private String TAG = "ChannelAssetFilterTopHorzationAdapter";
    private List<FilterConditionModel.ChildFilter> mData = new ArrayList<>();
    protected Context mContext;
    ChannelAssetTopHorzationRecycle mRecycle;
    ChannelAssetFilter parent;
    /**
     * Index of the outer row that holds this list; the outer adapter overwrites it directly when
     * it rebinds a holder with another filter.
     */
    int fartherPosion = 0; // 父条目
    private OnFilterItemChange onFilterItemSelect;
    private String key; // 筛选条件key值
    /**
     * Position in mData of the selected option; it is 0 after construction and after reinit, so
     * the first option starts out selected.
     */
    private int oldSelectIndex = 0; // 选中索引
    /**
     * Last item view that gained focus; clicks are ignored while this is null, and losing focus
     * does not clear it.
     */
    View currentFocusView = null;

    /**
     *
     * @param mRecycle 父容器
     * @param mContext 上下文
     * @param parent 筛选条件集合
     * @param fartherPosion 父条目索引
     */
    public ChannelAssetFilterTopHorzationAdapter(ChannelAssetTopHorzationRecycle mRecycle, Context mContext, ChannelAssetFilter parent, int fartherPosion) {
        this.mContext = mContext;
        this.mRecycle = mRecycle;
        this.parent = parent;
        this.fartherPosion = fartherPosion;
        // Clears any last item recorded by an earlier adapter on the same recycle.
        this.mRecycle.setLastItemView(null);
        currentFocusView = null;
    }

    /**
     * 设置筛选条件按键监听
     * @param onFilterItemSelect 按键监听对象
     */
    public void setFilterItemTextSelectListon(OnFilterItemChange onFilterItemSelect) {
        this.onFilterItemSelect = onFilterItemSelect;
    }

    /**
     * 重新初始化选中及焦点状态
     */
    public void reinit() {
        // Called after new data is set on a reused row, so no last item, focus view or selection
        // from the previous filter survives.
        mRecycle.setLastItemView(null);
        // With isEnter false, unselected options are bound in grey until the recycle sets it
        // again.
        mRecycle.isEnter = false;
        parent.lastItemView = null;
        currentFocusView = null;
        oldSelectIndex = 0;
    }

    @NonNull
    @Override
    public ChannelAssetFilterTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no root, like the outer rows, so the RecyclerView supplies default layout
        // params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.channel_asset_filter_top_text, null);
        return new ChannelAssetFilterTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelAssetFilterTextViewHolder vholder, final int position) {
        final ChannelAssetFilterTextViewHolder holder = vholder;
        final FilterConditionModel.ChildFilter data = mData.get(position);
        holder.textFilter.setText(data.getName());
        holder.itemView.setClickable(true);
        // 设置不同状态下不同颜色
        if(oldSelectIndex == position) {
            holder.textFilter.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_select));
        } else {
            if(mRecycle.isEnter)
                holder.textFilter.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_white));
            else
                holder.textFilter.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_grey));
        }
        // Listeners are set on every bind because each one captures this bind's position and data.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                TextView textView = view.findViewById(R.id.filter_text_name);
                // On focus loss an unselected option turns white, not grey, whatever isEnter is.
                if(!b){ // 失去焦点
                    mRecycle.setLastItemView(view);
                    // Also stored in the shared filter widget, so the parent can tell which option
                    // last held focus.
                    parent.lastItemView = view;
                    if(oldSelectIndex == position) {
                        if(textView != null)
                            textView.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_select));
                    } else {
                        if(textView != null)
                            textView.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_white));
                    }
                } else { // 获取焦点
                    currentFocusView = view;
                    if(onFilterItemSelect != null){
                        // The callback gets (row index, option index), e.g. (2, 4) for the fifth
                        // option in the third row.
                        onFilterItemSelect.onFilterItemTextFocus(fartherPosion, position);
                    }
                    if(textView != null)
                        textView.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_focus));
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold, so clicks before any item has gained focus since the
                // last reset do nothing.
                if(onFilterItemSelect != null && currentFocusView != null){
                    // The row key set through setKey is sent with the clicked option's id and
                    // name.
                    onFilterItemSelect.onFilterItemTextClick(key, data.getId(), data.getName());
                    if(oldSelectIndex != position) {
                        LinearLayoutManager manager = (LinearLayoutManager) mRecycle.getLayoutManager();
                        int first = manager.findFirstVisibleItemPosition();
                        // Maps the adapter position to a child index among the attached views:
                        // with first visible 2 and old selection 5, child 3 is recoloured;
                        // getChildAt returns null for indexes outside the attached children.
                        View oldSelectView = mRecycle.getChildAt(oldSelectIndex - first);
                        if(oldSelectView != null) {
                            TextView textView = oldSelectView.findViewById(R.id.filter_text_name);
                            if(textView != null)
                                textView.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_white));
                        }
                    }
                    // The clicked item keeps its focus colour here; when it later loses focus, it
                    // matches oldSelectIndex and takes the select colour.
                    oldSelectIndex = position;
                }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // A right key press on the last option is consumed, so focus stays in the row; all
                // other keys go to default handling.
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_DPAD_RIGHT){
                    if(position == getItemCount() - 1) // 最后一个，焦点不移动
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always reflects the internal list, which clearData and setData change without notifying.
        return mData.size();
    }

    /**
     * Copies the given items into the adapter's own list; the caller has to call
     * notifyDataSetChanged to show them.
     */
    public void setData(List<FilterConditionModel.ChildFilter> childFilters){
        mData.clear();
        mData.addAll(childFilters);
    }

    public String getKey() {
        return key;
    }

    /**
     * The filter key sent with every click callback.
     */
    public void setKey(String key){
        this.key = key;
    }

    /**
     * Empties the list without a notify; the outer adapter notifies right after calling this.
     */
    public void clearData(){
        if(mData != null)
            mData.clear();
    }

    /**
     * 刷新字体颜色
     */
    public void refreshTextColor(){
        // Recolours the visible children by isEnter and skips the selected one; views that are not
        // attached are left until they are next bound.
        LinearLayoutManager manager = (LinearLayoutManager) mRecycle.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        int size = last - first + 1;
        // Children are walked by child index from 0, and missing children give a null view that is
        // skipped.
        for(int i = 0; i <= size; i++){
            View view = mRecycle.getChildAt(i);
            if(view != null) {
                TextView textView = view.findViewById(R.id.filter_text_name);
                if(textView != null) {
                    // Skips the selected option's child: with first visible 3 and selection 5,
                    // child 2 is left unchanged.
                    if(i == oldSelectIndex - first)
                        continue;
                    if(mRecycle.isEnter)
                        textView.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_white));
                    else
                        textView.setTextColor(mContext.getResources().getColor(R.color.channel_asset_filter_text_grey));
                }
            }
        }
    }
}
