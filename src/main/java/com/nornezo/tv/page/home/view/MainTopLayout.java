/*
 * Keeps at most one child view marked selected, choosing it by mode index, and starts from the
 * mode saved under "user_mode". setCurrentMode turns a mode into a child index, and selectView
 * moves the selected state from the old child to the new one.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;

import sta.util.PreferenceHelper;

public class MainTopLayout extends ConstraintLayout {

    private View selectedModeView;
    private int mode;

    public MainTopLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public MainTopLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTopLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_top_layout, this);
        // The saved mode is applied without requesting focus, so building the layout does not move
        // focus.
        int userMode = PreferenceHelper.getInt(context, null, "user_mode");
        setCurrentMode(userMode, false);
    }

    /**
     * Selecting the current view again does nothing. Otherwise the previous view is deselected
     * before the new one is marked, so only one stays selected.
     */
    public void selectView(View modeView) {
        if (modeView.equals(selectedModeView))
            return;

        if (selectedModeView != null)
            selectedModeView.setSelected(false);

        selectedModeView = modeView;
        selectedModeView.setSelected(true);
    }

    /**
     * The mode is stored even when it is out of range, but only 0 to childCount-1 changes the
     * selection. With three children, mode 3 leaves the previous selection in place. Focus moves
     * only when requestfocus is true.
     */
    public void setCurrentMode(int mode, boolean requestfocus) {
        this.mode = mode;
        if (this.mode >= 0 && this.mode < getChildCount()) {
            selectView(getChildAt(this.mode));
            if (requestfocus)
                getChildAt(this.mode).requestFocus();
        }
    }

}
