/*
 * A focusable text tab showing a category's name and total. Focus paints its background. Gaining
 * focus while unselected hands the tab to the change listener; every other focus change recolours
 * it from the selected flag.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.nornezo.cs.model.SearchModel;
import com.nornezo.cs.ui.FragmentSearchResult;

/**
 * A tab of the search results: one category of the answer (its name and count). Taking the focus makes it the
 * shown category (the listener); the selected tab stays marked.
 */
public class SearchResultCatalogItem extends TextView {

    /** The tabs' ids are ID + their index. */
    public static final int ID = 0x3f000000;

    private SearchModel.Assets data;
    private FragmentSearchResult.CatalogChangeListener catalogChangeListener;
    private int index;
    /**
     * Changed only by onCatalogSelecte; decides whether focusing the tab calls the listener.
     */
    private boolean selected;

    public SearchResultCatalogItem(Context context) {
        super(context);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextColor(Color.WHITE);
    }

    public void setData(SearchModel.Assets data) {
        this.data = data;
        // Shown as name(total), e.g. Name(12) for a category with twelve items.
        setText(data.getCatName() + "(" + data.getTotal() + ")");
    }

    public SearchModel.Assets getData() {
        return data;
    }

    /**
     * Returns the same object as getData.
     */
    public SearchModel.Assets returnAssets() {
        return data;
    }

    public void setCatalogChangeListener(FragmentSearchResult.CatalogChangeListener listener) {
        catalogChangeListener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** Marks the tab as the category shown, or not. */
    public void onCatalogSelecte(boolean selected) {
        this.selected = selected;
        // Highlight colour if selected or currently focused, white otherwise, so a focused tab
        // stays highlighted even when unselected.
        setTextColor(selected || isFocused() ? Color.parseColor("#ffca28") : Color.WHITE);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // super runs first, so isFocused() inside onCatalogSelecte already reflects the new state.
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setBackgroundColor(focused ? Color.parseColor("#33ffffff") : 0);
        // Focusing a selected tab, or losing focus, recomputes the colour instead: losing focus
        // while unselected turns it white.
        if (focused && !selected && catalogChangeListener != null) {
            catalogChangeListener.onCatalogChange(this);
        } else {
            onCatalogSelecte(selected);
        }
    }
}
