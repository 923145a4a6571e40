/*
 * FocusGridView that can pass a left-arrow press on its first column to a
 * GridViewColumnBeginListener and consume the key. On API 19 and above it also reports touch mode
 * whenever it lacks focus. The listener is set through setOnGridViewColumnBeginListener and may be
 * null.
 */
package com.nornezo.widgets.focuswidget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.nornezo.widget.FocusGridView;

public class CustomFocusGridView extends FocusGridView {

    private static final String TAG = "CustomFocusGridView";

    private GridViewColumnBeginListener mGridViewColumnBeginListener;
    public interface GridViewColumnBeginListener {
        public void onColumnBegin();
    }
    public CustomFocusGridView(Context context) {
        super(context);
    }

    public CustomFocusGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The branch needs the two fixed strings to match ignoring case. With 4 columns, positions
        // 0 and 4 give (p+1)%4 == 1, which marks the first column. When the branch is taken the
        // key is consumed even if no listener is set.
        if ("Haier_RTD2968".equalsIgnoreCase("LeTV_MARKET") && (getSelectedItemPosition() + 1) % getNumColumns() == 1
                        && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) { // 最左边列, 操作左键
            if (mGridViewColumnBeginListener != null)
                mGridViewColumnBeginListener.onColumnBegin();
            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean isInTouchMode() {
        if (19 <= Build.VERSION.SDK_INT)
            return !hasFocus() || super.isInTouchMode();
        else
            return super.isInTouchMode();
    }
    public void setOnGridViewColumnBeginListener(GridViewColumnBeginListener gridViewColumnBeginListener){
        mGridViewColumnBeginListener = gridViewColumnBeginListener;
    }

}
