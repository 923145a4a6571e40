/*
 * Finds the TextView with id tv_select in the source view and stores it in the holder's tvSelect
 * field. It fails with an exception naming 'tvSelect' if that view is missing or has another type.
 * unbind clears the field, and works only once.
 */
package com.nornezo.tv.page.home.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

/**
 * Binds the area picker's name row (what ButterKnife's processor generates for its @BindView field).
 */
public class AddressSelectConstraintLayout$CitySelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AddressSelectConstraintLayout.CitySelectAdapter.ViewHolder target;

  @UiThread
  public AddressSelectConstraintLayout$CitySelectAdapter$ViewHolder_ViewBinding(AddressSelectConstraintLayout.CitySelectAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tvSelect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectConstraintLayout.CitySelectAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is dropped first, so this binder no longer holds the holder even if the
    // binder itself is kept.
    this.target = null;

    target.tvSelect = null;
  }
}
