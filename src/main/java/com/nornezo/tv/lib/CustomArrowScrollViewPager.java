/*
 * Intercepts left and right arrow keys in a ViewPager when focus inside it cannot move: the first
 * blocked press shakes the focused view, or the view an IShockView names, may show a direction
 * tip, and sets a pending flag for 1.5 seconds. A second press on the same shaken view while
 * pending goes to ViewPager's own arrow handling, as do vertical keys and moves focus can make.
 * The flag is cleared by a delayed post or when a page is selected.
 */
package com.nornezo.tv.lib;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.nornezo.tv.R;
import com.nornezo.tv.util.ToastManager;

import sta.util.PreferenceHelper;

/**
 * 左右方向键无法移动焦点时抖动当前view，并提示左右切换
 */
public class CustomArrowScrollViewPager extends ViewPager {

    private final int focusDelayMillis = 1500;
    private View shockedView = null;
    /**
     * While true, a further horizontal press on shockedView is handed to ViewPager instead of
     * shaking again.
     */
    private boolean scrollPending = false; // 翻页中状态
    /**
     * Set only on the plain shake-and-tip path, not for IShockView views; used to decide whether
     * to cancel the tip.
     */
    private int lastDirection = -1;

    public CustomArrowScrollViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CustomArrowScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addPageListener();
    }

    private void addPageListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                scrollPending = false; // Host滚动后恢复此标志
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean arrowScroll(int direction) {
        View currView = findFocus();
        if(currView != null && currView != this){
            boolean isInHost = false;
            // Focus that is not a descendant of this pager gets the default handling.
            for (ViewParent viewParent = currView.getParent(); viewParent instanceof ViewGroup; viewParent = viewParent.getParent()) {
                if(viewParent == this){
                    isInHost = true;
                    break;
                }
            }
            if(!isInHost) return super.arrowScroll(direction);

            View nextFocus = FocusFinder.getInstance().findNextFocus(this, currView, direction);

            // The repeat case cancels the tip first when focus still cannot move in the same
            // direction; shockedView is cleared either way.
            if (!(direction == FOCUS_LEFT || direction == FOCUS_RIGHT) || (scrollPending && currView == shockedView)) {
                if (scrollPending && lastDirection == direction && (nextFocus == null || currView == nextFocus)) { //焦点仍未变化，取消之前显示的提示
                    ToastManager.getInstance().cancel();
                }
                shockedView = null;
                return super.arrowScroll(direction);
            }

            if (nextFocus != null && currView != nextFocus) { //焦点可以移动，交给系统处理
                shockedView = null;
                return super.arrowScroll(direction);
            }

            // A focused play_view is neither shaken nor tipped, yet the press is still consumed
            // and the pending flag still set.
            if (currView.getId() != R.id.play_view) {
                if (currView instanceof IShockView) {
                    View shockView = ((IShockView) currView).getShockView(currView);
                    shockedView = currView;
                    if (shockView != null) {
                        ShakeAnimator.createShake(shockView).start();
                    }
                } else {
                    lastDirection = direction;
                    showDirectionTips(direction);
                    shockedView = currView;
                    ShakeAnimator.createShake(currView).start();
                }
            }
            scrollPending = true;
            // Each blocked press posts its own reset; onPageSelected may clear the flag sooner.
            postDelayed(() -> clearScrollPending(), 1500L);
            return true;
        }
        return super.arrowScroll(direction);
    }

    private void clearScrollPending() {
        scrollPending = false;
    }

    private void showDirectionTips(int direction){
		// Stored -1 becomes 1, 1 becomes 2, and 2 stops the tip, so starting from -1 the tip shows
		// on two blocked presses; any other stored value shows it unchanged.
		int count = PreferenceHelper.getInt(getContext(), null, "Switch_Left_Right_Tips");
        if(-1 == count){
            PreferenceHelper.put(getContext(),null, "Switch_Left_Right_Tips", 1);
        } else if(1 == count){
            PreferenceHelper.put(getContext(),null, "Switch_Left_Right_Tips",2);
        } else if(2 == count) return;

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        if(direction == View.FOCUS_LEFT){
            spannableString = new SpannableStringBuilder(getResources().getString(R.string.switch_Left_Tips));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28));
            // Colours the characters at indices 3 and 4 of the tip text.
            spannableString.setSpan(foregroundColorSpan,3, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if(direction == View.FOCUS_RIGHT){
            spannableString = new SpannableStringBuilder(getResources().getString(R.string.switch_Right_Tips));
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffca28));
            spannableString.setSpan(foregroundColorSpan,3, 5, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // setText with the spannable restores the colour that the String passed to makeText lacks.
        Toast mToast = Toast.makeText(getContext(), spannableString.toString(), Toast.LENGTH_LONG);
        mToast.setText(spannableString);
        ToastManager.getInstance().showFor(mToast, 5000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
    }
}
