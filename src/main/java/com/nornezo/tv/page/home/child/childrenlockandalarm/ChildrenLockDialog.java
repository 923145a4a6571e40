/*
 * Shows a full-screen arithmetic quiz that is answered by picking digits with the remote. The
 * caller passes an array with the two operands, the operator, the answer and four candidate
 * digits, then calls showDialog with a mode. onCreate binds the layout, fills in the expression
 * and options, and focuses the first option. Left and right keys move focus through the options.
 * The center key enters the focused digit: one press for a one-digit answer, two presses for a
 * two-digit one. A correct answer notifies the ChildrenLockListener with the stored mode; a wrong
 * one shakes the dialog and clears the field after two seconds.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.tv.R;
import com.nornezo.tv.util.AnimationUtils2;

import java.util.ArrayList;

public class ChildrenLockDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Value given to showDialog and handed back unchanged to onUnLock.
     */
    private int mode;

    private String[] operations;

    /**
     * The four option views in A to D order; currentFocusIndex indexes into this list.
     */
    private ArrayList<TextView> selections = new ArrayList<>();

    /**
     * Index of the focused option, kept in step with focus by the left and right key handling; it
     * stays between 0 and 3 once the list is filled.
     */
    private int currentFocusIndex;

    private Context context;

    /**
     * True while an entered answer is being checked and its delayed result is pending; onKey then
     * consumes every key without acting on it.
     */
    private boolean isMoving;

    private View rootView;

    /**
     * Expected answer text, taken from operations[3]; its length of 1 or 2 decides how many
     * presses an answer takes.
     */
    private String operationResult;

    private ChildrenLockListener childrenLockListener;

    @BindView(R.id.message)
    TextView message;
    @BindView(R.id.tv_operation)
    TextView tvOperation;
    @BindView(R.id.et_operation_result)
    EditText etOperationResult;
    @BindView(R.id.ll_operation)
    LinearLayout llOperation;
    @BindView(R.id.tv_selection_A)
    TextView tvSelectionA;
    @BindView(R.id.tv_selection_B)
    TextView tvSelectionB;
    @BindView(R.id.tv_selection_C)
    TextView tvSelectionC;
    @BindView(R.id.tv_selection_D)
    TextView tvSelectionD;
    @BindView(R.id.ll_selections)
    LinearLayout llSelections;

    /**
     * Replaces the quiz and runs onCreate again, which re-inflates the layout, rebinds the views
     * and rebuilds the option list and focus.
     */
    public void setOperations(String[] operations) {
        this.operations = operations;
        onCreate(null);
    }

    public ChildrenLockDialog(Context context, String[] operations) {
        // FullScreenDialog style; initViews also stretches the window to match the screen.
        super(context, R.style.FullScreenDialog);
        this.operations = operations;
        this.context = context;
    }

    public ChildrenLockListener getChildrenLockListener() {
        return childrenLockListener;
    }

    public void setChildrenLockListener(ChildrenLockListener childrenLockListener) {
        this.childrenLockListener = childrenLockListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_children_lock);
        ButterKnife.bind(this);

        initViews();

        initData();

        initEvent();
    }

    private void initViews() {

        // ll_root is the view that dealWithCenterKey uses for its delayed callbacks and the shake
        // animation.
        rootView = getWindow().getDecorView().findViewById(R.id.ll_root);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    private void initData() {
        // Clears any previous entry so a re-created quiz starts empty.
        etOperationResult.setText("");
        // Nothing is filled when operations is null; otherwise the array needs at least eight
        // entries. For {"3","+","4","7","5","7","9","2"} the expression reads "3 + 4 = ", the
        // answer is "7" and the options show 5, 7, 9 and 2.
        if (operations != null) {
            //operations=A,B,C,D，其中A为操作数1的值，B为操作符，C为操作数2的值。D为操作结果值。
            operationResult = operations[3];
            //设置算式文本
            tvOperation.setText(operations[0] + " " + operations[1] + " " + operations[2] + " = ");

            //第5-8项为候选答案
            tvSelectionA.setText(operations[4]);
            tvSelectionB.setText(operations[5]);
            tvSelectionC.setText(operations[6]);
            tvSelectionD.setText(operations[7]);

            addObjects();
        }
    }

    /**
     * 添加集合中的元素
     */
    private void addObjects() {
        // Clearing first keeps the list at exactly four entries when onCreate runs again through
        // setOperations.
        if (selections != null) {
            if (selections.size() > 0) {
                selections.clear();
            }
            this.selections.add(tvSelectionA);
            this.selections.add(tvSelectionB);
            this.selections.add(tvSelectionC);
            this.selections.add(tvSelectionD);
        }
    }

    private void initEvent() {
        // Reset to 0 to match the focus request on option A below.
        currentFocusIndex = 0;
        tvSelectionA.setOnFocusChangeListener(this);
        tvSelectionB.setOnFocusChangeListener(this);
        tvSelectionC.setOnFocusChangeListener(this);
        tvSelectionD.setOnFocusChangeListener(this);

        // Key events reach onKey through the dialog-level listener rather than through the option
        // views.
        setOnKeyListener(this);

        tvSelectionA.requestFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only a view gaining focus restyles the row, and only if it is one of the four options.
        // Losing focus needs no work because the next focused option repaints all four.
        if (hasFocus) {
            if (selections != null && selections.contains(v)) {
                changeSelectionsStyle(v);
            }
        }
    }

    private void changeSelectionsStyle(View view) {
        if (selections.size() > 0) {
            // The focused option gets dark text on the focus shape; every other option gets white
            // text on the unfocused shape.
            for (TextView selection : selections) {
                if (selection == view) {
                    selection.setTextColor(Color.parseColor("#301608"));
                    selection.setBackgroundResource(R.drawable.shape_circle_focus_children);
                } else {
                    selection.setTextColor(Color.parseColor("#ffffff"));
                    selection.setBackgroundResource(R.drawable.shape_circle_unfocus_children);
                }
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Keys are handled only while the dialog is visible and no answer is being checked.
        if (!isMoving && isShowing()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        dealWithCenterKey();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Pre-increment moves the index before the lookup; at index 3 the right
                        // key is not consumed here.
                        if (selections != null && selections.size() > 0 && currentFocusIndex < selections.size() - 1) {
                            selections.get(++currentFocusIndex).requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // At index 0 the left key is not consumed here.
                        if (currentFocusIndex > 0 && selections != null && selections.size() > 0) {
                            selections.get(--currentFocusIndex).requestFocus();
                            return true;
                        }
                        break;
                }
            }
        }
        // Unhandled keys return isMoving. While a result is pending every key, including back, is
        // consumed; otherwise keys fall through to the default dialog handling.
        return isMoving;
    }

    private void dealWithCenterKey() {
        // One-digit answer: a single press on an empty field decides. Example: answer "7" with
        // focus on the option showing 7 puts 7 in the field in white, and the listener fires one
        // second later.
        if (operationResult.length() == 1 && TextUtils.isEmpty(etOperationResult.getText())) {
            isMoving = true;
            if (selections != null && selections.size() > 0 && currentFocusIndex >= 0 && currentFocusIndex < selections.size()) {
                if (operationResult != null && operationResult.equals(selections.get(currentFocusIndex).getText())) {
                    etOperationResult.setTextColor(Color.parseColor("#ffffff"));
                    etOperationResult.setText(selections.get(currentFocusIndex).getText());
                    // isMoving stays true until this runs, so no further input is accepted during
                    // the one-second pause.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(mode);
                            isMoving = false;
                            if (childrenLockListener != null) {
                                childrenLockListener.onUnLock(mode);
                            }
                        }
                    }, 1000);
                } else {
                    Log.d("asdasd", "operationResult=" + operationResult + "selections.get(currentFocusIndex)=" + selections.get(currentFocusIndex).getText() + "  " + operationResult.equals(selections.get(currentFocusIndex).getText()));
                    // Wrong choice: the chosen digit shows in red and the root view shakes. After
                    // two seconds the field is cleared and input is enabled again.
                    etOperationResult.setTextColor(Color.parseColor("#fe3737"));
                    etOperationResult.setText(selections.get(currentFocusIndex).getText());
                    AnimationUtils2.shakeAnimator(rootView).start();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            etOperationResult.setText("");
                            isMoving = false;
                        }
                    }, 2000);
                }
            }
        } else if (operationResult.length() == 2) {
            if (TextUtils.isEmpty(etOperationResult.getText())) {
                if (selections != null && selections.size() > 0 && currentFocusIndex >= 0 && currentFocusIndex < selections.size()) {
                    etOperationResult.setTextColor(Color.parseColor("#ffffff"));
                    etOperationResult.setText(selections.get(currentFocusIndex).getText());
                }
            } else {
                isMoving = true;
                if (selections != null && selections.size() > 0 && currentFocusIndex >= 0 && currentFocusIndex < selections.size()) {
                    // Joins the first digit already in the field with the focused option. Example:
                    // for answer "12", a press on 1 gives "1" and a press on 2 gives "12", which
                    // matches and unlocks after 800 ms.
                    String tempInput = etOperationResult.getText() + "";
                    tempInput += selections.get(currentFocusIndex).getText();
                    if (operationResult != null && etOperationResult != null && operationResult.equals(tempInput)) {
                        etOperationResult.setTextColor(Color.parseColor("#ffffff"));
                        etOperationResult.setText(tempInput);
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showDialog(mode);
                                isMoving = false;
                                if (childrenLockListener != null) {
                                    childrenLockListener.onUnLock(mode);
                                }
                            }
                        }, 800);
                    } else {
                        Log.d("asdasd", "operationResult=" + operationResult + "tempInput=" + tempInput + "  " + operationResult.equals(tempInput));
                        // A mismatch such as "13" for "12" shows both digits in red, shakes, and
                        // clears the whole field after two seconds, so both digits must be entered
                        // again.
                        etOperationResult.setTextColor(Color.parseColor("#fe3737"));
                        etOperationResult.setText(tempInput);
                        AnimationUtils2.shakeAnimator(rootView).start();
                        rootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                etOperationResult.setText("");
                                isMoving = false;
                            }
                        }, 2000);
                    }
                }
            }
        }
    }

    public void showDialog(int mode) {
        // Mode and window setup are applied only while the dialog is hidden; a call while it is
        // showing changes nothing.
        if (!isShowing()) {
            setCanceledOnTouchOutside(false);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.mode = mode;
            show();
        }
    }
}
