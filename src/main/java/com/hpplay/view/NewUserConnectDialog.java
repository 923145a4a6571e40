/*
 * Builds a full-screen confirmation overlay asking whether a newly seen device may connect, with
 * text in Chinese or English depending on what ResourceUtil reports at construction time. init
 * lays out a centered card holding a title row, a message line and two buttons, then hides the
 * overlay. setDeviceName fills the message, and show reveals the overlay and focuses the first
 * button. A click reports a result id to the registered DialogBtnClickListener and then hides the
 * overlay again. The owner must add the view to a parent and call setDeviceName before showing it,
 * or the message stays empty.
 */
package com.hpplay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hpplay.util.ResourceUtil;
import com.hpplay.util.UIUtils;
import com.squareup.picasso.Picasso;

public class NewUserConnectDialog extends RelativeLayout {
    private String deviceName = "";
    private Context mContext;
    /**
     * Receives 10000 from the first button and 10001 from the second; it may stay null, in which
     * case clicks only hide the overlay.
     */
    private DialogBtnClickListener dialogBtnClickListener;
    /**
     * Read once in init; the title, button and message strings are picked from it, so a later
     * language change only shows in a newly built instance.
     */
    private boolean isChinese = true;
    private TextView msgTxt;
    private Button okBtn;
    private Button cancelBtn;

    public NewUserConnectDialog(Context context) {
        this(context, null);
    }

    public NewUserConnectDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUserConnectDialog(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        init();
    }

    private void init() {
        // A half-transparent black fill (alpha 0x80) covers the overlay's own bounds behind the
        // card.
        setBackgroundColor(Color.parseColor("#80000000"));

        mContext = getContext();
        isChinese = ResourceUtil.getInstance().isChinese();

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The card background is a rounded shape from UIUtils; every size in this layout goes
        // through getRelativeWidth, so all of them follow whatever scaling that helper applies.
        linearLayout.setBackgroundDrawable(UIUtils.getBgDrawable(UIUtils.getRelativeWidth(24), Color.parseColor("#2C83FE")));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centering the wrap-content card in the RelativeLayout keeps it in the middle however
        // long the message grows.
        layoutParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, layoutParams);

        LinearLayout linearLayout_Title = new LinearLayout(mContext);
        linearLayout_Title.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_Title.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams_Title = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams_Title.topMargin = UIUtils.getRelativeWidth(44);
        linearLayout.addView(linearLayout_Title, layoutParams_Title);

        ImageView imageView_title = new ImageView(mContext);
        // Picasso loads the icon asynchronously from the app's assets, so the title row may
        // briefly show an empty 42-unit square before the image arrives.
        Picasso.with(mContext).load("file:///android_asset/user_new_tip.png").into(imageView_title);

