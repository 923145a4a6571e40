/*
 * Hosts the reminder dialog: it shows a ChildrenAlarmRemindingDialog on create and finishes on
 * either choice. Rest routes to "HomeKids" through IntentMap with FLAG_ACTIVITY_CLEAR_TASK, while
 * continue only closes.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

import android.content.Intent;
import android.os.Bundle;

import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;

public class ChildrenAlarmRemindDialogActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_children_alarm_remind_dialog);
        ChildrenAlarmRemindingDialog childrenAlarmRemindingDialog = new ChildrenAlarmRemindingDialog(ChildrenAlarmRemindDialogActivity.this);
        childrenAlarmRemindingDialog.setOnclickCallBack(new ChildrenAlarmRemindingDialog.OnclickCallBack() {
            @Override
            public void onclickTvRest() {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                IntentMap.startIntent(ChildrenAlarmRemindDialogActivity.this.getBaseContext(), intent, "HomeKids", null);
                // Both handlers dismiss the dialog before finish, so its window does not outlive
                // the activity.
                if (childrenAlarmRemindingDialog.isShowing()) {
                    childrenAlarmRemindingDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onclickTvContinue() {
                if (childrenAlarmRemindingDialog.isShowing()) {
                    childrenAlarmRemindingDialog.dismiss();
                }
                finish();
            }
        });
        // The dialog is non-cancelable, so only these callbacks end the activity.
        childrenAlarmRemindingDialog.showDialog();
    }
}
