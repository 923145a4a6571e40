/*
 * Binds the fragment's view fields from an inflated view in the ButterKnife manner. The
 * constructor looks up each id in the source view and assigns it to the matching field, and
 * findRequiredViewAsType fails when a view is missing or has the wrong type. unbind nulls every
 * field and forgets the target, so a second call throws. After that, code in the fragment that
 * still reads these fields sees null.
 */
package com.nornezo.tv.page.search.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.search.view.CollapseLinearLayout;
import com.nornezo.tv.page.search.view.SearchRecyclerView;
import com.nornezo.tv.page.search.view.SearchTabLayout;
import com.nornezo.tv.page.search.view.SearchVodResultLayout;

public class SearchVodFragment_ViewBinding implements Unbinder {
  private SearchVodFragment target;

  @UiThread
  public SearchVodFragment_ViewBinding(SearchVodFragment target, View source) {
    this.target = target;

    // The string names the field in the error raised when the lookup fails.
    target.mCollapseLayout = Utils.findRequiredViewAsType(source, R.id.collapseLayout, "field 'mCollapseLayout'", CollapseLinearLayout.class);
    target.mResultArrow = Utils.findRequiredViewAsType(source, R.id.resultArrow, "field 'mResultArrow'", ImageView.class);
    target.mResultTitle = Utils.findRequiredViewAsType(source, R.id.resultTitle, "field 'mResultTitle'", TextView.class);
    target.mResultTab = Utils.findRequiredViewAsType(source, R.id.resultTab, "field 'mResultTab'", SearchTabLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.search_result_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.mResultLayout = Utils.findRequiredViewAsType(source, R.id.resultLayout, "field 'mResultLayout'", SearchVodResultLayout.class);
    target.mSuggestRecyclerView = Utils.findRequiredViewAsType(source, R.id.suggestRecyclerView, "field 'mSuggestRecyclerView'", SearchRecyclerView.class);
    target.mResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.resultRecyclerView, "field 'mResultRecyclerView'", SearchRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchVodFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind is reported instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCollapseLayout = null;
    target.mResultArrow = null;
    target.mResultTitle = null;
    target.mResultTab = null;
    target.emptyLayout = null;
    target.mResultLayout = null;
    target.mSuggestRecyclerView = null;
    target.mResultRecyclerView = null;
  }
}
