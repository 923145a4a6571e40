/*
 * Wires ReplayRecItemView's icon, label and card fields to its inflated layout. Card clicks go
 * through a debouncing listener to onViewClicked. unbind clears the fields and the listener, and
 * it may run only once.
 */
package com.nornezo.tv.page.home.template;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.page.widget.CardView1;

public class ReplayRecItemView_ViewBinding implements Unbinder {
  private ReplayRecItemView target;

  private View cardviewItemView;

  @UiThread
  public ReplayRecItemView_ViewBinding(ReplayRecItemView target) {
    // The view itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public ReplayRecItemView_ViewBinding(final ReplayRecItemView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or its view has a different type.
    target.timelineIcon = Utils.findRequiredViewAsType(source, R.id.timeline_icon, "field 'timelineIcon'", ImageView.class);
    target.timelineTips = Utils.findRequiredViewAsType(source, R.id.timeline_tips, "field 'timelineTips'", FocusMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.cardview_item, "field 'cardviewItem' and method 'onViewClicked'");
    target.cardviewItem = Utils.castView(view, R.id.cardview_item, "field 'cardviewItem'", CardView1.class);
    cardviewItemView = view;
    // Rapid repeat clicks are dropped, so one press opens the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayRecItemView target = this.target;
    // Clearing target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timelineIcon = null;
    target.timelineTips = null;
    target.cardviewItem = null;

    // Removing the listener drops its captured reference to the target view.
    cardviewItemView.setOnClickListener(null);
    cardviewItemView = null;
  }
}
