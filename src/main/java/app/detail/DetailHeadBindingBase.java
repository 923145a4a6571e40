/*
 * Base class for the detail page head's binding: it exposes twenty views of the head layout as
 * final fields and holds two bindable values, the head model and a description string. The
 * constructor assigns each view by its position among the parameters, so a subclass must pass the
 * views in exactly that order. Swapping two views of the same type still compiles but binds the
 * wrong view. Subclasses implement both setters, and the getters here only return what those
 * setters stored.
 */
package app.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.home.view.GradientTextView;
import com.nornezo.tv.page.home.widget.MorphingButton;

/**
 * Binding base of the detail page's head (item_detail_head; written for the build: the generated
 * original was missing). The parameters follow the view types of {@link DetailHeadBinding}'s
 * constructor call; the names were matched to them by type and by what the binding does with each
 * and by the ids the head's view holder binds (the four morphing buttons are home, search,
 * history and the head's VIP button; the play view is an ImageView; collect, full screen, VIP,
 * single pay and synopsis are text views; the two linear layouts the news and pay rows). Bindable: headModel and description.
 */
public abstract class DetailHeadBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView detailActivityImg;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView danaText;

  @NonNull
  public final TextView dealText;

  @NonNull
  public final MorphingButton historyText;

  @NonNull
  public final MorphingButton homeButton;

  @NonNull
  public final ImageView fullScreenButton;

  @NonNull
  public final MorphingButton searchImage;

  @NonNull
  public final TextView headTipsText;

  @NonNull
  public final TextView headVipButton;

  @NonNull
  public final LinearLayout newsView;

  @NonNull
  public final TextView fullScreenText;

  @NonNull
  public final TextView favImage;

  @NonNull
  public final MorphingButton headVipText;

  @NonNull
  public final TextView singlePayText;

  @NonNull
  public final LinearLayout payView;

  @NonNull
  public final GradientTextView homeADChangeVipAD;

  @NonNull
  public final TextView vipButton;

  @NonNull
  public final TextView descriptionButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Protected so the subclass's setter can assign it; it is null until setHeadModel is called, and
   * getHeadModel then returns null.
   */
  @Bindable
  protected DetaiHeadModel headModel;

  @Bindable
  protected String description;

  /**
   * _localFieldCount is how many observable objects the subclass tracks (the head model).
   */
  protected DetailHeadBindingBase(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView detailActivityImg, TextView titleText, TextView danaText, TextView dealText, MorphingButton historyText, MorphingButton homeButton, ImageView fullScreenButton, MorphingButton searchImage, TextView headTipsText, TextView headVipButton, LinearLayout newsView, TextView fullScreenText, TextView favImage, MorphingButton headVipText, TextView singlePayText, LinearLayout payView, GradientTextView homeADChangeVipAD, TextView vipButton, TextView descriptionButton, ProgressBar progressBar) {
    // The superclass receives the root view and the number of observed local fields first, then
    // the views are assigned; they are final, so they cannot change afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.detailActivityImg = detailActivityImg;
    this.titleText = titleText;
    this.danaText = danaText;
    this.dealText = dealText;
    this.historyText = historyText;
    this.homeButton = homeButton;
    this.fullScreenButton = fullScreenButton;
    this.searchImage = searchImage;
    this.headTipsText = headTipsText;
    this.headVipButton = headVipButton;
    this.newsView = newsView;
    this.fullScreenText = fullScreenText;
    this.favImage = favImage;
    this.headVipText = headVipText;
    this.singlePayText = singlePayText;
    this.payView = payView;
    this.homeADChangeVipAD = homeADChangeVipAD;
    this.vipButton = vipButton;
    this.descriptionButton = descriptionButton;
    this.progressBar = progressBar;
  }

  /**
   * Abstract, so the subclass decides how a new head model is stored and shown; the annotation
   * allows null.
   */
  public abstract void setHeadModel(@Nullable DetaiHeadModel headModel);

  @Nullable
  public DetaiHeadModel getHeadModel() {
    return headModel;
  }

  /**
   * Also accepts null; this base class never reads description itself.
   */
  public abstract void setDescription(@Nullable String description);

  @Nullable
  public String getDescription() {
    return description;
  }
}
