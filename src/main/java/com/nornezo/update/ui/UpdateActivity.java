/*
 * Shows the update description with yes and no buttons, then settles the ConfirmAction that
 * UpdatePromptListener stored in its static pendingConfirm. Each button resolves that action at
 * most once. It then clears the field, so a later tap or a second screen cannot resolve it again,
 * and closes the activity.
 */
package com.nornezo.update.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nornezo.update.R;

public class UpdateActivity extends Activity {
    TextView yesButton,noButton,messageView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initViews();
        showUpdateInfo();
    }

    private void initViews() {
        yesButton = findViewById(R.id.update_yes);
        noButton = findViewById(R.id.update_no);
        messageView = findViewById(R.id.update_msg);
    }

    private void showUpdateInfo(){
        Intent it = getIntent();
        String desc = it.getStringExtra("desc");
        if (TextUtils.isEmpty(desc)){
            // A missing or empty desc extra falls back to a fixed three-item note.
            desc = "1. 优化使用体验。\n2. 加快播放速度。\n3. 修改部分BUG。";
        }
        messageView.setText(desc);
        // code为2时不提供“否”选项
        if (it.getIntExtra("code", 1) == 2){
            noButton.setVisibility(View.GONE);
            findViewById(R.id.dummy).setVisibility(View.GONE);
        }
        yesButton.requestFocus();
    }

    public void onNo(View v){
        if (UpdatePromptListener.pendingConfirm != null){
            UpdatePromptListener.pendingConfirm.cancel();
            UpdatePromptListener.pendingConfirm = null;
        }
        finish();
    }

    public void onYes(View v){
        if (UpdatePromptListener.pendingConfirm != null){
            // process receives null rather than an UpdateConfig.
            UpdatePromptListener.pendingConfirm.process(null);
            UpdatePromptListener.pendingConfirm = null;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // When the no button is hidden (code 2), back does nothing and the prompt can only be left
        // through yes. Otherwise back acts as no.
        if (noButton.getVisibility() != View.GONE) {
            onNo(noButton);
        }
    }
}
