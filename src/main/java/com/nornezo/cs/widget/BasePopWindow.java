/*
 * Wraps a PopupWindow with a transparent background. setContentView inflates, sizes and measures
 * the layout, and it must run before findViewById, the size getters or showAtLocation, which all
 * use the inflated view. Measuring up front lets a caller read the popup's width and height to
 * work out the offsets it then passes to showAtLocation.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** A pop-up window over a screen, its content from a layout; it knows its size before it is shown. */
public class BasePopWindow {

    protected final Context context;
    private final PopupWindow popupWindow;
    private View contentView;

    public BasePopWindow(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setContentView(int layoutId, int width, int height, boolean focusable) {
        // Inflating with no parent drops the layout root's own layout params; the width and height
        // set below decide the size.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setFocusable(focusable);
        // WRAP_CONTENT is measured unconstrained, so the content takes its natural size; any other
        // value is an exact pixel size. For example, width 400 with a WRAP_CONTENT height measures
        // 400 wide and as tall as the layout needs.
        contentView.measure(width == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                height == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }

    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public int getPopupWidth() {
        return contentView.getMeasuredWidth();
    }

    public int getPopupHeight() {
        return contentView.getMeasuredHeight();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
