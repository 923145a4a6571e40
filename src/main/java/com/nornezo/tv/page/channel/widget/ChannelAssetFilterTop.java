/*
 * A vertical list of filter rows, where each row is a horizontal list whose first shown item is
 * selected by default. Two maps record the choice. mSelectValueFilters feeds getFiltCondition's
 * query text, and mSelectNameFilters, keyed by row index, feeds the label from
 * getFiltConditionName. The adapter reports clicks, which update the maps and make the body
 * reload, and focus, which updates currentRow and textSelectPos. dispatchKeyEvent uses those
 * positions to move focus between rows, up to the top bar, left to the sub tab and down into the
 * body, switching the row's isEnter highlight off as it leaves.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nornezo.tv.R;
import com.nornezo.tv.page.channel.adapter.ChannelAssetFilterTopAdapter;
import com.nornezo.tv.page.channel.adapter.OnFilterItemChange;
import com.nornezo.tv.page.channel.model.FilterConditionModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChannelAssetFilterTop extends LinearLayout {

    private String TAG = "ChannelAssetFilterTop";
    protected MainRecyclerView mRecycle;
    protected ChannelAssetFilterTopAdapter adapter;
    private LinearLayoutManager linearLayoutManager_filter;
    private ChannelTabSon son_tab;
    ChannelTopBar topBar;
    private int keyCode;
    private ChannelAssetFilterBody filterBody;
    List<FilterConditionModel.Filter> filters;
    private String mFilterUrl;
    /**
     * Insertion order is kept, so query parameters come out in the order the rows were seeded.
     * Putting an existing key again keeps its place.
     */
    private Map<String,String> mSelectValueFilters = new LinkedHashMap<>();
    /**
     * Keys are row indexes as strings, sorted as text. With at most five rows ("0" to "4") that
     * matches numeric row order.
     */
    private Map<String,String> mSelectNameFilters = new TreeMap<>();
    /**
     * currentRow and textSelectPos follow the latest focus callback. totalRow is the number of
     * rows given to setFilterData.
     */
    private int currentRow = 0;
    private int totalRow = 0;
    private int textSelectPos = 0;
    /**
     * leaveTop is set when a key sends focus out of the panel. The next focus callback then marks
     * the focused row entered again.
     */
    private boolean leaveTop = false;

    private Context context;
    protected final OnFilterItemChange onFilterItemSelect = new OnFilterItemChange() {
        @Override
        public void onFilterItemTextClick(String childId, String childName, String name) {
            // The first argument becomes the key and the second the value, replacing any earlier
            // entry for that key.
            mSelectValueFilters.put(childId,childName);
            // The row is taken from currentRow, so the click counts for the row that last reported
            // focus. Choosing "全部" removes that row's name so it drops out of the label.
            if(!"全部".equalsIgnoreCase(name))
                mSelectNameFilters.put(currentRow+"",name);
            else
                mSelectNameFilters.remove(currentRow+"");
            Log.d(TAG, "onFilterItemTextClick text= "+ name);
            // Every click makes the body fetch again with the updated conditions.
            filterBody.toGetDataByclick();
        }

        @Override
        public void onFilterItemTextFocus(int fatherPos,int childPos) {
            currentRow = fatherPos;
            textSelectPos = childPos;
            Log.d(TAG, "onFilterItemTextFocus fatherPos= "+ fatherPos);
            if(leaveTop) {
                leaveTop = false;
                // getChildAt uses currentRow as a child index, so it assumes row positions and
                // attached children line up.
                ChannelAssetTopHorzationRecycle PoRecycle = (ChannelAssetTopHorzationRecycle)mRecycle.getChildAt(currentRow);
                PoRecycle.isEnter = true;
                PoRecycle.reFresh();
            }
        }
    };


    public ChannelAssetFilterTop(Context context) {
        super(context);
        init(context);
    }

    public ChannelAssetFilterTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChannelAssetFilterTop(Context context, @Nullable AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rows are stacked vertically. The adapter is attached later, in getParent.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.channel_asset_filter_top_recycle, this);
        this.context = context;
        mRecycle = (MainRecyclerView) findViewById(R.id.asset_filter_top_recycle);
        linearLayoutManager_filter = new LinearLayoutManager(context);
        linearLayoutManager_filter.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycle.setLayoutManager(linearLayoutManager_filter);
    }

    /**
     * Called once from ChannelAssetFilter.init, with the container as argument. The adapter exists
     * only after this call. An item view cache size of 0 keeps no detached row views for reuse.
     */
    public void getParent(ChannelAssetFilter filterTop){
        adapter = new ChannelAssetFilterTopAdapter(mRecycle, context, filterTop);
        adapter.setFilterItemTextSelectListon(onFilterItemSelect);
        mRecycle.setItemViewCacheSize(0);
        mRecycle.setAdapter(adapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // needConsume records whether the key-down was handled here, so the matching key-up is
        // swallowed too. Keys other than up, down and left, and cases not handled, go to the
        // default dispatch.
        keyCode = event.getKeyCode();
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            needConsume = false;
            switch (keyCode){
                case KeyEvent.KEYCODE_DPAD_UP:
                    // On the first row, Up leaves for the top bar, with focusFrom set to 3 first,
                    // and turns off the row highlight.
                    if(currentRow == 0) {
                        topBar.focusFrom = 3;
                        topBar.requestFocus();
                        ChannelAssetTopHorzationRecycle PoRecycle = (ChannelAssetTopHorzationRecycle)mRecycle.getChildAt(currentRow);
                        if(PoRecycle != null) {
                            PoRecycle.isEnter = false;
                            PoRecycle.reFresh();
                        }
                        needConsume = true;
                        leaveTop = true;
                        return true;
                    }else{
                        // Up moves to the previous row's view. If that view is not attached, the
                        // key falls through to the default dispatch.
                        if(mRecycle.getChildAt(currentRow-1) != null) {
                            mRecycle.getChildAt(currentRow - 1).requestFocus();
                            ChannelAssetTopHorzationRecycle PoRecycle = (ChannelAssetTopHorzationRecycle)mRecycle.getChildAt(currentRow);
                            PoRecycle.isEnter = false;
                            PoRecycle.reFresh();
                            needConsume = true;
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // On the last row, Down enters the body only once it has data. If the body
                    // refuses focus, its remembered item is cleared and focus is requested again.
                    // Without data the key is swallowed, so focus stays on this row.
                    if(currentRow == totalRow - 1) {
                        if (filterBody.isDateGeted()) {
                            if (!filterBody.requestFocus()) {
                                filterBody.lastItemView = null;
                                filterBody.requestFocus();
                            }
                            ChannelAssetTopHorzationRecycle PoRecycle = (ChannelAssetTopHorzationRecycle)mRecycle.getChildAt(currentRow);
                            if(PoRecycle != null) {
                                PoRecycle.isEnter = false;
                                PoRecycle.reFresh();
                            }
                            needConsume = true;
                            leaveTop = true;
                            return true;
                        }else{
                            needConsume = true;
                            return true;
                        }
                    }else{
                        // Down on any other row moves to the next row's view and turns off the
                        // current row's highlight.
                        if(mRecycle.getChildAt(currentRow + 1) != null) {
                            mRecycle.getChildAt(currentRow + 1).requestFocus();
                            ChannelAssetTopHorzationRecycle PoRecycle = (ChannelAssetTopHorzationRecycle)mRecycle.getChildAt(currentRow);
                            PoRecycle.isEnter = false;
                            PoRecycle.reFresh();
                            needConsume = true;
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left on a row's first item leaves for the sub tab. Any other item lets the
                    // row's own list move left.
                    if(textSelectPos == 0){
                        leaveTop = true;
                        son_tab.requestFocus();
                        ChannelAssetTopHorzationRecycle PoRecycle = (ChannelAssetTopHorzationRecycle)mRecycle.getChildAt(currentRow);
                        if(PoRecycle != null) {
                            PoRecycle.isEnter = false;
                            PoRecycle.reFresh();
                        }
                        needConsume = true;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }else if(event.getAction() == KeyEvent.ACTION_UP){
            // The key-up is swallowed only if its key-down was handled above.
            if(needConsume){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    //从筛选body返回时聚焦最后一行，否则聚焦第一行
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // requestFromBody is one-shot and is cleared even when the last row is not attached. In
        // that case the default search runs, not the first row.
        if(requestFromBody){
            requestFromBody = false;
            if(mRecycle.getChildAt(totalRow-1) != null){
                mRecycle.getChildAt(totalRow-1).requestFocus();
                return true;
            }
        }else{
            if(mRecycle.getChildAt(0) != null){
                mRecycle.getChildAt(0).requestFocus();
                return true;
            }
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    //首页tab
    public void setTopbar(ChannelTopBar topBar) { this.topBar = topBar; }

    //子nav
    public void setSon_tab(ChannelTabSon son_tab) {
        this.son_tab = son_tab;
    }

    //筛选body
    public void setFilterBody(ChannelAssetFilterBody filterBody) {
        this.filterBody = filterBody;
    }

    public void setmFilterUrl(String mFilterUrl) {
        this.mFilterUrl = mFilterUrl;
    }

    public String getmFilterUrl() {
        return this.mFilterUrl;
    }

    /**
     * Both selections are cleared before the new rows are shown, so no choice carries over between
     * categories.
     */
    public void setFilterData(List<FilterConditionModel.Filter> filters){
        mSelectValueFilters.clear();
        mSelectNameFilters.clear();
        this.filters = filters;
        totalRow = filters.size();
        adapter.setData(filters);
        adapter.notifyDataSetChanged();
        /**
         * 首项默认点中状态
         */
        for(int i=0;i<totalRow;i++) {
            FilterConditionModel.Filter filter = filters.get(i);
            // A row with a null child list gets no default. A non-null child list must have at
            // least one element, because get(0) is read.
            if (filter.getChildFilters() != null && filter.getChildFilters().get(0) != null) {
                // The default is stored under the filter's key with the first child's id as its
                // value. Its name goes into the label map only when it is not "全部".
                mSelectValueFilters.put(filter.getKey(), filter.getChildFilters().get(0).getId());
                if(!"全部".equalsIgnoreCase(filter.getChildFilters().get(0).getName()))
                    mSelectNameFilters.put(i+"", filter.getChildFilters().get(0).getName());
            }
        }
    }

    /**
     * The adapter is cleared and dropped. resetData and setFilterData use it, so neither is meant
     * to follow.
     */
    public void releaseResource(){
        if(adapter != null){
            adapter.clearData();
            adapter = null;
        }
        mSelectValueFilters.clear();
        mSelectNameFilters.clear();
    }

    /**
     * Unlike releaseResource, the adapter is kept. filters and totalRow keep their old values
     * until the next setFilterData.
     */
    public void resetData(){
        if(adapter != null){
            adapter.clearData();
            adapter.notifyDataSetChanged();
        }
        setVisibility(View.VISIBLE);
        mSelectValueFilters.clear();
        mSelectNameFilters.clear();
    }

    boolean needConsume = false;
    private boolean requestFromBody = false;
    /**
     * The flag makes the focus request that follows land on the last row instead of the first.
     */
    public void requestFromBody(){
        requestFromBody = true;
        this.requestFocus();
    }

    /**
     * For example, {year=2020, area=5} gives "&year=2020&area=5". An empty map gives "&" cut to
     * "", because only the trailing "&" is removed.
     */
    public String getFiltCondition(){
        String filters = "&";
        for(Map.Entry<String,String> entry:mSelectValueFilters.entrySet()){
            filters += entry.getKey() + "=" + entry.getValue() + "&";
        }
        filters = filters.substring(0,filters.length()-1);
        Log.d(TAG, "getFiltCondition filters= "+ filters);
        return filters;
    }


    /**
     * Names are joined in row order with " · " and the last two characters are cut. For example,
     * rows 0 and 2 holding A and B give "A · B ". With no names it returns null, not "".
     */
    public String getFiltConditionName(){
        String filters = "";

        if(mSelectNameFilters.size()>0){
            for(String entry:mSelectNameFilters.values()){
                filters += entry + " · ";
            }
            filters = filters.substring(0,filters.length()-2);
            Log.d(TAG, "getFiltConditionName filters= "+ filters);
            return filters;
        }
        return null;
    }
}
