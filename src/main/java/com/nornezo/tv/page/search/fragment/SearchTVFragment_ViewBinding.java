/*
 * Connects the four view fields of SearchTVFragment to views found by id in the inflated layout,
 * and nulls them again on unbind.
 */
package com.nornezo.tv.page.search.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.search.view.SearchRecyclerView;

public class SearchTVFragment_ViewBinding implements Unbinder {
    private SearchTVFragment target;

    @UiThread
    public SearchTVFragment_ViewBinding(SearchTVFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type; the quoted field
        // name is used in that error.
        target.mTvResultLayout = Utils.findRequiredViewAsType(source, R.id.tvResultLayout, "field 'mTvResultLayout'", FrameLayout.class);
        target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
        target.mResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mResultRecyclerView'", SearchRecyclerView.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.search_result_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing target first makes a repeated unbind throw "Bindings already
        // cleared." instead of touching the fragment again.
        SearchTVFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // All four fields are cleared, so the fragment no longer refers to the released views.
        target.mTvResultLayout = null;
        target.mTitleView = null;
        target.mResultRecyclerView = null;
        target.emptyLayout = null;
    }
}
