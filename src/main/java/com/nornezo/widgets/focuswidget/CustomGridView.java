/*
 * GridView that can pass a right-arrow press on its last column to a GridViewColumnEndListener and
 * consume the key. On API 19 and above it also reports touch mode whenever it lacks focus. The
 * listener is set through setOnGridViewColumnEndListener.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class CustomGridView extends GridView {

    private static final String TAG = "CustomGridView";

    // 最后一列参数
    private GridViewColumnEndListener mGridViewColumnEndListener;
    public interface GridViewColumnEndListener {
        public void onColumnEnd();
    }
    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean isInTouchMode() {
        if (19 <= Build.VERSION.SDK_INT)
            return !hasFocus() || super.isInTouchMode();
        else
            return super.isInTouchMode();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The branch is taken only if the two fixed strings match ignoring case and a listener is
        // set. With 4 columns, positions 3 and 7 give (p+1)%4 == 0, which marks the last column.
        // In every other case the key goes to GridView.
        if ("Haier_RTD2968".equalsIgnoreCase("LeTV_MARKET") && event.getAction() == KeyEvent.ACTION_DOWN
                && (getSelectedItemPosition() + 1) % getNumColumns() == 0 &&  event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                && mGridViewColumnEndListener != null) { // 最右边列, 操作右键
            mGridViewColumnEndListener.onColumnEnd();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
    public void setOnGridViewColumnEndListener(GridViewColumnEndListener gridViewColumnEndListener){
        mGridViewColumnEndListener = gridViewColumnEndListener;
    }
}
