/*
 * Connects ElderBanner's fields to views found under a given root: the player and the ordered
 * right and bottom tile lists. Each view is looked up by id with findRequiredViewAsType, which
 * throws when the id is absent or the view has the wrong type. The one-argument constructor uses
 * the banner itself as root, which is the path ButterKnife.bind(this) in ElderBanner.init takes.
 * unbind clears the three fields and the stored target so the views can be released.
 */
package com.nornezo.tv.page.home.elder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.HomePlayer;

public class ElderBanner_ViewBinding implements Unbinder {
  private ElderBanner target;

  @UiThread
  public ElderBanner_ViewBinding(ElderBanner target) {
    this(target, target);
  }

  @UiThread
  public ElderBanner_ViewBinding(ElderBanner target, View source) {
    this.target = target;

    target.playView = Utils.findRequiredViewAsType(source, R.id.elder_play_view, "field 'playView'", HomePlayer.class);
    // The list order follows ids pos01 to pos04, which fixes the index j used in ElderBanner.
    target.rightItemView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.elder_right_pos01, "field 'rightItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_right_pos02, "field 'rightItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_right_pos03, "field 'rightItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_right_pos04, "field 'rightItemView'", ImageView.class));
    target.bottomItemView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos01, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos02, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos03, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos04, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos05, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos06, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos07, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos08, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos09, "field 'bottomItemView'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.elder_bottom_pos10, "field 'bottomItemView'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ElderBanner target = this.target;
    // A second unbind on the same binding fails here, because the target was cleared by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so any later call reaches the check above.
    this.target = null;

    target.playView = null;
    target.rightItemView = null;
    target.bottomItemView = null;
  }
}
