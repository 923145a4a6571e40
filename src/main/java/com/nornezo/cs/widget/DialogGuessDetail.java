/*
 * Builds a title-less dialog in code: a centred message above a row of buttons, with the text and
 * buttons chosen by the type given at construction. Every button only reports to the listener.
 * Confirm buttons pass a fee (0 for the notice types, the stake for a bet) and never dismiss, so
 * the listener must close the dialog. Cancel dismisses by itself only when no listener is set.
 * Type 5 goes through the five-argument constructor, which first runs the plain one and then adds
 * the stake buttons and the message.
 */
package com.nornezo.cs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialogs of a match's betting page, by type: 1 log in first, 2 the balance is short, 3 betting has ended, 4
 * the odds have changed, 5 the bet (balance, the option and its odds, the stakes to choose), 6 the bet is placed.
 * Confirming tells the listener (with the stake chosen for a bet), cancelling tells it too.
 */
public class DialogGuessDetail extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(int fee);

        void onCancel();
    }

    /** The stakes (coins) a bet may take. */
    public static final int[] FEES = {10, 50, 100, 500};

    private final int type;
    private final TextView messageView;
    private final LinearLayout buttons;
    private OnItemClickListener listener;

    public DialogGuessDetail(Context context, int type) {
        this(context, type, null);
    }

    public DialogGuessDetail(Context context, int type, String odds) {
        super(context);
        this.type = type;
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#ee222222"));
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, padding, 0, 0);
        root.addView(buttons);
        setContentView(root);
        // Types 1 to 4 get one confirm button passing fee 0. Type 6 gets only its message, and
        // type 5 and unknown types get no message here.
        switch (type) {
            case 1:
                messageView.setText("登录后才能参与竞猜");
                addButton("去登录", 0);
                break;
            case 2:
                messageView.setText("余额不足，请重新选择投注金额");
                addButton("确定", 0);
                break;
            case 3:
                messageView.setText("比赛已开始，本场竞猜已停止投注");
                addButton("确定", 0);
                break;
            case 4:
                messageView.setText("赔率已变为 " + odds + "，是否继续投注？");
                addButton("继续投注", 0);
                break;
            case 6:
                messageView.setText("投注成功");
                break;
            default:
                break;
        }
        // Type 6 ends with no buttons at all. Type 5 adds its cancel after the stake buttons, so
        // cancel stays last in every dialog that has one.
        if (type != 5 && type != 6) {
            addCancel();
        }
    }

    /** The bet dialog (type 5): the balance, the odds and the name of the option chosen. */
    public DialogGuessDetail(Context context, int type, int balance, String odds, String name) {
        this(context, type, odds);
        // Adds buttons 10, 50, 100 and 500 in that order, each passing its own value to
        // onItemClick.
        for (int fee : FEES) {
            addButton(String.valueOf(fee), fee);
        }
        addCancel();
        setBetData(balance, odds, name);
    }

    public void setBetData(int balance, String odds, String name) {
        // Replaces the whole message, so it can be called again to refresh the balance or odds.
        // For example, 120, "1.85", "Home" gives "Home  赔率 1.85" and then "余额 120，请选择投注金额" on the
        // next line.
        messageView.setText(name + "  赔率 " + odds + "\n余额 " + balance + "，请选择投注金额");
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getType() {
        return type;
    }

    private void addButton(String text, final int fee) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(fee);
                }
            }
        });
        buttons.addView(button);
    }

    private void addCancel() {
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(cancel);
    }
}
