/*
 * Lists a component's categories in a RecyclerView above a confirm button and sends each pick made
 * in the list straight to the component's select. The dialog never calls applyChanges or
 * discardChanges itself. Confirm reports the component to onConfirm and closes the dialog, Back
 * reports it to onCancel, and the listener decides what happens to the held picks.
 */
package com.zalriria.tradelink.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalriria.tradelink.bean.MultiOptionComponent;
import com.zalriria.tradelink.view.MultiOptionAdapter;

/**
 * Picks options of a MultiOptionComponent. Confirm hands the component to onConfirm, Back to
 * onCancel; either closes the dialog.
 */
public class MultiOptionPickDialog extends Dialog implements MultiOptionAdapter.OptionSelectListener<Object, Object> {

    public interface OptionPickListener {
        void onConfirm(MultiOptionPickDialog dialog, MultiOptionComponent component);

        void onCancel(MultiOptionPickDialog dialog, MultiOptionComponent component);
    }

    private final MultiOptionAdapter<MultiOptionComponent.Category> adapter = new MultiOptionAdapter<>();
    private MultiOptionComponent component;
    private OptionPickListener optionPickListener;

    public MultiOptionPickDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#ff23222c"));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // A height of 0 with weight 1 makes the list take only the space the button leaves, so the
        // confirm button always stays on screen.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still use the dialog. The component
                // passed is null if setComponent was never called.
                if (optionPickListener != null) {
                    optionPickListener.onConfirm(MultiOptionPickDialog.this, component);
                }
                dismiss();
            }
        });
        root.addView(confirm);
        setContentView(root);
        // Through this listener the adapter reports picks back to onOptionSelected.
        adapter.setListener(this);
    }

    public void setComponent(MultiOptionComponent component) {
        this.component = component;
        // Replaces the component and redraws the whole list, so the dialog can be reused for
        // another component.
        adapter.setComponent(component);
        adapter.notifyDataSetChanged();
    }

    public void setOptionPickListener(OptionPickListener optionPickListener) {
        this.optionPickListener = optionPickListener;
    }

    @Override
    public void onOptionSelected(MultiOptionComponent component, Object category, Object option) {
        // Uses the component that came with the pick, not the stored field.
        component.select(category, option);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onCancel fires on the Back key-down, before the base dialog handles Back; other keys
        // pass straight through to the base dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && optionPickListener != null) {
            optionPickListener.onCancel(this, component);
        }
        return super.onKeyDown(keyCode, event);
    }
}
