/*
 * Connects PreOrderItemView's annotated fields and click handler to its inflated layout, and
 * undoes the link on unbind. The constructor looks up each required view by id and casts it to its
 * field's type. It also puts debouncing click listeners on the card and the order button, and both
 * forward to onViewClicked. unbind clears the fields and listeners, and it may run only once.
 */
package com.nornezo.tv.page.home.template;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.page.widget.CardView1;

public class PreOrderItemView_ViewBinding implements Unbinder {
  private PreOrderItemView target;

  private View cardviewItemView;

  private View buttonOrderView;

  @UiThread
  public PreOrderItemView_ViewBinding(PreOrderItemView target) {
    this(target, target);
  }

  @UiThread
  public PreOrderItemView_ViewBinding(final PreOrderItemView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the layout lacks the id or the view has another type; the
    // quoted text names the field in that error.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", FocusMarqueeTextView.class);
    view = Utils.findRequiredView(source, R.id.cardview_item, "field 'cardviewItem' and method 'onViewClicked'");
    target.cardviewItem = Utils.castView(view, R.id.cardview_item, "field 'cardviewItem'", CardView1.class);
    cardviewItemView = view;
    // Debouncing drops rapid repeat clicks, so a quick double press does not toggle the
    // reservation twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_order, "field 'buttonOrder' and method 'onViewClicked'");
    target.buttonOrder = Utils.castView(view, R.id.button_order, "field 'buttonOrder'", Button.class);
    buttonOrderView = view;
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
    PreOrderItemView target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.tips = null;
    target.cardviewItem = null;
    target.buttonOrder = null;

    // Removing the listeners drops the reference to the target that each captured.
    cardviewItemView.setOnClickListener(null);
    cardviewItemView = null;
    buttonOrderView.setOnClickListener(null);
    buttonOrderView = null;
  }
}
