/*
 * Runs short view animations: alpha fades, a two-stage pop-in with overshoot, and width
 * expand/collapse. The width changes use a ValueAnimator that rewrites the layout width on each
 * frame. Fades and the pop-in use the view's ViewPropertyAnimator, whose listener persists between
 * calls, so methods pass null to clear it. Text views take their width from measureTextWidth,
 * which is capped at a dimension.
 */
package com.zalriria.tvgame.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalriria.tvgame.R;

public class ViewAnimUtils {

    public static void fadeIn(View view) {
        // Alpha is zeroed before the view becomes visible, so it never shows a frame at full
        // opacity. setListener(null) drops any listener left by an earlier call.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(200).setListener(null);
    }

    /**
     * 脉冲动画: alpha 淡入 + scale 弹出(overshoot)
     */
    public static void pulse(final View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // The pivot uses integer half-size. Before layout the width and height are 0, so the pivot
        // ends up at the top-left corner.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate()
                .alpha(0.9f)
                .scaleX(1.04f)
                .scaleY(1.04f)
                .setDuration(100)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The second stage settles from 0.9/1.04 to 1/1 over another 100 ms, about
                        // 200 ms in total. Clearing the listener stops this end callback from
                        // firing again after the second stage.
                        view.animate()
                                .alpha(1f)
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(100)
                                .setListener(null);
                    }
                });
    }

    /**
     * 淡出 + 组合监听器
     */
    public static void fadeOutWithListener(View view, Animator.AnimatorListener listener) {
        // The listener stays attached after this fade, so a later animate() on the view that sets
        // no listener of its own will call it again.
        view.animate().alpha(0f).setDuration(200).setListener(listener);
    }

    /**
     * 从 0 展开到 targetWidth(dpSize * density)。文字视图自动测量得到内容宽度
     */
    public static void expandWidth(View view, Context context) {
        view.setVisibility(View.VISIBLE);
        float density = context.getResources().getDisplayMetrics().density;
        int targetWidth;
        if (view instanceof TextView) {
            targetWidth = measureTextWidth((TextView) view, context);
        } else {
            // Non-text views expand to 120 dp rounded to the nearest pixel. For example, density
            // 2.0 gives 240.5, which is cast to 240.
            targetWidth = (int) (120 * density + 0.5);
        }
        ValueAnimator animator = createWidthAnimator(view, 0, targetWidth);
        animator.start();
    }

    /**
     * 从当前宽度折叠到 0，完成后隐藏视图
     */
    public static void collapseWidth(final View view, final Context context) {
        int currentWidth;
        if (view instanceof TextView) {
            // Text views collapse from their measured text width, not from their current laid-out
            // width.
            currentWidth = measureTextWidth((TextView) view, context);
        } else {
            currentWidth = view.getWidth();
        }
        ValueAnimator animator = createWidthAnimator(view, currentWidth, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private static int measureTextWidth(TextView view, Context context) {
        int maxWidth = (int) context.getResources().getDimension(R.dimen.dp_126_67);
        TextPaint paint = new TextPaint();
        paint.setTextSize(view.getTextSize());
        // Adds the text width, the horizontal padding and one pixel, truncates, then caps the
        // result. For example, 100.6 + 8 + 8 + 1 = 117.6 becomes 117 unless the cap is smaller.
        float measuredWidth = paint.measureText(view.getText().toString()) + view.getPaddingLeft()
                + view.getPaddingRight() + 1;
        int width = (int) measuredWidth;
        return width > maxWidth ? maxWidth : width;
    }

    private static ValueAnimator createWidthAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The view must already have layout params, for example from a parent.
                // setLayoutParams then requests a new layout on each frame.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = value;
                view.setLayoutParams(lp);
            }
        });
        return animator;
    }

}
