/*
 * Binds the title text and the focus-aware card list of a DetailRecommendViewHolder from its item
 * view, and nulls both again on unbind. A missing or mistyped view throws at bind time. A second
 * unbind throws.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;

public class DetailRecommendViewHolder_ViewBinding implements Unbinder {
  private DetailRecommendViewHolder target;

  @UiThread
  public DetailRecommendViewHolder_ViewBinding(DetailRecommendViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", DeatilFocusRecycler.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailRecommendViewHolder target = this.target;
    // Rejects a repeated unbind. Clearing target first is what makes the repeat detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
  }
}
