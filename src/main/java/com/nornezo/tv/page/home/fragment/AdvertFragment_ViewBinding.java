/*
 * Connects AdvertFragment's six bound view fields to the views in its inflated layout and clears
 * them again on unbind. AdvertFragment gets an instance from ButterKnife.bind in onCreateView and
 * calls unbind in onDestroyView.
 */
package com.nornezo.tv.page.home.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;

public class AdvertFragment_ViewBinding implements Unbinder {
  private AdvertFragment target;

  @UiThread
  public AdvertFragment_ViewBinding(AdvertFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // the layout must contain all six ids.
    target.content = Utils.findRequiredViewAsType(source, R.id.adcontent, "field 'content'", RelativeLayout.class);
    target.tvRestTime = Utils.findRequiredViewAsType(source, R.id.tvRestTime, "field 'tvRestTime'", TextView.class);
    target.tvBackTime = Utils.findRequiredViewAsType(source, R.id.tvBackTime, "field 'tvBackTime'", TextView.class);
    target.restTimeLay = Utils.findRequiredViewAsType(source, R.id.restTimeLay, "field 'restTimeLay'", LinearLayout.class);
    target.llHint = Utils.findRequiredViewAsType(source, R.id.ll_Hint, "field 'llHint'", LinearLayout.class);
    target.fragmentAdvertContent = Utils.findRequiredViewAsType(source, R.id.fragment_advert_content, "field 'fragmentAdvertContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertFragment target = this.target;
    // A second unbind throws, so each binding may be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail the check above.
    this.target = null;

    target.content = null;
    target.tvRestTime = null;
    target.tvBackTime = null;
    target.restTimeLay = null;
    target.llHint = null;
    target.fragmentAdvertContent = null;
  }
}
