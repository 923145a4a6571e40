/*
 * A focusable button bar for a half-screen game that switches between three groups: a single play
 * button, one continue button, and a row holding a draw button and a continue button. Clicks are
 * forwarded to a HalfGameClickListener, and setButtonImages installs focus handlers that swap each
 * button's background between focused and unfocused images through loadBackground, which falls
 * back to a local drawable when the network image fails. setType fades out the play button and,
 * based on the result type and on LoginChecker, fades in one of the other groups, sets their
 * labels and moves focus. focusPlayGame reverses this. Both setType and focusPlayGame read URLs
 * stored by setButtonImages, so that method is expected to run before them.
 */
package com.zalriria.tvgame.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalriria.common.util.ImageOptionsUtil;
import com.zalriria.tvgame.R;
import com.zalriria.tvgame.listener.HalfGameClickListener;
import com.zalriria.tvgame.listener.NoDoubleClickListener;
import com.zalriria.tvgame.utils.LoginChecker;
import com.zalriria.tvgame.utils.ViewAnimUtils;

/**
 * 半屏游戏的按钮组件
 */
public class GameButtonComponent extends FrameLayout {

    /**
     * Play button shown before a draw; setType fades it out and focusPlayGame fades it back in.
     */
    private TextView playGameText;
    /**
     * Single continue button, shown for the unlucky type, or in the default case when LoginChecker
     * reports online.
     */
    private TextView isLoginContinueText;
    private TextView notLoginDrawText;
    private TextView notLoginContinueText;
    /**
     * Container for notLoginDrawText and notLoginContinueText, so fading it shows or hides both
     * buttons at once.
     */
    private FrameLayout notLoginLayout;

    /**
     * Picks the vertical or horizontal layout and fallback drawables; assigned only in the
     * constructors, before initViews inflates the layout.
     */
    private boolean isVertical;
    /**
     * Last value passed to setType; read by the draw button's click handler and by
     * requestInitialFocus, and null until setType runs.
     */
    private String type;
    /**
     * Focused play-button URL kept from setButtonImages so focusPlayGame can load it directly.
     */
    private String playGameImageUrl;
    /**
     * Unfocused URL for the button row, kept from setButtonImages so setType can load a row
     * background without waiting for a focus change.
     */
    private String notLoginImageUrl;


    /**
     * Read at click time, so it may be set after construction; while it is null, every click does
     * nothing.
     */
    private HalfGameClickListener halfGameClickListener;

    private Context context;

    /**
     * Code constructor: isVertical must be assigned before initViews, because it chooses the
     * layout to inflate.
     */
    public GameButtonComponent(@NonNull Context context, boolean isVertical) {
        super(context);
        this.context = context;
        this.isVertical = isVertical;
        this.initViews();
    }

