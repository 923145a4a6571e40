// Stand-in for the WGallery library's gallery (com.wgallery.android, no registry serves it): a horizontally
// scrolling gallery with a centred selected item, on the ecogallery stand-in; the view that an IWGalleryAdapter
// names in each item is dimmed unless its item is the selected one.
package com.wgallery.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import us.feras.ecogallery.EcoGallery;

public class WGallery extends EcoGallery {

    public WGallery(Context context) {
        super(context);
    }

    public WGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!(getAdapter() instanceof IWGalleryAdapter)) {
            return;
        }
        int id = ((IWGalleryAdapter) getAdapter()).getChangeAlphaViewId();
        if (id == 0) {
            return;
        }
        View selected = getSelectedView();
        for (int i = 0; i < getChildCount(); i++) {
            View alphaView = getChildAt(i).findViewById(id);
            if (alphaView != null) {
                alphaView.setAlpha(getChildAt(i) == selected ? 1f : 0.5f);
            }
        }
    }
}
