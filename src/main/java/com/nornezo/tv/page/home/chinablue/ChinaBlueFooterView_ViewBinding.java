/*
 * Connects the footer's three item views to its fields and click handler, and removes that wiring
 * on unbind. The constructor finds each item by id in source and stores it in the matching target
 * field. It also keeps its own reference to each item so that unbind can later clear the click
 * listener. Every click passes through a debouncing listener into the target's onViewClicked.
 * unbind can succeed only once and throws on any later call.
 */
package com.nornezo.tv.page.home.chinablue;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class ChinaBlueFooterView_ViewBinding implements Unbinder {
  private ChinaBlueFooterView target;

  /**
   * Kept only so unbind can detach click listeners; each holds the same view as the matching
   * target field.
   */
  private View view7f0a03f6;

  private View view7f0a03f4;

  private View view7f0a03f5;

  @UiThread
  public ChinaBlueFooterView_ViewBinding(ChinaBlueFooterView target) {
    // Searches for the items inside the footer itself.
    this(target, target);
  }

  @UiThread
  public ChinaBlueFooterView_ViewBinding(final ChinaBlueFooterView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent under source; the message names the field and method that
    // required it.
    view = Utils.findRequiredView(source, R.id.ll_footer_top, "field 'llFooterTop' and method 'onViewClicked'");
    target.llFooterTop = Utils.findRequiredViewAsType(view, R.id.ll_footer_top, "field 'llFooterTop'", LinearLayout.class);
    view7f0a03f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_footer_all, "field 'llFooterAll' and method 'onViewClicked'");
    target.llFooterAll = Utils.findRequiredViewAsType(view, R.id.ll_footer_all, "field 'llFooterAll'", LinearLayout.class);
    view7f0a03f4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_footer_search, "field 'llFooterSearch' and method 'onViewClicked'");
    target.llFooterSearch = Utils.findRequiredViewAsType(view, R.id.ll_footer_search, "field 'llFooterSearch'", LinearLayout.class);
    view7f0a03f5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChinaBlueFooterView target = this.target;
    // Clearing target before anything else makes a second unbind call fail here instead of nulling
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFooterTop = null;
    target.llFooterAll = null;
    target.llFooterSearch = null;

    view7f0a03f6.setOnClickListener(null);
    view7f0a03f6 = null;
    view7f0a03f4.setOnClickListener(null);
    view7f0a03f4 = null;
    view7f0a03f5.setOnClickListener(null);
    view7f0a03f5 = null;
  }
}
