/*
 * Binds the banner's player and its seven poster views from a source view by id, and clears those
 * fields again on unbind. The posters are collected into the two lists in id order, so index 0 of
 * the right list is poster_1 and index 0 of the bottom list is poster_5.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusScaleImageView;
import com.nornezo.tv.page.home.HomePlayer;

public class ShoppingBanner_ViewBinding implements Unbinder {
  private ShoppingBanner target;

  @UiThread
  public ShoppingBanner_ViewBinding(ShoppingBanner target) {
    // The banner itself is the view searched, which works because its init inflates the layout
    // into it.
    this(target, target);
  }

  @UiThread
  public ShoppingBanner_ViewBinding(ShoppingBanner target, View source) {
    this.target = target;

    target.playView = Utils.findRequiredViewAsType(source, R.id.shopping_play_view, "field 'playView'", HomePlayer.class);
    // Each lookup throws if its id is missing or the view has the wrong type, and nulls are
    // filtered out of the list.
    target.rightFocusScaleImageViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.poster_1, "field 'rightFocusScaleImageViews'", FocusScaleImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.poster_2, "field 'rightFocusScaleImageViews'", FocusScaleImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.poster_3, "field 'rightFocusScaleImageViews'", FocusScaleImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.poster_4, "field 'rightFocusScaleImageViews'", FocusScaleImageView.class));
    target.bottomFocusScaleImageViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.poster_5, "field 'bottomFocusScaleImageViews'", FocusScaleImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.poster_6, "field 'bottomFocusScaleImageViews'", FocusScaleImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.poster_7, "field 'bottomFocusScaleImageViews'", FocusScaleImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    ShoppingBanner target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playView = null;
    target.rightFocusScaleImageViews = null;
    target.bottomFocusScaleImageViews = null;
  }
}
