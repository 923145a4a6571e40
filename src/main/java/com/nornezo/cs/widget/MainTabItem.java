/*
 * A focusable tab header that shows either a text title or, when the tab supplies one, a remote
 * image loaded through Fresco. initTabItem stores the tab data and starts the image load. A
 * successful load hides the text and sizes the image view, and a failed load falls back to the
 * text. On each focus change the item restyles itself through setSelectedStyle and reports to the
 * owning TabLinearLayout, passing its index and, on focus loss, the last vertical arrow key that
 * onKeyDown recorded.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.nornezo.cs.model.HomeModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.cs.utils.FocusAnimUtils;

/**
 * <p> Description:自定义item
 */
public class MainTabItem extends LinearLayout {

    /**
     * Last key code seen by onKeyDown. It is never reset, so the focus listener reads whichever
     * key most recently reached this item.
     */
    private int keyCode;
    private Context context;
    private FrameLayout itemLayout;
    private TextView titleView;
    private SimpleDraweeView titlePic;

    /**
     * Set once a non-empty unfocused-image URL is given and cleared when a load fails. It gates
     * every image swap in setSelectedStyle, and those swaps read tabsBean.
     */
    private boolean hasLostFocusImg;
    private HomeModel.DataBean.TabsBean tabsBean;
    private TabLinearLayout tabLinearLayout;
    /**
     * Position reported to tabLinearLayout; it stays -1 until setIndex is called.
     */
    private int index = -1;

    public MainTabItem(Context context) {
        super(context);
        init(context);
    }

