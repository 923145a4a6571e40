/*
 * Binds fourteen views of the weather screen into fields of a WeatherActivity by resource id, and
 * clears them again on unbind. Every lookup goes through Utils.findRequiredViewAsType, which
 * throws, naming the field in its message, when the id is absent from the searched tree or the
 * view has another type. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches any root it is given. unbind may run only once; after it the
 * activity's view fields are null.
 */
package com.nornezo.tv.page.home.weather;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nornezo.tv.R;
import com.nornezo.tv.lib.BaseRecyclerView;
import com.nornezo.tv.page.home.widget.NoPaddingTextView;

public class WeatherActivity_ViewBinding implements Unbinder {
  private WeatherActivity target;

  @UiThread
  public WeatherActivity_ViewBinding(WeatherActivity target) {
    // The decor view is used as the search root, so the activity's content view must already be
    // set when this runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeatherActivity_ViewBinding(WeatherActivity target, View source) {
    this.target = target;

    target.switchAddress = Utils.findRequiredViewAsType(source, R.id.switch_address, "field 'switchAddress'", TextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", NoPaddingTextView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", BaseRecyclerView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'ivWeather'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvD = Utils.findRequiredViewAsType(source, R.id.tv_d, "field 'tvD'", NoPaddingTextView.class);
    target.tvErrorMsg = Utils.findRequiredViewAsType(source, R.id.tv_error_msg, "field 'tvErrorMsg'", TextView.class);
    target.tvErrorCode = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'tvErrorCode'", TextView.class);
    // The field llContent is bound to the id ll_content_head, so renaming either side must keep
    // this pairing.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content_head, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeatherActivity target = this.target;
    // A second unbind throws rather than passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is forgotten first, so this binding no longer refers to the activity even if a
    // later line fails.
    this.target = null;

    // Nulling each field stops the activity from keeping its views after unbinding.
    target.switchAddress = null;
    target.tvTemp = null;
    target.tvWeather = null;
    target.tvLocation = null;
    target.tvDesc = null;
    target.recyclerView = null;
    target.ivBg = null;
    target.ivIcon = null;
    target.ivWeather = null;
    target.tvTitle = null;
    target.tvD = null;
    target.tvErrorMsg = null;
    target.tvErrorCode = null;
    target.llContent = null;
  }
}