    public GameButtonComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameButtonComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // When the XML omits isVertical, the default false selects the horizontal layout; recycle
        // releases the TypedArray, so it must not be read afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GameButtonComponent, defStyleAttr, 0);
        isVertical = a.getBoolean(R.styleable.GameButtonComponent_isVertical, false);
        a.recycle();
        this.initViews();
    }

    private void initViews() {
        // Both layouts must contain all five ids looked up below; a missing id leaves a null field
        // and the setOnClickListener calls that follow would throw.
        int layoutId = isVertical ? R.layout.tvtabo_component_game_button_v : R.layout.tvtabo_component_game_button_h;
        LayoutInflater.from(context).inflate(layoutId, this, true);

        playGameText = findViewById(R.id.txt_play_game);
        isLoginContinueText = findViewById(R.id.txt_is_login_continue);
        notLoginLayout = findViewById(R.id.ll_not_login);
        notLoginDrawText = findViewById(R.id.txt_not_login_draw);
        notLoginContinueText = findViewById(R.id.txt_not_login_continue);

        // The play button forwards from NoDoubleClickListener.onValidClick, while the other three
        // buttons use a plain OnClickListener.
        playGameText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (halfGameClickListener != null) {
                    halfGameClickListener.onStartGameClick();
                }
            }
        });

        isLoginContinueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (halfGameClickListener != null) {
                    halfGameClickListener.onTryAgainClick();
                }
            }
        });

        notLoginDrawText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (halfGameClickListener != null) {
                    // Dispatches on the type last given to setType. Calling equals on the literal
                    // tolerates a null type, which falls through to onReceivePrizeClick; for
                    // example ztcItem calls onAddBagClick and inKindPrize calls
                    // onChooseAddressClick.
                    if ("ztcItem".equals(type)) {
                        halfGameClickListener.onAddBagClick();
                    } else if ("inKindPrize".equals(type)) {
                        halfGameClickListener.onChooseAddressClick();
                    } else {
                        halfGameClickListener.onReceivePrizeClick();
                    }
                }
            }
        });

        // Both continue buttons, the single one and the one in the row, map to the same
        // onTryAgainClick callback.
        notLoginContinueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (halfGameClickListener != null) {
                    halfGameClickListener.onTryAgainClick();
                }
            }
        });
    }


    public void setOnHalfGameClickListener(HalfGameClickListener halfGameClickListener) {
        this.halfGameClickListener = halfGameClickListener;
    }

    /**
     * Saves two URLs for later calls and installs focus listeners that load each button's focused
     * or unfocused image. Nothing is loaded here; images load only when focus changes. Calling it
     * again replaces the listeners and the URLs they captured.
     */
    public void setButtonImages(final String playGameFocusUrl, final String playGameNoFocusUrl,
                                final String isLoginFocusUrl, final String isLoginNoFocusUrl,
                                final String notLoginFocusUrl, final String notLoginNoFocusUrl) {
        this.playGameImageUrl = playGameFocusUrl;
        this.notLoginImageUrl = notLoginNoFocusUrl;

        playGameText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The play button has separate vertical and horizontal fallback drawables for
                    // each focus state.
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_playgame_focus_v : R.drawable.tvtao_img_btn_half_playgame_focus_h;
                    loadBackground(playGameText, playGameFocusUrl, drawId);
                } else {
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_playgame_nofocus_v : R.drawable.tvtao_img_btn_half_playgame_nofocus_h;
                    loadBackground(playGameText, playGameNoFocusUrl, drawId);
                }
            }
        });

        isLoginContinueText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // In the horizontal layout, the other buttons fall back to the same
                    // tvtao_img_btn_half_bg drawable for both focus states, so only the network
                    // images tell focused from unfocused.
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_islogin_focus_v : R.drawable.tvtao_img_btn_half_bg;
                    loadBackground(isLoginContinueText, isLoginFocusUrl, drawId);
                } else {
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_islogin_nofocus_v : R.drawable.tvtao_img_btn_half_bg;
                    loadBackground(isLoginContinueText, isLoginNoFocusUrl, drawId);
                }
            }
        });

        notLoginDrawText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_nologin_focus_v : R.drawable.tvtao_img_btn_half_bg;
                    loadBackground(notLoginDrawText, notLoginFocusUrl, drawId);
                } else {
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_nologin_nofocus_v : R.drawable.tvtao_img_btn_half_bg;
                    loadBackground(notLoginDrawText, notLoginNoFocusUrl, drawId);
                }
            }
        });

        // The row's continue button shares the draw button's URLs and fallbacks, so both look
        // alike in each focus state.
        notLoginContinueText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_nologin_focus_v : R.drawable.tvtao_img_btn_half_bg;
                    loadBackground(notLoginContinueText, notLoginFocusUrl, drawId);
                } else {
                    int drawId = isVertical ? R.drawable.tvtao_img_btn_half_nologin_nofocus_v : R.drawable.tvtao_img_btn_half_bg;
                    loadBackground(notLoginContinueText, notLoginNoFocusUrl, drawId);
                }
            }
        });
    }


    /**
     * type must not be null, because a switch on a null String throws NullPointerException. Any
     * value other than the three named cases goes to default, where the group shown depends on
     * LoginChecker. After every branch, playGameText is faded out.
     */
    public void setType(final String type) {
        this.type = type;
        switch (type) {
            case "ztcItem":
                //显示未登陆的拓展组件
                ViewAnimUtils.fadeOutWithListener(isLoginContinueText, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility becomes GONE only when the fade ends, so until then the view
                        // still counts as VISIBLE for requestInitialFocus.
                        isLoginContinueText.setVisibility(View.GONE);
                    }
                });
                ViewAnimUtils.fadeIn(notLoginLayout);
                notLoginDrawText.setText("一键加购");
                int drawId = isVertical ? R.drawable.tvtao_img_btn_half_nologin_nofocus_v : R.drawable.tvtao_img_btn_half_bg;
                // The row's continue button gets its unfocused image right away instead of waiting
                // for a focus change, using the URL saved by setButtonImages; before that call the
                // URL is still null.
                loadBackground(notLoginContinueText, notLoginImageUrl, drawId);
                // Only the continue label depends on login state here; the draw button's label set
                // above is fixed.
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        notLoginContinueText.setText("继续抽奖");
                    }

                    @Override
                    public void offline() {
                        notLoginContinueText.setText("再抽一次");
                    }
                });
                notLoginDrawText.requestFocus();
                break;
            case "inKindPrize":
                //显示未登陆的拓展组件
                ViewAnimUtils.fadeOutWithListener(isLoginContinueText, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isLoginContinueText.setVisibility(View.GONE);
                    }
                });
                ViewAnimUtils.fadeIn(notLoginLayout);
                int drawId2 = isVertical ? R.drawable.tvtao_img_btn_half_nologin_nofocus_v : R.drawable.tvtao_img_btn_half_bg;
                loadBackground(notLoginContinueText, notLoginImageUrl, drawId2);

                notLoginDrawText.setText("立即领取");
                // Unlike ztcItem, this continue label is fixed and does not consult LoginChecker.
                notLoginContinueText.setText("再抽一次");
                notLoginDrawText.requestFocus();

                break;
            case "unlucky":
                //fade out notLoginLayout，fade in isLoginContinueText
                ViewAnimUtils.fadeOutWithListener(notLoginLayout, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notLoginLayout.setVisibility(View.GONE);
                    }
                });
                ViewAnimUtils.fadeIn(isLoginContinueText);

                // Horizontal labels contain a newline so the text wraps onto two lines; each
                // branch requests focus after setting its label.
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        if (isVertical) {
                            isLoginContinueText.setText("继续抽奖");
                        } else {
                            isLoginContinueText.setText("继续\n抽奖");
                        }
                        isLoginContinueText.requestFocus();
                    }

                    @Override
                    public void offline() {
                        if (isVertical) {
                            isLoginContinueText.setText("再抽一次");
                        } else {
                            isLoginContinueText.setText("再抽\n一次");
                        }
                        isLoginContinueText.requestFocus();
                    }
                });

                break;
            default:
                // Login state chooses the whole layout here. Online shows the single continue
                // button, as in unlucky. Offline shows the row, as in inKindPrize, but it loads
                // the draw button's background and focuses the continue button instead of the draw
                // button.
                LoginChecker.check(new LoginChecker.ICheck() {
                    @Override
                    public void online() {
                        //fade out notLoginLayout，fade in isLoginContinueText
                        ViewAnimUtils.fadeOutWithListener(notLoginLayout, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                notLoginLayout.setVisibility(View.GONE);
                            }
                        });
                        ViewAnimUtils.fadeIn(isLoginContinueText);

                        if (isVertical) {
                            isLoginContinueText.setText("继续抽奖");
                        } else {
                            isLoginContinueText.setText("继续\n抽奖");
                        }
                        isLoginContinueText.requestFocus();

                    }

                    @Override
                    public void offline() {
                        //fade out isLoginContinueText， fade in notLoginLayout
                        ViewAnimUtils.fadeOutWithListener(isLoginContinueText, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isLoginContinueText.setVisibility(View.GONE);
                            }
                        });
                        ViewAnimUtils.fadeIn(notLoginLayout);
                        int drawId3 = isVertical ? R.drawable.tvtao_img_btn_half_nologin_nofocus_v : R.drawable.tvtao_img_btn_half_bg;
                        loadBackground(notLoginDrawText, notLoginImageUrl, drawId3);
                        notLoginDrawText.setText("立即领取");
                        notLoginContinueText.setText("再抽一次");
                        notLoginContinueText.requestFocus();
                    }
                });
        }

        //fade out playGameText
        ViewAnimUtils.fadeOutWithListener(playGameText, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playGameText.setVisibility(View.GONE);
            }
        });
    }


    /***
     * 设置背景，网络图片加载失败时使用本地图片兜底
     *
     * @param target        target
     * @param imageUrl      imageUrl
     * @param localImageRes drawableId
     */
    private void loadBackground(final View target, String imageUrl, @DrawableRes final int localImageRes) {

        // Results arrive through the listener; the start and cancel callbacks are empty, so a
        // cancelled load leaves the view's current background in place.
        ImageLoader.getInstance().loadImage(imageUrl, ImageOptionsUtil.getOptions(),
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        target.setBackgroundDrawable(getResources().getDrawable(localImageRes));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            //网络图片为空时使用本地背景
                            target.setBackgroundDrawable(getResources().getDrawable(localImageRes));
                        } else {
                            // A decoded bitmap replaces whatever background the view had,
                            // including an earlier fallback drawable.
                            target.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

    }


    /**
     * The reverse of setType: loads the focused play image from the URL saved by setButtonImages,
     * fades out both result groups, then shows the play button and gives it focus.
     */
    public void focusPlayGame() {
        int drawId = isVertical ? R.drawable.tvtao_img_btn_half_playgame_focus_v : R.drawable.tvtao_img_btn_half_playgame_focus_h;
        loadBackground(playGameText, playGameImageUrl, drawId);
        ViewAnimUtils.fadeOutWithListener(notLoginLayout, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notLoginLayout.setVisibility(View.GONE);
            }
        });
        ViewAnimUtils.fadeOutWithListener(isLoginContinueText, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isLoginContinueText.setVisibility(GONE);
            }
        });
        ViewAnimUtils.fadeIn(playGameText);
        playGameText.requestFocus();
    }


    /**
     * Picks a focus target by visibility, in priority order: the play button, then the row, then
     * the single continue button; if none is VISIBLE, nothing happens. In the row, inKindPrize
     * focuses the draw button and every other type the continue button, so a ztcItem result gets
     * the continue button here although setType focused the draw button.
     */
    public void requestInitialFocus() {
        if (playGameText.getVisibility() == VISIBLE) {
            playGameText.requestFocus();
        } else if (notLoginLayout.getVisibility() == VISIBLE) {
            if ("inKindPrize".equals(type)) {
                notLoginDrawText.requestFocus();
            } else {
                notLoginContinueText.requestFocus();
            }
        } else if (isLoginContinueText.getVisibility() == VISIBLE) {
            isLoginContinueText.requestFocus();
        }
    }


}
