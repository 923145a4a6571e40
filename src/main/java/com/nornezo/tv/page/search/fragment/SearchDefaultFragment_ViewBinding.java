/*
 * Connects SearchDefaultFragment's two view fields to views found by id in the inflated layout,
 * and clears them again on unbind.
 */
package com.nornezo.tv.page.search.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.search.view.SearchRecyclerView;
import com.nornezo.tv.page.search.view.SearchTopRankLayout;

public class SearchDefaultFragment_ViewBinding implements Unbinder {
    private SearchDefaultFragment target;

    @UiThread
    public SearchDefaultFragment_ViewBinding(SearchDefaultFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type; the quoted field
        // name appears in that error.
        target.mFavRecyclerView = Utils.findRequiredViewAsType(source, R.id.favRecyclerView, "field 'mFavRecyclerView'", SearchRecyclerView.class);
        target.mTopRankLayout = Utils.findRequiredViewAsType(source, R.id.topRankLayout, "field 'mTopRankLayout'", SearchTopRankLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is detached before its fields are nulled, so a second unbind call throws
        // instead of running twice.
        SearchDefaultFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFavRecyclerView = null;
        target.mTopRankLayout = null;
    }
}
