/*
 * Abstract binding base for an actor detail layout: it exposes the about text, works list, order
 * button, head picture and display name views as final fields and holds the bindable actorModel
 * and title values.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nornezo.tv.page.detail.model.DetailActorModel;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;

public abstract class DetailActorBinding extends ViewDataBinding {
  @NonNull
  public final TextView about;

  @NonNull
  public final DeatilFocusRecycler actorWorks;

  @NonNull
  public final TextView orderButton;

  @NonNull
  public final ImageView headPic;

  @NonNull
  public final TextView displayName;

  @Bindable
  protected DetailActorModel actorModel;

  @Bindable
  protected String title;

  /**
   * Stores views already located by the subclass; the field count tells ViewDataBinding how many
   * observed slots to keep.
   */
  protected DetailActorBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView about, DeatilFocusRecycler actorWorks, TextView orderButton,
      ImageView headPic, TextView displayName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.about = about;
    this.actorWorks = actorWorks;
    this.orderButton = orderButton;
    this.headPic = headPic;
    this.displayName = displayName;
  }

  /**
   * The generated subclass implements this by registering the model for change tracking and
   * scheduling a rebind.
   */
  public abstract void setActorModel(@Nullable DetailActorModel actorModel);
}
