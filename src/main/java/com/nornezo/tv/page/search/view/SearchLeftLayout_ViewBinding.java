/*
 * Looks up a SearchLeftLayout's child views by id, stores four of them in its fields, and routes
 * clicks on four buttons to its handler methods through debouncing listeners. The constructor does
 * all the binding. unbind must then be called once to null the target's fields and detach every
 * listener. A second call throws because the target has already been cleared.
 */
package com.nornezo.tv.page.search.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class SearchLeftLayout_ViewBinding implements Unbinder {
  private SearchLeftLayout target;

  private View viewVodBtn;

  private View viewTvBtn;

  private View viewDeleteBtn;

  private View viewClearBtn;

  @UiThread
  public SearchLeftLayout_ViewBinding(SearchLeftLayout target) {
    // Uses the layout itself as the root in which the child ids are searched.
    this(target, target);
  }

  @UiThread
  public SearchLeftLayout_ViewBinding(final SearchLeftLayout target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is not in the source tree, so a
    // layout missing any of these ids cannot be bound.
    view = Utils.findRequiredView(source, R.id.vodBtn, "field 'mVodBtn' and method 'onVodBtnClick'");
    target.mVodBtn = view;
    // Kept apart from the target field so unbind can still reach the view to remove its click
    // listener after the target's fields are nulled.
    viewVodBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVodBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtn, "field 'mTvBtn' and method 'onTvBtnClick'");
    target.mTvBtn = view;
    viewTvBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTvBtnClick(v);
      }
    });
    target.mKeyboardLayout = Utils.findRequiredViewAsType(source, R.id.keyboardLayout, "field 'mKeyboardLayout'", GridLayout.class);
    target.mKeywordText = Utils.findRequiredViewAsType(source, R.id.keywordText, "field 'mKeywordText'", TextView.class);
    // The delete and clear buttons are not stored on the target; this class holds the only
    // reference, used solely to remove their listeners.
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtnClick'");
    viewDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBtnClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearBtn, "method 'onClearBtnClick'");
    viewClearBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearBtnClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLeftLayout target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest makes a repeated unbind hit the exception above instead of
    // running twice.
    this.target = null;

    target.mVodBtn = null;
    target.mTvBtn = null;
    target.mKeyboardLayout = null;
    target.mKeywordText = null;

    // Removing the listeners drops each anonymous listener's reference to the target, so the
    // layout is no longer reachable from these views.
    viewVodBtn.setOnClickListener(null);
    viewVodBtn = null;
    viewTvBtn.setOnClickListener(null);
    viewTvBtn = null;
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewClearBtn.setOnClickListener(null);
    viewClearBtn = null;
  }
}
