/*
 * Animates view margins: callers queue items with addMarginAnimItem, optionally set duration and
 * interpolator, then call startAnim, which plays all queued item animators together in one
 * AnimatorSet. Each item drives a reflective "value" property whose setter writes one margin into
 * the target's MarginLayoutParams and reapplies them. When the set ends, the external listener
 * fires and endAnim snaps each item to its final margin and empties the queue, so items must be
 * added again before the next start. isRunning is true from the set's start until endAnim.
 */
package com.nornezo.tv.page.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

public class MarginAnimHelper {
    public static enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Milliseconds; set on the whole AnimatorSet, which overrides the durations of the item
     * animators.
     */
    private int duration = 200;
    private TimeInterpolator mTimeInterpolator = new LinearInterpolator();
    private List<MarginAnimItem> mAnimItems = new ArrayList<>();
    private AnimatorSet mAnimatorSet;
    private boolean isRunning = false;
    private AnimatorListener animatorListener;

    public MarginAnimHelper withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public MarginAnimHelper withInterpolator(TimeInterpolator interpolator) {
        this.mTimeInterpolator = interpolator;
        return this;
    }

    public MarginAnimHelper addMarginAnimItem(View targetView, Direction direction, int MarginValue) {
        mAnimItems.add(new MarginAnimItem(targetView, direction, MarginValue));
        return this;
    }

    public void startAnim() {
        // Listeners are removed before cancel because cancelling also fires onAnimationEnd; the
        // old listener would otherwise run endAnim and wipe the items just queued for this run.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        } else {
            mAnimatorSet = new AnimatorSet();
        }
        mAnimatorSet.setInterpolator(mTimeInterpolator);
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isRunning = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd();
                }
                // The external callback fires first, then endAnim writes the final margins and
                // empties the queue.
                endAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < mAnimItems.size(); i++) {
            animators.add(mAnimItems.get(i).getAnimator());
        }
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
    }

    public void endAnim() {
        for (MarginAnimItem item : mAnimItems) {
            item.clear();
        }
        mAnimItems.clear();
        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setAnimatorListener(AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    static class MarginAnimItem {
        private View mTargetView;
        ObjectAnimator objectAnimator;
        private int mValue;
        private Direction mDirection;

        public MarginAnimItem(View targetView, Direction direction, int MarginValue) {
            this.mTargetView = targetView;
            this.mDirection = direction;
            this.mValue = MarginValue;
        }

        public ObjectAnimator getAnimator() {
            // An earlier animator of this item is stopped and detached, so two animators never
            // write the same margin.
            if (objectAnimator != null) {
                objectAnimator.cancel();
                objectAnimator.setTarget(null);
            }
            // Given one value, the animator reads its start from getValue, ends at mValue and
            // calls setValue by reflection on each frame; inside the AnimatorSet the set's
            // interpolator replaces this one.
            objectAnimator = ObjectAnimator.ofInt(this, "value", mValue);
            objectAnimator.setInterpolator(new LinearInterpolator());
            return objectAnimator;
        }

        public void clear() {
            objectAnimator.cancel();
            objectAnimator.setTarget(null);
            // Writes the target margin directly, so the view ends there even if cancelled midway,
            // then drops the view so later setValue calls do nothing.
            setValue(mValue);
            mTargetView = null;
        }

        public int getValue() {
            // The target's layout params must be MarginLayoutParams, or the cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams MarginLayoutParams = (ViewGroup.MarginLayoutParams) mTargetView.getLayoutParams();
            int value = 0;
            switch (mDirection) {
                case LEFT:
                    value = MarginLayoutParams.leftMargin;
                    break;
                case TOP:
                    value = MarginLayoutParams.topMargin;
                    break;
                case RIGHT:
                    value = MarginLayoutParams.rightMargin;
                    break;
                case BOTTOM:
                    value = MarginLayoutParams.bottomMargin;
                    break;
                default:
                    value = MarginLayoutParams.leftMargin;
                    break;
            }
            return value;
        }

        @Keep
        public void setValue(int value) {
            // Null after clear(), so frames that arrive after cleanup are ignored.
            if (mTargetView == null){
                return;
            }
            ViewGroup.MarginLayoutParams MarginLayoutParams = (ViewGroup.MarginLayoutParams) mTargetView.getLayoutParams();
            switch (mDirection) {
                case LEFT:
                    MarginLayoutParams.leftMargin = value;
                    break;
                case TOP:
                    MarginLayoutParams.topMargin = value;
                    break;
                case RIGHT:
                    MarginLayoutParams.rightMargin = value;
                    break;
                case BOTTOM:
                    MarginLayoutParams.bottomMargin = value;
                    break;
                default:
                    MarginLayoutParams.leftMargin = value;
                    break;
            }
            // Reassigning the params requests a new layout, so the changed margin takes effect.
            mTargetView.setLayoutParams(MarginLayoutParams);
        }
    }

    public interface AnimatorListener {
        void onAnimationEnd();
    }

}
