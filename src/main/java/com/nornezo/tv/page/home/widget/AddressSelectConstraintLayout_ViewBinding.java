/*
 * Binds the province, city and area lists of an AddressSelectConstraintLayout, each a
 * CustomRecyclerView, to its fields by id, and nulls them on unbind. With the one-argument
 * constructor the layout searches its own children, so they must be inflated before the binding is
 * made.
 */
package com.nornezo.tv.page.home.widget;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class AddressSelectConstraintLayout_ViewBinding implements Unbinder {
  private AddressSelectConstraintLayout target;

  @UiThread
  public AddressSelectConstraintLayout_ViewBinding(AddressSelectConstraintLayout target) {
    this(target, target);
  }

  @UiThread
  public AddressSelectConstraintLayout_ViewBinding(AddressSelectConstraintLayout target,
      View source) {
    this.target = target;

    // A missing id or a view that is not a CustomRecyclerView makes the lookup throw, with the
    // field name in the message.
    target.recyclerProvince = Utils.findRequiredViewAsType(source, R.id.recycler_province, "field 'recyclerProvince'", CustomRecyclerView.class);
    target.recyclerCity = Utils.findRequiredViewAsType(source, R.id.recycler_city, "field 'recyclerCity'", CustomRecyclerView.class);
    target.recyclerArea = Utils.findRequiredViewAsType(source, R.id.recycler_area, "field 'recyclerArea'", CustomRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectConstraintLayout target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerProvince = null;
    target.recyclerCity = null;
    target.recyclerArea = null;
  }
}
