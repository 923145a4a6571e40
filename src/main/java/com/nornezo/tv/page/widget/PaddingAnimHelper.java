/*
 * Animates the padding of one or more views toward target values at the same time. Callers set the
 * duration and autoPadding, queue items with addPaddingAnimItem, then call startAnim. startAnim
 * builds one int ObjectAnimator per item and plays them together in one AnimatorSet. Each animator
 * drives its item's value property through getValue/setValue, starting from that side's current
 * padding. When the set ends, the listener is told and every item is cleared, so items must be
 * queued again before the next startAnim.
 */
package com.nornezo.tv.page.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PaddingAnimHelper {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Duration in ms, set on the whole AnimatorSet and therefore applied to every child animator.
     */
    private int duration = 200;
    /**
     * When true, each step also sets the opposite side to the negated value. For example, LEFT at
     * 20 gives right padding -20, so the total horizontal padding stays 0 and the content shifts
     * instead of shrinking.
     */
    private boolean autoPadding = false;

    private List<PaddingAnimItem> mAnimItems = new ArrayList<>();
    private AnimatorSet mAnimatorSet;
    private AnimatorListener animatorListener;

    /**
     * One queued animation: the view, the side to change and the target padding in px.
     */
    class PaddingAnimItem {

        private Direction mDirection;
        private View mTargetView;
        private int mValue;

        ObjectAnimator objectAnimator;

        public PaddingAnimItem(View mTargetView, Direction mDirection, int mValue) {
            this.mTargetView = mTargetView;
            this.mDirection = mDirection;
            this.mValue = mValue;
        }

        /**
         * Cancels and detaches any previous animator, so two animators never write the same item.
         * ofInt with a single value animates from the current getValue() to mValue.
         */
        public ObjectAnimator getAnimator() {
            if (objectAnimator != null) {
                objectAnimator.cancel();
                objectAnimator.setTarget(null);
            }

            objectAnimator = ObjectAnimator.ofInt(this, "value", mValue);
            objectAnimator.setInterpolator(new LinearInterpolator());
            return objectAnimator;
        }

        /**
         * Runs after the set ends and drops the view reference, so finished items no longer hold
         * the view.
         */
        public void clear() {
            objectAnimator.cancel();
            objectAnimator.setTarget(null);
            mTargetView = null;
        }

        public int getValue() {
            switch (mDirection) {
                case LEFT:
                    return mTargetView.getPaddingLeft();
                case TOP:
                    return mTargetView.getPaddingTop();
                case RIGHT:
                    return mTargetView.getPaddingRight();
                case BOTTOM:
                    return mTargetView.getPaddingBottom();
            }

            return mTargetView.getPaddingLeft();
        }

        public void setValue(int value) {
            // Reads all four paddings, so setPadding keeps the sides this direction does not
            // touch.
            int left = mTargetView.getPaddingLeft(), top = mTargetView.getPaddingTop(),
                    right = mTargetView.getPaddingRight(), bottom = mTargetView.getPaddingBottom();
            switch (mDirection) {
                case LEFT:
                    left = value;
                    if (autoPadding) {
                        right = -value;
                    }
                    break;
                case TOP:
                    top = value;
                    if (autoPadding) {
                        bottom = -value;
                    }
                    break;
                case RIGHT:
                    right = value;
                    if (autoPadding) {
                        left = -value;
                    }
                    break;
                case BOTTOM:
                    bottom = value;
                    if (autoPadding) {
                        top = -value;
                    }
                    break;
            }

            mTargetView.setPadding(left, top, right, bottom);
        }
    }

    public PaddingAnimHelper withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public PaddingAnimHelper autoPadding(boolean autoPadding) {
        this.autoPadding = autoPadding;
        return this;
    }

    public PaddingAnimHelper addPaddingAnimItem(View view, Direction direction, int toValue) {
        mAnimItems.add(new PaddingAnimItem(view, direction, toValue));
        return this;
    }

    public void startAnim() {
        // A reused set has its old listeners removed before cancel. Otherwise cancel's end
        // callback would run endAnim and wipe the items just queued, and listeners would pile up
        // across runs.
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        } else {
            mAnimatorSet = new AnimatorSet();
        }

        mAnimatorSet.setInterpolator(new LinearInterpolator());
        mAnimatorSet.setDuration(duration);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animatorListener != null) {
                    animatorListener.onAnimationEnd();
                }
                endAnim();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < mAnimItems.size(); ++i) {
            animators.add(mAnimItems.get(i).getAnimator());
        }
        // All item animators start together and share the set's duration and linear interpolator.
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
    }

    private void endAnim() {
        for (PaddingAnimItem animItem : mAnimItems) {
            animItem.clear();
        }
        mAnimItems.clear();
    }

    public interface AnimatorListener {
        void onAnimationEnd();
    }

    public void setAnimatorListener(AnimatorListener listener) {
        this.animatorListener = listener;
    }
}
