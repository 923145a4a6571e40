/*
 * Looks up the title text and the focus recycler by id in the given root, failing if either is
 * missing or of another type, and assigns them to the holder. unbind nulls both fields and drops
 * the holder; a second call throws IllegalStateException.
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

public class DetaiSpecialViewHolder_ViewBinding implements Unbinder {
  private DetaiSpecialViewHolder target;

  @UiThread
  public DetaiSpecialViewHolder_ViewBinding(DetaiSpecialViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", DeatilFocusRecycler.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetaiSpecialViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recyclerView = null;
  }
}
