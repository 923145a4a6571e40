/*
 * Looks up each of the nine annotated views by its id in the inflated layout, casts it to the
 * field's type and assigns it to the fragment. Each lookup is required, so a missing view fails
 * the binding. unbind sets all nine fields back to null.
 */
package com.nornezo.tv.page.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.page.home.widget.AddressSelectConstraintLayout;

public class AddressSelectFragment_ViewBinding implements Unbinder {
  private AddressSelectFragment target;

  @UiThread
  public AddressSelectFragment_ViewBinding(AddressSelectFragment target, View source) {
    this.target = target;

    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.tvCodeDesc = Utils.findRequiredViewAsType(source, R.id.tv_code_desc, "field 'tvCodeDesc'", TextView.class);
    target.addressSelect = Utils.findRequiredViewAsType(source, R.id.address_select, "field 'addressSelect'", AddressSelectConstraintLayout.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.ivCodeReset = Utils.findRequiredViewAsType(source, R.id.iv_code_reset, "field 'ivCodeReset'", ImageView.class);
    target.imCodeBorder = Utils.findRequiredViewAsType(source, R.id.im_code_border, "field 'imCodeBorder'", ImageView.class);
    target.imRefresh = Utils.findRequiredViewAsType(source, R.id.im_refresh, "field 'imRefresh'", ImageView.class);
    target.tvRefresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tvRefresh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressSelectFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call; the fragment calls
    // unbind once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's own null check on ivCode drops replies that arrive late.
    target.ivCode = null;
    target.tvCodeDesc = null;
    target.addressSelect = null;
    target.tvChange = null;
    target.tvCancel = null;
    target.ivCodeReset = null;
    target.imCodeBorder = null;
    target.imRefresh = null;
    target.tvRefresh = null;
  }
}
