/*
 * A RecyclerView whose onScrolledToTop posts an AlreadyScrollToTop event on the default EventBus
 * for any subscriber. The shown code does not call it itself, so a caller must invoke it when the
 * list reaches its top.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.nornezo.cs.evenbus.AlreadyScrollToTop;

import org.greenrobot.eventbus.EventBus;

public class HomeRecyclerView extends RecyclerView {

    public HomeRecyclerView(Context context) {
        super(context);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HomeRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    public void onScrolledToTop() {
        EventBus.getDefault().post(new AlreadyScrollToTop());
    }

    public void onScrolledToBottom() {
    }

}
