/*
 * Abstract binding base for a star item layout: it exposes the picture, profession badge and
 * focusable container views as final fields and holds the bindable aboutStars and title values
 * that its subclass sets and reads.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nornezo.tv.page.detail.model.DetailAboutStarsBean;

public abstract class AboutStarsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView picView;

  @NonNull
  public final View professionBadge;

  @NonNull
  public final RelativeLayout root;

  @Bindable
  protected DetailAboutStarsBean aboutStars;

  @Bindable
  protected String title;

  /**
   * Takes views already located by the subclass and passes the observed-field count on to
   * ViewDataBinding.
   */
  protected AboutStarsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView picView, View professionBadge, RelativeLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.picView = picView;
    this.professionBadge = professionBadge;
    this.root = root;
  }
}
