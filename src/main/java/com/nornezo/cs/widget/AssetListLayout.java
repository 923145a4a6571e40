/*
 * TV-style card that shows up to six asset names from a CatData.Element and keeps focus on itself
 * rather than on its rows. Descendant focus is blocked, so D-pad Up and Down are intercepted in
 * focusSearch to move a selected index across the child rows, and setSelected highlights the row
 * at that index. A click on the card is forwarded to the selected AssetListItem. That item starts
 * ActivityPlayer with its position, the parent's json URL and the row count.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.ui.ActivityPlayer;

public class AssetListLayout extends LinearLayout implements View.OnClickListener, IViewItem {

    /**
     * Index of the highlighted row. It is not reset by setData, so after a reload the same
     * position is selected again if that row still exists.
     */
    private int selectedIndex = 0;
    /**
     * The row currently shown as selected. It stays null until the first setSelectItem, so a click
     * before that does nothing.
     */
    private View selectedView = null;
    private boolean selected = false;

    public AssetListLayout(Context context) {
        super(context);
        init(context);
    }

    public AssetListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AssetListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_asset_list_layout, this, false);
        setOrientation(LinearLayout.VERTICAL);
        // Rows never take focus themselves; only the card is focusable, and it tracks the current
        // row through selectedIndex.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setBackgroundResource(R.drawable.asset_list_corner_bg);
        setOnClickListener(this);

    }

    @Override
    public void setData(CatData.BaseElement item) {
        removeAllViews();
        CatData.Element e = (CatData.Element)item;
        int count = e.getAssets().size();
        if(count > 6) count = 6;
        for(int i = 0; i < count; i++){
            CatData.AssetElement asset = e.getAssets().get(i);
            AssetListItem listItem = new AssetListItem(getContext());
            listItem.setData(asset);
            listItem.setIndex(i);
            listItem.setJsonUrl(item.getJsonUrl());
            listItem.setCount(count);
            addView(listItem, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * super is not called, so the View selected state is not dispatched to all children. Only the
     * row at selectedIndex is marked, and deselecting clears only that row.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        if(selected){
            setSelectItem(selectedIndex);
        }else{
            if(getChildAt(selectedIndex) != null){
                getChildAt(selectedIndex).setSelected(false);
            }
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    private void setSelectItem(int index){
        if(selectedView != null){
            selectedView.setSelected(false);
        }
        selectedView = getChildAt(index);
        if(selectedView != null){
            selectedView.setSelected(true);
        }
    }

    /**
     * Up and Down inside the list move the highlight and return this, so focus stays on the card.
     * At an edge, or for Left and Right, the normal search lets focus leave; with three rows and
     * selectedIndex 2, Down goes to super.
     */
    @Override
    public View focusSearch(int direction) {

        if(direction == View.FOCUS_UP){
            if(selectedIndex > 0){
                selectedIndex--;
                setSelectItem(selectedIndex);
                return this;
            }
        }else if(direction == View.FOCUS_DOWN){
            if(selectedIndex < getChildCount() - 1){
                selectedIndex++;
                setSelectItem(selectedIndex);
                return this;
            }
        }

        return super.focusSearch(direction);
    }

    @Override
    public void onClick(View v) {
        if(selectedView != null){
            selectedView.performClick();
        }
    }

    /**
     * Rows get their clicks from the card's performClick, since they cannot hold focus themselves.
     */
    public class AssetListItem extends LinearLayout implements View.OnClickListener,IViewItem{

        private TextView nameView;
        private int index;
        private String jsonUrl;
        private int count;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setJsonUrl(String url){
            jsonUrl = url;
        }

        public void setCount(int count){
            this.count = count;
        }

        public AssetListItem(Context context) {
            super(context);
            init(context);
        }

        public AssetListItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public AssetListItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context){
            LayoutInflater.from(context).inflate(R.layout.item_asset_list_item, this);
            nameView = (TextView)findViewById(R.id.name);
            setOnClickListener(this);
        }

        @Override
        public void setData(CatData.BaseElement item) {
            nameView.setText(item.getName());
        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            i.putExtra(IntentConstant.PLAY_TYPE.value(), 1);
            i.putExtra(IntentConstant.PLAY_INDEX.value(), index);
            // The player receives the row's index and the list URL with a first-page request sized
            // to the row count. For example, count 6 appends "&page=1&psize=6".
            i.putExtra(ActivityPlayer.ASSET_URL, jsonUrl + "&page=1&psize=" + count);
            IntentMap.startIntent(getContext(), i, null, null, ActivityPlayer.class);
        }
    }
}
