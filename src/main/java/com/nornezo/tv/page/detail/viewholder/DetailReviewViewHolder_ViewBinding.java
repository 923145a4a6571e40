/*
 * Binds the title, the update text and the review card list of a DetailReviewViewHolder from its
 * item view, and nulls them on unbind. Each view is required, so a layout without one of these ids
 * fails at bind time. Calling unbind a second time throws.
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

public class DetailReviewViewHolder_ViewBinding implements Unbinder {
  private DetailReviewViewHolder target;

  @UiThread
  public DetailReviewViewHolder_ViewBinding(DetailReviewViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'title'", TextView.class);
    target.titleUpdate = Utils.findRequiredViewAsType(source, R.id.titleText_update, "field 'titleUpdate'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", DeatilFocusRecycler.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailReviewViewHolder target = this.target;
    // A null target means unbind already ran, so the second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.titleUpdate = null;
    target.recyclerView = null;
  }
}
