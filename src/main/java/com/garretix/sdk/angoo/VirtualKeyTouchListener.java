/*
 * Makes the virtual key view draggable inside the manager's video container and tells a tap from a
 * drag. DOWN records the grip offset and clears owner.dragged. MOVE repositions the view through
 * its RelativeLayout margins and sets dragged once it really moves. UP then either fires
 * onQIKeyClick or docks the key. The view must sit in a RelativeLayout, since its layout params
 * are cast to that type.
 */
package com.garretix.sdk.angoo;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.garretix.sdk.common.CommonUtils;

final class VirtualKeyTouchListener implements View.OnTouchListener {
  final CloudStreamManager owner;

  VirtualKeyTouchListener(CloudStreamManager manager) {
    this.owner = manager;
  }

  @Override
  public final boolean onTouch(final View view, MotionEvent event) {
    // Raw screen coordinates are used so the values do not shift as the view itself moves under
    // the finger.
    int x = (int) event.getRawX();
    int y = (int) event.getRawY();
    // Masking with 0xFF removes the pointer index, so multi-touch actions compare equal to their
    // base action.
    switch (event.getAction() & 0xFF) {
      case MotionEvent.ACTION_DOWN: {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Stores the offset between the finger and the view's top-left corner, so the view keeps
        // its grip point while dragged.
        owner.dragOffsetX = x - layoutParams.leftMargin;
        owner.dragOffsetY = y - layoutParams.topMargin;
        owner.dragged = false;
        break;
      }
      case MotionEvent.ACTION_UP: {
        if (!owner.dragged) {
          if (owner.callback != null) {
            owner.callback.onQIKeyClick(owner.virtualKeyView);
          }
          break;
        }
        // After a drag, the key slides to the position from computeDockParams. The new layout
        // params are applied only when the animation ends.
        final RelativeLayout.LayoutParams dockParams = CommonUtils.computeDockParams(view, owner.videoContainer);
        view.startAnimation(CommonUtils.createSlideAnimation(dockParams, (RelativeLayout.LayoutParams) view.getLayoutParams(),
            new Animation.AnimationListener() {
          @Override
          public final void onAnimationEnd(Animation animation) {
            view.clearAnimation();
            view.setLayoutParams(dockParams);
          }

          @Override
          public final void onAnimationRepeat(Animation animation) {
          }

          @Override
          public final void onAnimationStart(Animation animation) {
          }
        }));
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Example: a finger at x 500 with dragOffsetX 40 puts the left margin at 460.
        int left = x - owner.dragOffsetX;
        int top = y - owner.dragOffsetY;
        if (left < 0)
          left = 0;
        if (top < 0)
          top = 0;
        // Keeps the view inside the container. Example: container 1080 wide, view 200, left 950
        // gives left 880.
        if (view.getWidth() + left > owner.videoContainer.getWidth())
          left = owner.videoContainer.getWidth() - view.getWidth();
        if (view.getHeight() + top > owner.videoContainer.getHeight())
          top = owner.videoContainer.getHeight() - view.getHeight();
        // dx and dy compare the new spot with the current margins. Example: margin 100 and new
        // left 104 give dx -4, which stays under the threshold.
        int dx = ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin - left;
        int dy = ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin - top;
        // moves of five pixels or less are not treated as a drag
        if (Math.abs(dy) <= 5 && Math.abs(dx) <= 5) {
          break;
        }
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        // Only a move past the threshold sets dragged, so small jitter between DOWN and UP still
        // counts as a tap.
        owner.dragged = true;
        view.setLayoutParams(layoutParams);
        break;
      }
      default:
        break;
    }
    // Consuming every event keeps MOVE and UP coming to this listener after DOWN.
    return true;
  }
}
