/*
 * Looks up the list view with id recyclerView and assigns it to the activity's mRecyclerView.
 * unbind clears both that field and the stored target, and a second unbind is rejected.
 */
package com.nornezo.tv.page.home.elder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

/**
 * Binds the elder user screen's list (what ButterKnife's processor generates for the @BindView field);
 * setContentView must run first.
 */
public class ElderMyActivity_ViewBinding implements Unbinder {
  private ElderMyActivity target;

  @UiThread
  public ElderMyActivity_ViewBinding(ElderMyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ElderMyActivity_ViewBinding(ElderMyActivity target, View source) {
    this.target = target;

    // Throws when no view carries this id or it is of another class, so a layout that drops the id
    // fails at bind time rather than later on first use.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElderMyActivity target = this.target;
    // After the first unbind target is null, so any repeat call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
