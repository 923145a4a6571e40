/*
 * Wraps a TabLinearLayout in a horizontal scroll view and fills it with one view per adapter item.
 * Each item gets a click listener that reports its position. Selection listeners, the selected
 * style and focus requests are passed to the container and its children. releaseResources drops
 * both listeners so neither is called afterwards.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.nornezo.cs.adapter.ContAdapter;

/**
 * 首页标签栏：横向滚动的一排栏目标签，标签由适配器生成
 */
public class MainTabBar extends HorizontalScrollView {

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Public, so callers reach the tabs directly; setAdapter replaces all its children.
     */
    public TabLinearLayout tabBox;
    private OnItemClickListener onItemClickListener;

    public MainTabBar(Context context) {
        this(context, null);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabBox = new TabLinearLayout(context);
        tabBox.setOrientation(TabLinearLayout.HORIZONTAL);
        addView(tabBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        tabBox.setOnItemSelectedListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setAdapter(ContAdapter adapter) {
        tabBox.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Views of type MainTabItem get their index and the container before being added;
            // other views are added as they are.
            View item = adapter.getView(i, null, tabBox);
            if (item instanceof MainTabItem) {
                ((MainTabItem) item).setIndex(i);
                ((MainTabItem) item).setTabLinearLayout(tabBox);
            }
            // Copied to a final local so that each click listener reports its own index.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after setAdapter still applies.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            tabBox.addView(item);
        }
    }

    public void setItemSelected(int position) {
        tabBox.setSelectedChildStyle(position);
    }

    public void setItemFocused(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (position >= 0 && position < tabBox.getChildCount()) {
            tabBox.getChildAt(position).requestFocus();
        }
    }

    public void releaseResources() {
        tabBox.setOnItemSelectedListener(null);
        onItemClickListener = null;
    }
}