        LinearLayout.LayoutParams layoutParams_image = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(42), UIUtils.getRelativeWidth(42));
        linearLayout_Title.addView(imageView_title, layoutParams_image);

        TextView textView_title = new TextView(mContext);
        textView_title.setTextColor(Color.WHITE);
        textView_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(40));
        textView_title.setText(isChinese ? "温馨提示" : "Tips");

        LinearLayout.LayoutParams layounParamsTitle = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layounParamsTitle.leftMargin = UIUtils.getRelativeWidth(9);
        linearLayout_Title.addView(textView_title, layounParamsTitle);

        msgTxt = new TextView(mContext);
        msgTxt.setTextColor(Color.WHITE);
        msgTxt.setGravity(Gravity.CENTER);
        msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(32));

        LinearLayout.LayoutParams layoutParams_txt = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams_txt.topMargin = UIUtils.getRelativeWidth(21);
        layoutParams_txt.bottomMargin = UIUtils.getRelativeWidth(37);
        // The message wraps to its own width, so its width plus these 45-unit side margins, or the
        // button row if that is wider, sets the card's width.
        layoutParams_txt.leftMargin = layoutParams_txt.rightMargin = UIUtils.getRelativeWidth(45);
        linearLayout.addView(msgTxt, layoutParams_txt);

        LinearLayout linearLayout_btns = new LinearLayout(mContext);
        linearLayout_btns.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams_btns = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams_btns.bottomMargin = UIUtils.getRelativeWidth(44);
        // The row is two 272-unit buttons, a 22-unit gap and two 50-unit side margins, 666 units
        // in all, which is the card's minimum width.
        layoutParams_btns.leftMargin = layoutParams_btns.rightMargin = UIUtils.getRelativeWidth(50);
        linearLayout.addView(linearLayout_btns, layoutParams_btns);

        okBtn = new Button(mContext);
        okBtn.setText(isChinese?"允许": "Yes");
        okBtn.setTextColor(Color.WHITE);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        // Both flags let the buttons hold focus even in touch mode, which show relies on when it
        // calls requestFocus.
        okBtn.setFocusable(true);
        okBtn.setFocusableInTouchMode(true);
        okBtn.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(8, Color.parseColor("#4cffffff")));

        LinearLayout.LayoutParams layoutParams_ok = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(272), UIUtils.getRelativeWidth(74));
        linearLayout_btns.addView(okBtn, layoutParams_ok);

        cancelBtn = new Button(mContext);
        cancelBtn.setText(isChinese?"不允许": "No");
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.getRelativeWidth(30));
        cancelBtn.setFocusable(true);
        cancelBtn.setFocusableInTouchMode(true);
        cancelBtn.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(8, Color.parseColor("#4cffffff")));

        LinearLayout.LayoutParams layoutParams_cancel = new LinearLayout.LayoutParams(UIUtils.getRelativeWidth(272), UIUtils.getRelativeWidth(74));
        layoutParams_cancel.leftMargin = UIUtils.getRelativeWidth(22);
        linearLayout_btns.addView(cancelBtn, layoutParams_cancel);

        // Starts hidden; only show makes it visible.
        setVisibility(GONE);

        // One listener serves both buttons: the focused one turns white with black text and the
        // other stays translucent with white text, so the current choice is visible without touch.
        OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                v.setBackgroundDrawable(UIUtils.getRelativeBgDrawable(8, Color.parseColor(hasFocus?"#ffffff":"#4cffffff")));
                ((Button) v).setTextColor(Color.parseColor(hasFocus?"#000000":"#ffffff"));
            }
        };
        okBtn.setOnFocusChangeListener(onFocusChangeListener);
        cancelBtn.setOnFocusChangeListener(onFocusChangeListener);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility check drops clicks that arrive after the overlay was hidden, so
                // they do not reach the listener again.
                if(getVisibility() == VISIBLE) {
                    if(dialogBtnClickListener != null) {
                        dialogBtnClickListener.onDialogBtnClicked(10000);
                    }
                    // The listener runs before the hide, so it still sees the overlay visible and
                    // can remove it first.
                    dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getVisibility() == VISIBLE) {
                    if(dialogBtnClickListener != null) {
                        dialogBtnClickListener.onDialogBtnClicked(10001);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Stores the name and rebuilds the whole two-line message at once; a null name is joined in as
     * the text "null" by string concatenation.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        if(isChinese) {
            msgTxt.setText("有新设备(" + deviceName + ")连接您的电视\n是否允许?");
        } else {
            msgTxt.setText("There is a new device(" + deviceName + ")connecting to your TV\nDo you agree？?");
        }
    }

    /**
     * Moving focus to the first button makes it the default choice and fires the focus listener
     * when focus changes, so it appears highlighted at once.
     */
    public void show() {
        setVisibility(VISIBLE);
        okBtn.requestFocus();
    }

    /**
     * Reports only this view's own visibility flag, not whether any parent is shown.
     */
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /**
     * Replaces any previous listener; passing null stops result reporting.
     */
    public void setDialogBtnCickListener(DialogBtnClickListener btnClickListener) {
        this.dialogBtnClickListener = btnClickListener;
    }
}
