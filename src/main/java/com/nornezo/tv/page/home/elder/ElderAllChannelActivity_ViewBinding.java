/*
 * Finds the activity's RecyclerView by its id in the given view tree and stores it in the
 * activity's recyclerView field. unbind later clears that field and this binding's reference, and
 * it may run only once.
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
 * Binds the elder all-channel screen's list (what ButterKnife's processor generates for the @BindView field);
 * setContentView must run first.
 */
public class ElderAllChannelActivity_ViewBinding implements Unbinder {
  private ElderAllChannelActivity target;

  @UiThread
  public ElderAllChannelActivity_ViewBinding(ElderAllChannelActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ElderAllChannelActivity_ViewBinding(ElderAllChannelActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view has this id or the view is not a RecyclerView; the
    // quoted field name only labels that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElderAllChannelActivity target = this.target;
    // Once target is null, every later unbind ends here with an exception; target is cleared
    // before the field so the binding keeps no activity reference afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
