/*
 * Frame layout that scrolls its content vertically as the remote's up and down keys move a
 * selection index over child items, whose view ids are their positions. The index starts at 1, and
 * an accumulated offset tracks the scroll. Each step adds or removes the current item's height
 * less a padding, and the final scroll adds one gap per index.
 */
package com.nornezo.tv.page.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.nornezo.module.log.LogManager;
import com.nornezo.tv.R;

public class WheelHome4k extends FrameLayout implements View.OnFocusChangeListener {

    private static final String TAG = "WheelHome4k";
    /**
     * Selection starts at 1, which is the second item.
     */
    private int mSelected = 1;
    private int mMoveLength = 0;
    public WheelHome4k(Context context) {
        super(context);
    }

    public WheelHome4k(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelHome4k(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isItemBack = false;


    /**
     * Field initializers run after the super constructor, so resources are already available here.
     */
    int padding = (int)getResources().getDimension(R.dimen.d_40dp);

int space = (int)getResources().getDimension(R.dimen.d_10dp);

    private int mItemCount;

    public void setItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int selected) {
        this.mSelected = selected;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded for every key event so that resumeView can skip its work when the last key was
        // back.
        isItemBack = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            LogManager.info(TAG, "dispatchKeyEvent: " +  mSelected);
            // Items are looked up by their position used as view id.
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && mSelected > 0){
                View itemView = findViewById(mSelected);
                if(mSelected >= 0 && itemView != null) {
                    // For example, moving up from 2 to 1 past a 300 px item with 40 px padding
                    // lowers the offset by 260, and the scroll then adds one gap for index 1.
                    mMoveLength -= itemView.getMeasuredHeight();
                    mMoveLength += padding;
                    mSelected--;
                    scrollTo(0, mSelected >= 1 ? mMoveLength + space * mSelected:mMoveLength);
                }
            }
            // The count cap stops the selection at the last item; mItemCount defaults to 0, so
            // down never moves until setItemCount is called.
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && mSelected + 1 < mItemCount){
                View itemView = findViewById(mSelected);
                if(mSelected >= 0 && itemView != null) {
                    // For example, from 1 past a 300 px item with 40 px padding, the offset goes
                    // from 0 to 260, the selection becomes 2, and the view scrolls to 260 plus two
                    // gaps.
                    mMoveLength += itemView.getMeasuredHeight();
                    mMoveLength -= padding;
                    mSelected++;
                    scrollTo(0, mSelected >= 1 ? mMoveLength + space * mSelected:mMoveLength);
                }
            }
        }
        // The base dispatch still runs, so focus moves normally alongside this scroll.
        return super.dispatchKeyEvent(event);
    }


    /**
     * Reverses one down step using the selected item's height, unless the last key was back.
     */
    public void resumeView() {

        if (isItemBack) return;

        int measuredHeight = findViewById(mSelected).getMeasuredHeight();
        mMoveLength = mMoveLength - measuredHeight + padding;
        mSelected--;
        scrollTo(0, mSelected >= 1 ? mMoveLength + space * mSelected:mMoveLength);

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    public void scroll() {
        // Scrolls to a negative offset, moving the content down by the 209 dp dimension minus the
        // padding, and leaves the offset and selection unchanged.
        scrollTo(0, -(getResources().getDimensionPixelSize(R.dimen.d_209dp)-padding));
    }
}
