/*
 * Used by ButterKnife.bind in the DetailFeatureViewHolder constructor. It fills the holder's four
 * view fields by looking up their ids in the item view, and nulls them again on unbind.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.widget.BaseViewPager;
import com.nornezo.tv.page.detail.widget.TabRecyclerView;

public class DetailFeatureViewHolder_ViewBinding implements Unbinder {
  private DetailFeatureViewHolder target;

  @UiThread
  public DetailFeatureViewHolder_ViewBinding(DetailFeatureViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type; the quoted
    // field name is used in that error message.
    target.mSingleViewPager = Utils.findRequiredViewAsType(source, R.id.detail_feature_viewpager, "field 'mSingleViewPager'", BaseViewPager.class);
    target.mGroupTVTabLayout = Utils.findRequiredViewAsType(source, R.id.detail_feature_TVTabLayout, "field 'mGroupTVTabLayout'", TabRecyclerView.class);
    target.mSeriseTitle = Utils.findRequiredViewAsType(source, R.id.feature_title, "field 'mSeriseTitle'", TextView.class);
    target.mUpdateTitle = Utils.findRequiredViewAsType(source, R.id.feature_title2, "field 'mUpdateTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailFeatureViewHolder target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSingleViewPager = null;
    target.mGroupTVTabLayout = null;
    target.mSeriseTitle = null;
    target.mUpdateTitle = null;
  }
}
