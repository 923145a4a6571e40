/*
 * Finds the works recycler and the subscribe TextView of DetailActorActivity, stores them in its
 * fields and nulls both on unbind. DetailActorActivity calls ButterKnife.bind right after setting
 * its data-binding content view, which lets the decor-view lookup here find both ids. A second
 * unbind throws IllegalStateException.
 */
package com.nornezo.tv.page.detail;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;

public class DetailActorActivity_ViewBinding implements Unbinder {
  private DetailActorActivity target;

  @UiThread
  public DetailActorActivity_ViewBinding(DetailActorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActorActivity_ViewBinding(DetailActorActivity target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.actor_works, "field 'recycler'", DeatilFocusRecycler.class);
    target.mOrderTextView = Utils.findRequiredViewAsType(source, R.id.actor_works_order, "field 'mOrderTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.mOrderTextView = null;
  }
}
