/*
 * A focus manager that lets an inner horizontal or vertical list consume key presses before the
 * usual focus handling. It also turns upward focus moves that would land on the login button
 * toward a visible close button.
 */
package com.yunos.tvbuyview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.yunos.tv.app.widget.focus.FocusPositionManager;
import com.yunos.tvbuyview.R;

public class ShopFocusPositionManager extends FocusPositionManager {

    private String tag = "ShopFocusPositionManager";

    public ShopFocusPositionManager(Context context) {
        super(context);
    }
    public ShopFocusPositionManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopFocusPositionManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View currentFocused = getFocused();
        // If handleKeyDown returns true, handling ends here. A false result, or any other kind of
        // focused view, falls through to FocusPositionManager.onKeyDown.
        if(currentFocused instanceof InnerFocusHListView ){
            if(((InnerFocusHListView) currentFocused).handleKeyDown(keyCode,event)){
                return true;
            }
        }else if(currentFocused instanceof InnerFocusListView){
            if(((InnerFocusListView) currentFocused).handleKeyDown(keyCode,event)){
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View focusSearch(View focused, int direction) {

        // The redirect applies only to upward moves whose normal target is the login view.
        // btn_close is looked up under this manager each time, and a missing, INVISIBLE or GONE
        // button keeps the normal target.
        View view =  super.focusSearch(focused, direction);
        if (view != null) {
            // Moving up onto the login button prefers the close button when it is shown
            if (direction == FOCUS_UP && view.getId() == R.id.zalriRiaLogin) {
                View buttonView = findViewById(R.id.btn_close);
                if (buttonView != null && buttonView.getVisibility() == View.VISIBLE) {
                    return buttonView;
                }
            }
        }

        return view;
    }

}
