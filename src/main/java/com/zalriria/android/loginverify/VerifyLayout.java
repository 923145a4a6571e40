/*
 * Builds a vertical SMS-code form in code, in this order: phone text, numeric code box, count-down
 * text, red error text and a sure button. countDownStart caps the code length and runs a
 * one-second CountDownTimer. While that timer runs, taps on the count-down text are ignored. Once
 * the timer finishes, or sendCodeError stops it, a tap asks the ActionListener to re-verify. The
 * sure button hands the typed code to the listener. countDownTimer is the shared state: it is null
 * exactly when no count-down runs, stopCountDown and onFinish keep it so, and detaching cancels
 * it.
 */
package com.zalriria.android.loginverify;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SMS code form of a login: the masked phone number, the code box, a count-down and the sure button.
 */
public class VerifyLayout extends LinearLayout {
    private final TextView phoneText;
    private final EditText codeEdit;
    private final TextView countDownText;
    private final TextView errorText;
    private final Button sureButton;
    /**
     * Null whenever no count-down runs; the re-verify tap on countDownText relies on that.
     */
    private CountDownTimer countDownTimer;
    /**
     * May be null; every callback checks it, so events before setActionListener are dropped.
     */
    private ActionListener actionListener;

    public interface ActionListener {
        void onSureClick(String code);

        void onCountDownFinish();

        void onReVerifyClick();
    }

    public VerifyLayout(Context context) {
        this(context, null);
    }

    public VerifyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        phoneText = addText(context);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(codeEdit);
        countDownText = addText(context);
        countDownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-verify only after the count-down has ended or been stopped; taps during it do
                // nothing.
                if (countDownTimer == null && actionListener != null) {
                    actionListener.onReVerifyClick();
                }
            }
        });
        errorText = addText(context);
        errorText.setTextColor(Color.RED);
        sureButton = new Button(context);
        sureButton.setText("确定");
        sureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Passes the raw text, which may be empty or short; no length check happens
                    // here.
                    actionListener.onSureClick(codeEdit.getText().toString());
                }
            }
        });
        addView(sureButton);
    }

    /**
     * Appends in call order, which fixes the top-to-bottom order of the rows.
     */
    private TextView addText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        addView(text);
        return text;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPhoneNum(String phone) {
        phoneText.setText(phone);
    }

    /** Counts seconds down; a code is codeLength digits long. */
    public void countDownStart(int seconds, int codeLength) {
        // Cancels any running timer first, so two timers never write countDownText at once.
        stopCountDown();
        errorText.setText(null);
        // Replaces earlier filters; e.g. codeLength 6 stops input after six digits.
        codeEdit.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(codeLength)});
        // Multiplied as long so large seconds cannot overflow int; 60 gives 60000 ms with a tick
        // each second.
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                // Integer division floors, so 59400 ms left shows 59s.
                countDownText.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Cleared before the listener runs, so a tap or a new countDownStart from
                // onCountDownFinish sees no running timer.
                countDownTimer = null;
                countDownText.setText("重新获取");
                if (actionListener != null) {
                    actionListener.onCountDownFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void clearTxt(int codeLength) {
        // Empties the code box only; the length filter and count-down stay as they are.
        codeEdit.setText("");
    }

    public void sendCodeError(int codeLength, String message) {
        // Stops the count-down without calling onCountDownFinish, then shows the retry text so a
        // tap can ask for a new code.
        stopCountDown();
        countDownText.setText("重新获取");
        errorText.setText(message);
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the timer from ticking and calling the listener after the view leaves the window.
        stopCountDown();
    }
}
