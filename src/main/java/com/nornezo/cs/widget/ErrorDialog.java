/*
 * Shows a dialog with a title, a text from AppUtil.getChickenSoup and up to two buttons chosen by
 * key. The position pos (1 or 2) drives both the highlight in setFocus and which listener doBtn
 * calls. Left and right keys flip pos, and Enter or D-pad center confirms. initView inflates the
 * views from the constructors, so setters and mBuilder methods can change them before the dialog
 * is shown; onCreate only attaches the inflated view as content.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

public class ErrorDialog extends Dialog {

    private Context context;
    /**
     * Number of buttons shown: 0 hides both, 1 shows btn1 only, 2 shows both; setBtnView leaves
     * visibility unchanged for any other value.
     */
    protected int btnNum;  //按钮数量

    protected String btnName1;
    protected String btnName2;
    protected String btnName3;
    protected String title;
    protected String message;

    protected View view;
    protected TextView tvTitle;
    protected TextView tvChickenSoup;
    protected TextView btn1;
    protected TextView btn2;

    /**
     * Currently selected button, 1 or 2; starts on btn1.
     */
    protected int pos = 1;
    /**
     * Position whose confirmation keeps the dialog open. The default -1 matches neither 1 nor 2,
     * so every confirm dismisses.
     */
    protected int feedBackPos = -1;

    protected ErrorDialog(Context context) {
        super(context, R.style.error_dialog);
        this.context = context;
        initView(context);
    }

    protected ErrorDialog(Context context, int btnNum, String btnName1, String btnName2, String title, String message) {
        super(context, R.style.error_dialog);
        this.context = context;
        this.btnNum = btnNum;
        this.title = title;
        this.message = message;
        this.btnName1 = btnName1;
        this.btnName2 = btnName2;
        initView(context);
        setTitle(title);
        setMessage(message);
        setBtnView();
    }

    /**
     * After feedBack(2), confirming btn2 still calls its listener but leaves the dialog showing.
     */
    public void feedBack(int pos) {
        this.feedBackPos = pos;
    }

    protected void initView(Context context) {
        view = getLayoutInflater().inflate(R.layout.dialog_error, null);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvChickenSoup = (TextView) view.findViewById(R.id.tvChickenSoup);
        tvChickenSoup.setText(AppUtil.getChickenSoup(context));
        btn1 = (TextView) view.findViewById(R.id.btn1);
        btn2 = (TextView) view.findViewById(R.id.btn2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);

    }

    /**
     * Moves focus to the chosen button, marks it selected and yellow, and turns the other white
     * and unselected; any pos other than 1 or 2 changes nothing.
     */
    protected void setFocus(int pos) {
        int btnFontSize = context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.s_32sp);
        int btnFontSizeOld = context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.s_24sp);
        switch (pos) {
            case 1:
                btn1.requestFocus();
                btn1.setSelected(true);
                btn1.setTextColor(0xFFFFFF00);
                btn2.setTextColor(0xFFFFFFFF);
                btn2.setSelected(false);
                break;
            case 2:
                btn2.requestFocus();
                btn2.setSelected(true);
                btn2.setTextColor(0xFFFFFF00);
                btn1.setTextColor(0xFFFFFFFF);
                btn1.setSelected(false);
                break;
            default:
                break;
        }
    }

    protected void setBtnView() {
        // The highlight is applied before visibility changes, so with btnNum 0 the highlighted
        // btn1 is then hidden.
        setFocus(pos);
        switch (btnNum) {
            case 0:
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                break;
            case 1:
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.GONE);
                btn1.setText(btnName1);
                break;
            case 2:
                btn1.setVisibility(View.VISIBLE);
                btn2.setVisibility(View.VISIBLE);
                btn1.setText(btnName1);
                btn2.setText(btnName2);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left and right both toggle between 1 and 2, unless only one button is shown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // pos stays on 1 only when btnNum is 1; with zero or two buttons it moves to 2.
                if (pos == 1 && btnNum != 1) {
                    pos = 2;
                    setFocus(pos);
                } else if (pos == 2) {
                    pos = 1;
                    setFocus(pos);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (pos == 1 && btnNum != 1) {
                    pos = 2;
                    setFocus(pos);
                } else if (pos == 2) {
                    pos = 1;
                    setFocus(pos);
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Always returns true, so the key is consumed even when no listener is set.
                return doBtn();

        }
        return super.onKeyDown(keyCode, event);
    }

    protected OnClickListener OnBtn1ClickListener;
    protected OnClickListener OnBtn2ClickListener;
    protected OnClickListener OnBtn3ClickListener;

    protected void setOnBtn1ClickListener(OnClickListener OnBtn1ClickListener) {
        this.OnBtn1ClickListener = OnBtn1ClickListener;
    }

    protected void setOnBtn2ClickListener(OnClickListener OnBtn2ClickListener) {
        this.OnBtn2ClickListener = OnBtn2ClickListener;
    }

    protected void setOnBtn3ClickListener(OnClickListener OnBtn3ClickListener) {
        this.OnBtn3ClickListener = OnBtn3ClickListener;
    }

    protected boolean doBtn() {
        if (pos == 1) {
            if (OnBtn1ClickListener != null) {
                // Listeners receive the dialog and pos (1 or 2), not the DialogInterface button
                // constants.
                OnBtn1ClickListener.onClick(this, pos);
            }
            if (feedBackPos != pos) {
                dismiss();
            }
        } else if (pos == 2) {
            if (OnBtn2ClickListener != null) {
                OnBtn2ClickListener.onClick(this, pos);
            }
            if (feedBackPos != pos) {
                dismiss();
            }
        }
        return true;
    }

    /**
     * Re-runs setBtnView, which reapplies the current highlight and the stored button names for
     * the new count.
     */
    protected void setBtnNum(int btnNum) {
        this.btnNum = btnNum;
        setBtnView();
    }

    protected void setBtnName1(String btnName1) {
        this.btnName1 = btnName1;
        btn1.setText(btnName1);
    }

    protected void setBtnName2(String btnName2) {
        this.btnName2 = btnName2;
        btn2.setText("" + btnName2);
    }

    protected void setTitle(String title) {
        this.title = title;
        tvTitle.setText(title);
    }

    protected void setMessage(String message) {
        this.message = message;
        tvTitle.setText(message);
    }

    /**
     * Chained builder over one ErrorDialog, created up front with the one-argument constructor.
     * Each call edits that instance directly, and create returns it as is, so repeated create
     * calls give the same dialog.
     */
    public static class mBuilder {

        private ErrorDialog dialog;

        public mBuilder(Context context) {
            dialog = new ErrorDialog(context);
        }

        public mBuilder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public mBuilder setMessage(String message) {
            dialog.setMessage(message);
            return this;
        }

        /**
         * Shows btn1 alone and also highlights it through setFocus with the current pos.
         */
        public mBuilder addBtn1(String btnName1, OnClickListener OnBtn1ClickListener) {
            dialog.btnNum = 1;
            dialog.btn1.setVisibility(View.VISIBLE);
            dialog.btn2.setVisibility(View.GONE);
            dialog.btn1.setText(btnName1);
            dialog.setFocus(dialog.pos);
            dialog.btn1.setSelected(true);
            dialog.setOnBtn1ClickListener(OnBtn1ClickListener);
            return this;
        }

        /**
         * Shows both buttons but sets only btn2's text and listener, so btn1's text and listener
         * come from an earlier addBtn1 call.
         */
        public mBuilder addBtn2(String btnName2, OnClickListener OnBtn2ClickListener) {
            dialog.btnNum = 2;
            dialog.btn1.setVisibility(View.VISIBLE);
            dialog.btn2.setVisibility(View.VISIBLE);
            dialog.btn2.setText(btnName2);
            dialog.setOnBtn2ClickListener(OnBtn2ClickListener);
            return this;
        }

        public ErrorDialog create() {
            return dialog;
        }

    }


}
