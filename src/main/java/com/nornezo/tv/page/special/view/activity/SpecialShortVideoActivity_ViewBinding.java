/*
 * Fills the activity's eight view fields by looking up each id under a root view and checking its
 * type. The one-argument constructor uses the window's decor view as that root. unbind nulls the
 * same fields and drops the target reference.
 */
package com.nornezo.tv.page.special.view.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.special.view.widgets.CenterFocusRecyclerView;

public class SpecialShortVideoActivity_ViewBinding implements Unbinder {
  private SpecialShortVideoActivity target;

  @UiThread
  public SpecialShortVideoActivity_ViewBinding(SpecialShortVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialShortVideoActivity_ViewBinding(SpecialShortVideoActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails the binding, and the
    // quoted field name appears in the error.
    target.tvSpeTitle = Utils.findRequiredViewAsType(source, R.id.tvSpeTitle, "field 'tvSpeTitle'", TextView.class);
    target.tvSpeSummary = Utils.findRequiredViewAsType(source, R.id.tvSpeSummary, "field 'tvSpeSummary'", TextView.class);
    target.recyCenter = Utils.findRequiredViewAsType(source, R.id.recyCenter, "field 'recyCenter'", CenterFocusRecyclerView.class);
    target.recyRight = Utils.findRequiredViewAsType(source, R.id.recyRight, "field 'recyRight'", CenterFocusRecyclerView.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rlRight, "field 'rlRight'", RelativeLayout.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", FrameLayout.class);
    target.rlvideo = Utils.findRequiredViewAsType(source, R.id.rlVideo, "field 'rlvideo'", RelativeLayout.class);
    target.tvVideoSummary = Utils.findRequiredViewAsType(source, R.id.tvVideoSummary, "field 'tvVideoSummary'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialShortVideoActivity target = this.target;
    // A second unbind finds target already null and throws. This makes unbinding a one-time step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field releases the activity's references to the view hierarchy.
    target.tvSpeTitle = null;
    target.tvSpeSummary = null;
    target.recyCenter = null;
    target.recyRight = null;
    target.rlRight = null;
    target.video = null;
    target.rlvideo = null;
    target.tvVideoSummary = null;
  }
}
