/*
 * Binds seventeen top-bar views, including the logo, weather, clock, search, history, login and
 * notification views, onto fields of a TopBar by id, and sets all of them back to null on unbind.
 * Unlike the banner binding, each view goes into its own field and no lists are built. Every
 * lookup is required, so the layout that holds these ids must already be inside the source view
 * when the binding is created.
 */
package com.nornezo.tv.page.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.MarqueeTextView;
import com.nornezo.tv.page.home.widget.MorphingButton;

public class TopBar_ViewBinding implements Unbinder {
  private TopBar target;

  @UiThread
  public TopBar_ViewBinding(TopBar target) {
    // Uses the top bar as its own source, for the case where its layout has been inflated into it.
    this(target, target);
  }

  @UiThread
  public TopBar_ViewBinding(TopBar target, View source) {
    // The target is stored so that unbind can tell whether the bindings are still live.
    this.target = target;

    // Each lookup throws if its id is absent or the view is not the stated class, and the quoted
    // field name appears in that error.
    target.wasuLogoOnly = Utils.findRequiredViewAsType(source, R.id.wasu_logo_only, "field 'wasuLogoOnly'", ImageView.class);
    target.eldModeText = Utils.findRequiredViewAsType(source, R.id.eld_mode_text, "field 'eldModeText'", TextView.class);
    target.homeTopBarWeather = Utils.findRequiredViewAsType(source, R.id.home_topBar_weather, "field 'homeTopBarWeather'", ImageView.class);
    target.homeTopBarWeatherTemp = Utils.findRequiredViewAsType(source, R.id.home_topBar_weather_temp, "field 'homeTopBarWeatherTemp'", TextView.class);
    target.homeTopBarWeatherLl = Utils.findRequiredViewAsType(source, R.id.home_topBar_weather_ll, "field 'homeTopBarWeatherLl'", LinearLayout.class);
    target.homeUpIm = Utils.findRequiredViewAsType(source, R.id.home_up_im, "field 'homeUpIm'", ImageView.class);
    target.homeUpTv = Utils.findRequiredViewAsType(source, R.id.home_up_tv, "field 'homeUpTv'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.homeSearch = Utils.findRequiredViewAsType(source, R.id.homeSearch, "field 'homeSearch'", MorphingButton.class);
    target.homeHistory = Utils.findRequiredViewAsType(source, R.id.homeHistory, "field 'homeHistory'", MorphingButton.class);
    target.homeLogin = Utils.findRequiredViewAsType(source, R.id.homeLogin, "field 'homeLogin'", MorphingButton.class);
    target.homeChargeVip = Utils.findRequiredViewAsType(source, R.id.homeChargeVip, "field 'homeChargeVip'", MorphingButton.class);
    target.ic_notify = Utils.findRequiredViewAsType(source, R.id.home_notify_icon, "field 'ic_notify'", ImageView.class);
    target.notifyTextView = Utils.findRequiredViewAsType(source, R.id.home_notify_text, "field 'notifyTextView'", MarqueeTextView.class);
    target.homeADChangeVipState = Utils.findRequiredViewAsType(source, R.id.homeADChangeVipState, "field 'homeADChangeVipState'", TextView.class);
    // This field expects a GradientTextView, so the layout must use that class for this id.
    target.homeADChangeVipAD = Utils.findRequiredViewAsType(source, R.id.homeADChangeVipAD, "field 'homeADChangeVipAD'", GradientTextView.class);
    target.homeADChangeVip = Utils.findRequiredViewAsType(source, R.id.homeADChangeVip, "field 'homeADChangeVip'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopBar target = this.target;
    // A second unbind finds target null and throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the top bar's references to its child views once it is unbound.
    target.wasuLogoOnly = null;
    target.eldModeText = null;
    target.homeTopBarWeather = null;
    target.homeTopBarWeatherTemp = null;
    target.homeTopBarWeatherLl = null;
    target.homeUpIm = null;
    target.homeUpTv = null;
    target.timeText = null;
    target.homeSearch = null;
    target.homeHistory = null;
    target.homeLogin = null;
    target.homeChargeVip = null;
    target.ic_notify = null;
    target.notifyTextView = null;
    target.homeADChangeVipState = null;
    target.homeADChangeVipAD = null;
    target.homeADChangeVip = null;
  }
}
