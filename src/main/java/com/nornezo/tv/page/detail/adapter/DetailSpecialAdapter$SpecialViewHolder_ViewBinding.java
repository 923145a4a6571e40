/*
 * Looks up the is_playing, title and period views in an item view and stores them on a
 * DetailSpecialAdapter.SpecialViewHolder, and unbind releases them again. The constructor fails if
 * any of the three ids is missing from the view. Unbind clears the stored target, so it can run
 * only once; a second call throws IllegalStateException.
 */
package com.nornezo.tv.page.detail.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class DetailSpecialAdapter$SpecialViewHolder_ViewBinding implements Unbinder {
  private DetailSpecialAdapter.SpecialViewHolder target;

  @UiThread
  public DetailSpecialAdapter$SpecialViewHolder_ViewBinding(DetailSpecialAdapter.SpecialViewHolder target, View source) {
    this.target = target;

    target.mIsPlaying = Utils.findRequiredView(source, R.id.is_playing, "field 'mIsPlaying'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPeriod = Utils.findRequiredViewAsType(source, R.id.period, "field 'mPeriod'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailSpecialAdapter.SpecialViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIsPlaying = null;
    target.mTitle = null;
    target.mPeriod = null;
  }
}