    public MainTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.main_tab_item, this);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);

        itemLayout = (FrameLayout) findViewById(R.id.fl_home_tab_item);
        titleView = (TextView) findViewById(cn.com.nornezo.main.R.id.title);
        titlePic = (SimpleDraweeView) findViewById(R.id.title_pic);
        // Gaining focus passes this item with key code 0. Losing focus passes null and keeps the
        // stored key only if it was DPAD up or down, so moving between tabs with left or right
        // reports 0.
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MainTabItem focused = null;
                int keyCode = 0;
                if (hasFocus) {
                    focused = (MainTabItem) v;
                    setSelectedStyle(true, true);
                } else {
                    // Losing focus applies the selected style, not the plain one, so the tab that
                    // was left stays marked; the plain style is reached only when a caller passes
                    // false for both flags.
                    setSelectedStyle(false, true);
                    if (MainTabItem.this.keyCode == KeyEvent.KEYCODE_DPAD_DOWN || MainTabItem
                            .this.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        keyCode = MainTabItem.this.keyCode;
                    }
                }
                // Without a parent set through setTabLinearLayout, the item only restyles itself.
                if (tabLinearLayout != null)
                    tabLinearLayout.setFocusedItemIndex(focused, index, keyCode);
            }
        });
    }

    /**
     * Picks one of three looks: focused, selected-but-unfocused when isBoldText is true, or plain.
     * The image is swapped and animated only when hasLostFocusImg is set, so tabsBean must already
     * have been assigned by initTabItem.
     */
    public void setSelectedStyle(boolean hasFocus, boolean isBoldText) {
        int textColor;
        int bgDrawable;
        if (hasFocus) {
            textColor = getResources().getColor(R.color.black);
            bgDrawable = R.drawable.shape_rectangle_focusbg;
            if (hasLostFocusImg) {
                String onfocusImg = tabsBean.getOnfocusImg();
                // An empty focused-image URL falls back to the unfocused one, so the image does
                // not go blank on focus.
                setControllerListener(titlePic, TextUtils.isEmpty(onfocusImg)
                        ? tabsBean.getLostfocusImg() : onfocusImg);
                FocusAnimUtils.animItem(titlePic, false, 0.9F);
            }

        } else if (isBoldText) {
            textColor = getResources().getColor(R.color.new_focus_color);
            bgDrawable = R.drawable.shape_rectangle_selectbg;
            if (hasLostFocusImg) {
                setControllerListener(titlePic, tabsBean.getLostfocusImg());
                FocusAnimUtils.animItem(titlePic, false, 0.9F);

            }
        } else {

            textColor = getResources().getColor(R.color.seventy_transparent_white);
            bgDrawable = R.drawable.transparent;
            if (hasLostFocusImg) {
                setControllerListener(titlePic, tabsBean.getLostfocusImg());
                FocusAnimUtils.animItem(titlePic, true, 0.9F);
            }
        }
        // Once an image has loaded the title is GONE, and its color and background are then left
        // untouched.
        if (titleView.getVisibility() != GONE) {
            titleView.setBackgroundResource(bgDrawable);
            titleView.setTextColor(textColor);
        }

    }

    /**
     * Sets only the text; tabsBean and the image are not touched.
     */
    public void initData(SpecialColumnModel data) {
        if (data == null)
            return;
        String title = data.getTitle();

        title = TextUtils.isEmpty(title) ? "" : title.trim();
        titleView.setText(title);

        titleView.setContentDescription(title);

    }

    public void initTabItem(@NonNull HomeModel.DataBean.TabsBean tabsBean) {
        this.tabsBean = tabsBean;
        String title = tabsBean.getName();
        title = TextUtils.isEmpty(title) ? "" : title.trim();

        // The text is shown and the image hidden first; the title is hidden only after an image
        // actually arrives in onImageLoaded.
        titleView.setVisibility(View.VISIBLE);
        titlePic.setVisibility(View.GONE);
        titleView.setText(title);
        titleView.setContentDescription(title);
        String lostfocusImg = tabsBean.getLostfocusImg();
        if (!TextUtils.isEmpty(lostfocusImg)) {
            hasLostFocusImg = true;
            Log.d("initTabItem", lostfocusImg);
            setControllerListener(titlePic, lostfocusImg);

        }

    }


    /**
     * Makes the image view visible at once, but the title stays until the final image is set. Each
     * call builds and attaches a new controller for the given URL.
     */
    public void setControllerListener(final SimpleDraweeView draweeView, String url) {
        titlePic.setVisibility(View.VISIBLE);
        ControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable
                    Animatable animatable) {
                ImageInfo imageInfo1 = (ImageInfo) imageInfo;
                onImageLoaded(id, imageInfo1, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                ImageInfo imageInfo1 = (ImageInfo) imageInfo;
                onIntermediateImage(id, imageInfo1);
            }

            // Sizes the view to the decoded image's pixel dimensions. On screens narrower than
            // 1920 pixels both are divided by 1.5 and truncated, so a 180x61 image becomes 120x40.
            public void onImageLoaded(String id, @Nullable ImageInfo imageInfo, @Nullable
                    Animatable animatable) {
                if (imageInfo == null)
                    return;

                titleView.setVisibility(View.GONE);

                int heightImg = imageInfo.getHeight();

                int widthImg = imageInfo.getWidth();

                if (AppUtil.getScreenWidth(context) < 1920) {
                    heightImg = (int) (heightImg / 1.5);
                    widthImg = (int) (widthImg / 1.5);
                }
                ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
                layoutParams.width = widthImg;
                layoutParams.height = heightImg;
                // The pivot sits at the bottom centre, so the scale animation from
                // setSelectedStyle grows the image upward from its bottom edge.
                draweeView.setPivotX(widthImg / 2);
                draweeView.setPivotY(heightImg);
                draweeView.setLayoutParams(layoutParams);
            }

            public void onIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
                Log.d("TAG", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
                // Clearing the flag stops later focus changes from requesting images again, and
                // the text title takes the image's place.
                hasLostFocusImg = false;
                titleView.setVisibility(View.VISIBLE);
                titlePic.setVisibility(View.GONE);

            }
        };
        Log.i("MainTabItem", "setControllerListener: ");
        DraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener
                (controllerListener)
                .setUri(Uri.parse(url))
                .build();
        draweeView.setController(controller);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stored before normal handling so the focus listener, which runs when an arrow key moves
        // focus away, can tell which direction caused the move.
        this.keyCode = keyCode;
        return super.onKeyDown(keyCode, event);
    }

    public void setTabLinearLayout(TabLinearLayout tabLinearLayout) {
        this.tabLinearLayout = tabLinearLayout;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
