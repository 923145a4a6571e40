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
 * (the text views get text, the four morphing buttons are play, VIP, favourite and description,
 * the two linear layouts the news and pay rows). Bindable: headModel and description.
 */
public abstract class DetailHeadBindingBase extends ViewDataBinding {
  @NonNull
  public final ImageView detailActivityImg;

  @NonNull
  public final TextView danaText;

  @NonNull
  public final TextView fullScreenText;

  @NonNull
  public final TextView historyText;

  @NonNull
  public final MorphingButton favImage;

  @NonNull
  public final MorphingButton fullScreenButton;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final MorphingButton vipButton;

  @NonNull
  public final TextView homeButton;

  @NonNull
  public final TextView singlePayText;

  @NonNull
  public final LinearLayout newsView;

  @NonNull
  public final TextView dealText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MorphingButton descriptionButton;

  @NonNull
  public final TextView headVipButton;

  @NonNull
  public final LinearLayout payView;

  @NonNull
  public final GradientTextView homeADChangeVipAD;

  @NonNull
  public final TextView headVipText;

  @NonNull
  public final TextView headTipsText;

  @NonNull
  public final ProgressBar progressBar;

  @Bindable
  protected DetaiHeadModel headModel;

  @Bindable
  protected String description;

  /**
   * _localFieldCount is how many observable objects the subclass tracks (the head model).
   */
  protected DetailHeadBindingBase(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView detailActivityImg, TextView danaText,
      TextView fullScreenText, TextView historyText, MorphingButton favImage,
      MorphingButton fullScreenButton, ImageView searchImage, MorphingButton vipButton,
      TextView homeButton, TextView singlePayText, LinearLayout newsView, TextView dealText,
      TextView titleText, MorphingButton descriptionButton, TextView headVipButton,
      LinearLayout payView, GradientTextView homeADChangeVipAD, TextView headVipText,
      TextView headTipsText, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailActivityImg = detailActivityImg;
    this.danaText = danaText;
    this.fullScreenText = fullScreenText;
    this.historyText = historyText;
    this.favImage = favImage;
    this.fullScreenButton = fullScreenButton;
    this.searchImage = searchImage;
    this.vipButton = vipButton;
    this.homeButton = homeButton;
    this.singlePayText = singlePayText;
    this.newsView = newsView;
    this.dealText = dealText;
    this.titleText = titleText;
    this.descriptionButton = descriptionButton;
    this.headVipButton = headVipButton;
    this.payView = payView;
    this.homeADChangeVipAD = homeADChangeVipAD;
    this.headVipText = headVipText;
    this.headTipsText = headTipsText;
    this.progressBar = progressBar;
  }

  public abstract void setHeadModel(@Nullable DetaiHeadModel headModel);

  @Nullable
  public DetaiHeadModel getHeadModel() {
    return headModel;
  }

  public abstract void setDescription(@Nullable String description);

  @Nullable
  public String getDescription() {
    return description;
  }
}
