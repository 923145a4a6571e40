/*
 * Item card built on InnerFocusLayout whose focus highlight follows its vertical scale. setScaleY
 * fades in a background drawable and moves the vertical pivot, while getFocusParams aims the focus
 * rectangle at the info area when it is shown. The card registers itself as inner item listener to
 * restyle ShopItemButton children, and it claims only the four arrow keys.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.zalriria.common.util.TvBuyLog;
import com.yunos.tv.app.widget.focus.params.FocusRectParams;
import com.yunos.tvbuyview.R;

public class HItemFocusLayout  extends InnerFocusLayout implements InnerFocusLayout.OnInnerItemSelectedListener {

    private View focusBgView, infoLayout, firstFocusView;
    private Drawable focusBgDrawable;
    private Rect customPaddingRect;
    public HItemFocusLayout(Context context) {
        super(context);
        initLayout();
    }

    public HItemFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public HItemFocusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    @Override
    protected void onFinishInflate() {
        // Runs before the superclass so the views are found and the highlight background starts
        // fully transparent; only setScaleY raises its alpha.
        infoLayout = findViewById(R.id.tvtao_shop_item_info_layout);
        focusBgView = findViewById(R.id.v_focus_bg);
        if(focusBgView != null) {
            focusBgDrawable = focusBgView.getBackground();
            if(focusBgDrawable != null) {
                focusBgDrawable.setAlpha(0);
            }
        }
        super.onFinishInflate();
    }

    public void setCustomerPaddingRect(Rect rect){
        customPaddingRect = rect;
    }

    public void setFirstFocusView(View view) {
        firstFocusView = view;
    }

    @Override
    protected View getFirstFocusView() {
        return firstFocusView;
    }

    /**
     * Uses the info layout's bounds mapped into this view's coordinates when it is visible,
     * otherwise its own; custom padding then shrinks the rectangle. Example: 0,0,300,200 with
     * padding 10 on every side gives 10,10,290,190.
     */
    @Override
    public FocusRectParams getFocusParams() {
        Rect rect = new Rect();
        if(infoLayout != null && infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.getFocusedRect(rect);
            offsetDescendantRectToMyCoords(infoLayout, rect);
        }else {
            getFocusedRect(rect);
        }
        if(customPaddingRect != null) {
            rect.left += customPaddingRect.left;
            rect.top += customPaddingRect.top;
            rect.right -= customPaddingRect.right;
            rect.bottom -= customPaddingRect.bottom;
        }
        focusRectParams.set(rect, 0.5f, 0.5f);
        return focusRectParams;
    }

    @Override
    public boolean isScale() {
        return true;
    }
    /**
     * Alpha and pivot both follow (scale - 1) / 0.08000004. Scale 1.0 gives alpha 0 and pivot 0;
     * 1.04 gives alpha about 127 and half of height plus dp_50; 1.08 gives 255 and the full
     * distance.
     */
    @Override
    public void setScaleY(float scale) {
        if(focusBgDrawable != null) {
            focusBgDrawable.setAlpha((int) ((scale - 1) / 0.08000004f * 255 + 0.5f));
        }

        setPivotY((scale - 1) / 0.08000004f * (getHeight()+getResources().getDimension(R.dimen.dp_50)));
        super.setScaleY(scale);
    }

    private void initLayout(){
        firstFocusView = null;
        setOnInnerItemSelectedListener(this);
        // Posted so it runs after layout, when getWidth returns the real width; pivot X then sits
        // at the horizontal centre.
        post(new Runnable() {
            @Override
            public void run() {
                TvBuyLog.i("HItemFocusLayout", "width = " + getWidth());
                setPivotX(getWidth()/2);
            }
        });
    }

    @Override
    public void onInnerItemSelected(View view, boolean selected, View lastSelectedView) {
        if (view instanceof ShopItemButton) {
            if (selected) {
                view.setBackgroundResource(R.drawable.tvtao_button_chose_focuse_bg);
                ((ShopItemButton) view).setTextColor(getResources().getColor(R.color.text_color_white));
            } else {
                view.setBackgroundResource(R.drawable.tvtao_button_shape);
                ((ShopItemButton) view).setTextColor(getResources().getColor(R.color.text_color_normal));
            }
        }
    }

    /**
     * Answers false for every key other than the four arrows, enter included.
     */
    @Override
    public boolean canHandleKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }
}
