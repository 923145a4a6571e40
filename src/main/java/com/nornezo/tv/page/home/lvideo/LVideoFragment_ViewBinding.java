/*
 * Binds the grid RecyclerView and the no-data LinearLayout of an LVideoFragment from its inflated
 * root, and unbind nulls both fields. Only the first unbind succeeds, because it clears the stored
 * target and any later call throws.
 */
package com.nornezo.tv.page.home.lvideo;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class LVideoFragment_ViewBinding implements Unbinder {
  private LVideoFragment target;

  @UiThread
  public LVideoFragment_ViewBinding(LVideoFragment target, View source) {
    this.target = target;

    // Both views are looked up as required views of the given types; setDatas and the adapter rely
    // on them being set.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", LVideoContentRecyclerView.class);
    target.home_nodata_layout = Utils.findRequiredViewAsType(source, R.id.home_nodata_layout, "field 'home_nodata_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LVideoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.home_nodata_layout = null;
  }
}
