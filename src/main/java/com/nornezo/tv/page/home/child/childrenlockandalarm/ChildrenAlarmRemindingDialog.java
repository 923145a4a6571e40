/*
 * Shows a two-button reminder, rest and continue, driven by the D-pad. Left and right move focus
 * along textViews (rest at 0, continue at 1), focus changes restyle both labels, and centre
 * reports the focused label through OnclickCallBack. setOnclickCallBack must be called before a
 * centre press can have any effect.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;

import java.util.ArrayList;

public class ChildrenAlarmRemindingDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnFocusChangeListener {


    @BindView(R.id.tv_rest)
    TextView tvRest;
    @BindView(R.id.tv_continue)
    TextView tvContinue;
    @BindView(R.id.ll_selections)
    LinearLayout llSelections;
    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.message)
    TextView message;
    private ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Starts at 1 to match tvContinue taking focus in initEvent; the two must change together.
     */
    private int currentFocusIndex = 1;
    private Context context;
    private Typeface fontTypeface;
    private OnclickCallBack onclickCallBack;

    public ChildrenAlarmRemindingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_children_remind);
        ButterKnife.bind(this);
        initFont();
        initEvent();
    }

    /**
     * The typeface is loaded from assets once, kept in a field and applied only to the message
     * text.
     */
    private void initFont() {
        if (fontTypeface == null) {
            fontTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZY4JW.TTF");
        }
        message.setTypeface(fontTypeface);
    }

    private void initEvent() {
        // Focus is requested before the listeners are set and before addViews fills the list, so
        // the first look of continue comes from the layout, not from changeStyle.
        tvContinue.requestFocus();
        tvContinue.setOnFocusChangeListener(this);
        tvRest.setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addViews();
    }

    private void addViews() {
        if (textViews != null) {
            if (textViews.size() > 0) textViews.clear();
            textViews.add(tvRest);
            textViews.add(tvContinue);
        }
    }

    /**
     * Toggles visibility; when shown, the dialog ignores back-cancel and outside touches, so the
     * callbacks decide when it closes.
     */
    public void showDialog() {

        if (this.isShowing()) {
            this.dismiss();

        } else {
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(false);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            show();

        }

    }

    /**
     * Left and right focus the neighbour and then update currentFocusIndex; at either end nothing
     * changes. Example: starting from 1, left focuses rest at 0, and a second left does nothing.
     * Centre is always consumed, even with no callback or with neither label focused.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (currentFocusIndex > 0 && textViews != null && textViews.size() > 0) {
                            textViews.get(currentFocusIndex - 1).requestFocus();
                            currentFocusIndex--;
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (textViews != null && textViews.size() > 0) {
                            if (currentFocusIndex < textViews.size() - 1) {
                                textViews.get(currentFocusIndex + 1).requestFocus();
                                currentFocusIndex++;
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        if (onclickCallBack != null) {
                            if (tvRest != null && tvRest.isFocused()) {
                                onclickCallBack.onclickTvRest();
                            } else if (tvContinue != null && tvContinue.isFocused()) {
                                onclickCallBack.onclickTvContinue();
                            }
                        }
                        return true;
                }
            }
        }
        // Every other key, including back, is consumed while the dialog shows.
        return isShowing();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && textViews != null && textViews.size() > 0 && textViews.contains(v)) {
            changeStyle(v);
        }
    }

    /**
     * The focused label gets dark text and the continue background, and the other gets white text
     * and the rest background, whichever label is focused.
     */
    private void changeStyle(View view) {
        if (textViews != null && textViews.size() > 0) {
            for (TextView textView : textViews) {
                if (view == textView) {
                    textView.setTextColor(Color.parseColor("#301608"));
                    textView.setBackgroundResource(R.drawable.shape_children_continue);
                } else {
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    textView.setBackgroundResource(R.drawable.shape_children_rest);
                }
            }
        }
    }

    public void setOnclickCallBack(OnclickCallBack onclickCallBack) {
        this.onclickCallBack = onclickCallBack;
    }

    /**
     * Implemented by the host; onKey calls the matching method on a centre key-down while that
     * label is focused.
     */
    public interface OnclickCallBack {
        void onclickTvRest();

        void onclickTvContinue();
    }
}
