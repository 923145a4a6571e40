/*
 * A title-less confirmation dialog with a delete and a cancel button, for records of type 1.
 * Whether it targets history or favorites depends only on the context being a KidsHisActivity:
 * that case asks about and deletes all viewing history, and any other context does the same for
 * favorites. The context must also be a FragmentActivity for the view model lookup.
 */
package com.nornezo.tv.page.userrecord.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.nornezo.tv.R;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.page.userrecord.model.RecordDataModel;
import com.nornezo.tv.page.userrecord.view.activity.KidsHisActivity;

public class DialogDelKids extends Dialog {
    private static final String TAG = "DialogDelKids";
    private TextView delBtn;
    private TextView delCancle;
    private TextView message;

    public DialogDelKids(Context context, int themeResId) {
        super(context, R.style.del_dialog);
        init(context);
    }

    public DialogDelKids(Context context) {
        super(context, R.style.del_dialog);
        init(context);
    }

    private void init(Context context) {
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_del_kids);
        delBtn = (TextView) findViewById(R.id.delBtn);
        delCancle = (TextView) findViewById(R.id.delCancle);
        message = (TextView) findViewById(R.id.message);
        // The same instanceof test is repeated in the click handler, so the prompt and the action
        // always name the same list.
        if (context instanceof KidsHisActivity) {
            message.setText("确认\u522a除全部观看历史?");
        } else {
            message.setText("确认\u522a除全部收藏?");
        }
        // The cast throws for a context that is not a FragmentActivity.
        RecordDataModel model = ViewModelProviders.of((FragmentActivity) context).get(RecordDataModel.class);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof KidsHisActivity) {
                    // Type 1 is passed for either list, and no tab position is consulted.
                    RecordStore.getInstance().deleteHistoryByType(1);
                } else {
                    RecordStore.getInstance().deleteFavoriteByType(1);
                }
                dismiss();
            }
        });
        // Cancel only dismisses and leaves stored records untouched.
        delCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
