/*
 * A title-less confirmation dialog whose delete button clears one kind of stored record, chosen by
 * the tab position held in the activity-scoped RecordDataModel. Both constructors use the
 * del_dialog style and then build the content in init. The context must be a FragmentActivity
 * because init reaches the view model through it. setMessage works only after init has found the
 * message view, which both constructors guarantee.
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

public class DialogDel extends Dialog {
    private static final String TAG = "DialogDel";
    private TextView delBtn;
    private TextView message;

    /**
     * The themeResId argument is not passed on; the style is always del_dialog.
     */
    public DialogDel(Context context, int themeResId) {
        super(context, R.style.del_dialog);
        init(context);
    }

    public DialogDel(Context context) {
        super(context, R.style.del_dialog);
        init(context);
    }

    public void setMessage(String str) {
        message.setText(str);
    }

    private void init(Context context) {
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_del);
        delBtn = (TextView) findViewById(R.id.delBtn);
        message = (TextView) findViewById(R.id.message);
        // The cast throws for any context that is not a FragmentActivity. The model is scoped to
        // that activity, so it holds the same tab position the record fragments share.
        RecordDataModel mModel = ViewModelProviders.of((FragmentActivity) context).get(RecordDataModel.class);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab 0 clears history, 1 favorites, 2 ordered programs and 3 ordered stars, and
                // any other value clears nothing. A null LiveData or null value falls back to
                // clearing history.
                if (mModel.getTab_pos() != null && mModel.getTab_pos().getValue() != null) {
                    switch (mModel.getTab_pos().getValue()) {
                        case 0:
                            RecordStore.getInstance().clearHistory();
                            break;
                        case 1:
                            RecordStore.getInstance().clearFavorite();
                            break;
                        case 2:
                            RecordStore.getInstance().clearOrderProgram();
                            break;
                        case 3:
                            RecordStore.getInstance().clearOrderStar();
                            break;
                        default:
                            break;
                    }
                } else {
                    RecordStore.getInstance().clearHistory();
                }
                // The dialog closes on every click, whether or not a list was cleared.
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
