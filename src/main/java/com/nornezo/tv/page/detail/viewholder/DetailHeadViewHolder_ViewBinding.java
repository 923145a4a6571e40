/*
 * Binds the views of the detail page header into the fields of a DetailHeadViewHolder, and later
 * clears them. The constructor looks up each view by its resource id under the source view, checks
 * its type and assigns it to the matching field on the target. unbind sets the same fields to null
 * so the holder no longer points into the view tree. One binding can be cleared only once.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.view.GradientTextView;
import com.nornezo.tv.page.home.widget.MorphingButton;

public class DetailHeadViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs. A null value marks the binding as already cleared.
   */
  private DetailHeadViewHolder target;

  /**
   * Must run on the UI thread. Every lookup is required, so if the layout lacks one of these ids
   * or has the wrong view type, findRequiredViewAsType throws and names the field from its
   * description string.
   */
  @UiThread
  public DetailHeadViewHolder_ViewBinding(DetailHeadViewHolder target, View source) {
    this.target = target;

    target.home = Utils.findRequiredViewAsType(source, R.id.detail_home, "field 'home'", MorphingButton.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.detail_search, "field 'search'", MorphingButton.class);
    target.histroy = Utils.findRequiredViewAsType(source, R.id.detail_history, "field 'histroy'", MorphingButton.class);
    target.buyVip = Utils.findRequiredViewAsType(source, R.id.detail_vip_head, "field 'buyVip'", MorphingButton.class);
    target.homeADChangeVipAD = Utils.findRequiredViewAsType(source, R.id.homeADChangeVipAD, "field 'homeADChangeVipAD'", GradientTextView.class);
    target.homeADChangeVip = Utils.findRequiredViewAsType(source, R.id.homeADChangeVip, "field 'homeADChangeVip'", LinearLayout.class);
    target.playView = Utils.findRequiredViewAsType(source, R.id.detail_play_view, "field 'playView'", ImageView.class);
    target.synopsis = Utils.findRequiredViewAsType(source, R.id.detail_synopsis_textview, "field 'synopsis'", TextView.class);
    target.full = Utils.findRequiredViewAsType(source, R.id.detail_full_textview, "field 'full'", TextView.class);
    target.goVip = Utils.findRequiredViewAsType(source, R.id.detail_vip_textview, "field 'goVip'", TextView.class);
    target.singlePay = Utils.findRequiredViewAsType(source, R.id.detail_singlepay_textview, "field 'singlePay'", TextView.class);
    target.collect = Utils.findRequiredViewAsType(source, R.id.detail_collect_textview, "field 'collect'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_detail, "field 'progressBar'", ProgressBar.class);
    target.mVip = Utils.findRequiredViewAsType(source, R.id.detail_vip, "field 'mVip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailHeadViewHolder target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later call is caught by the check above even
    // though the local copy is still used below.
    this.target = null;

    target.home = null;
    target.search = null;
    target.histroy = null;
    target.buyVip = null;
    target.homeADChangeVipAD = null;
    target.homeADChangeVip = null;
    target.playView = null;
    target.synopsis = null;
    target.full = null;
    target.goVip = null;
    target.singlePay = null;
    target.collect = null;
    target.progressBar = null;
    target.mVip = null;
  }
}
