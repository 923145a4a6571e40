/*
 * Connects a FootView to its inflated children. The constructor looks up each view by id, assigns
 * the annotated fields and routes the three click targets to target.onClick through debouncing
 * listeners. unbind reverses all of this.
 */
package com.nornezo.tv.page.home.foot;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class FootView_ViewBinding implements Unbinder {
  private FootView target;

  private View llFooterAllView;

  private View llFooterTopView;

  private View llFooterSearchView;

  /**
   * Uses the target as both the object to fill and the root to search for child views.
   */
  @UiThread
  public FootView_ViewBinding(FootView target) {
    this(target, target);
  }

  @UiThread
  public FootView_ViewBinding(final FootView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the searched hierarchy, so every id named
    // here must exist under the source view.
    view = Utils.findRequiredView(source, R.id.ll_footer_all, "field 'llFooterAll' and method 'onClick'");
    target.llFooterAll = Utils.castView(view, R.id.ll_footer_all, "field 'llFooterAll'", LinearLayout.class);
    llFooterAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.allTxt = Utils.findRequiredViewAsType(source, R.id.all_text, "field 'allTxt'", TextView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // The top and search rows only get click listeners; their views are kept in fields so that
    // unbind can detach those listeners.
    view = Utils.findRequiredView(source, R.id.ll_footer_top, "method 'onClick'");
    llFooterTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_footer_search, "method 'onClick'");
    llFooterSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Must be called at most once, since a second call finds target null and throws
   * IllegalStateException. Listeners are removed as well as fields cleared, so the views no longer
   * call back into the target.
   */
  @Override
  @CallSuper
  public void unbind() {
    FootView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llFooterAll = null;
    target.allTxt = null;
    target.emptyView = null;

    llFooterAllView.setOnClickListener(null);
    llFooterAllView = null;
    llFooterTopView.setOnClickListener(null);
    llFooterTopView = null;
    llFooterSearchView.setOnClickListener(null);
    llFooterSearchView = null;
  }
}
