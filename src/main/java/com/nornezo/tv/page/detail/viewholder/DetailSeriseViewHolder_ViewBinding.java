/*
 * Binds the episode ViewPager, the tab strip and the title text of a DetailSeriseViewHolder, and
 * nulls them on unbind. These fields are public on the holder and read directly in its constructor
 * right after binding. A missing or mistyped view throws during the constructor. Calling unbind
 * twice throws.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.widget.TabRecyclerView;

public class DetailSeriseViewHolder_ViewBinding implements Unbinder {
  private DetailSeriseViewHolder target;

  @UiThread
  public DetailSeriseViewHolder_ViewBinding(DetailSeriseViewHolder target, View source) {
    this.target = target;

    target.mSingleViewPager = Utils.findRequiredViewAsType(source, R.id.detail_serise_viewpager, "field 'mSingleViewPager'", ViewPager.class);
    target.mGroupTVTabLayout = Utils.findRequiredViewAsType(source, R.id.detail_serise_TVTabLayout, "field 'mGroupTVTabLayout'", TabRecyclerView.class);
    target.mSeriseTitle = Utils.findRequiredViewAsType(source, R.id.serise_title, "field 'mSeriseTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailSeriseViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what lets a second unbind be detected and rejected.
    this.target = null;

    target.mSingleViewPager = null;
    target.mGroupTVTabLayout = null;
    target.mSeriseTitle = null;
  }
}
