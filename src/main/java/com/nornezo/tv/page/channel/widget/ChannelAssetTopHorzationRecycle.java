/*
 * A horizontal row of filter choices that lights up when focus enters it. It sets isEnter, asks
 * its adapter to recolour the text, and then gives focus to the remembered item or to its first
 * child.
 */
package com.nornezo.tv.page.channel.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.page.channel.adapter.ChannelAssetFilterTopHorzationAdapter;

public class ChannelAssetTopHorzationRecycle extends MainRecyclerView {

    private String TAG = "ChannelAssetTopHorzationRecycle";
    protected View lastItemView = null;
    public boolean isEnter = false;
    public ChannelAssetTopHorzationRecycle(Context context) {
        super(context);
    }

    public ChannelAssetTopHorzationRecycle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelAssetTopHorzationRecycle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        LogManager.info(TAG, "previouslyFocusedRect="+previouslyFocusedRect);
        // The entered state and recolouring come before any focus request. If no child can take
        // focus, the default search still runs with the row marked entered.
        isEnter = true;
        reFresh();
        if(lastItemView != null && lastItemView.requestFocus())
            return true;

        if(getChildAt(0) != null ){
            getChildAt(0).requestFocus();
            return true;
        }

        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * When this is set, the next focus entry into the row returns to this item instead of the
     * first child.
     */
    public void setLastItemView(View lastItemView){
        this.lastItemView = lastItemView;
    }

    public void reFresh(){
        // The adapter must be a ChannelAssetFilterTopHorzationAdapter. With no adapter nothing
        // happens. ChannelAssetFilterTop sets isEnter to false and then calls this when focus
        // leaves the row.
        if(getAdapter() != null) {
            ((ChannelAssetFilterTopHorzationAdapter) getAdapter()).refreshTextColor();
        }
    }
}
