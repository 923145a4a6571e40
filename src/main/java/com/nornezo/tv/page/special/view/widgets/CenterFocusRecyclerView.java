/*
 * Keeps the focused item of a horizontal or vertical list near the middle while the user moves
 * with the D-pad. When a key is pressed, dispatchKeyEvent finds the focused child's index among
 * the on-screen children and decides whether the next child lies past the centre child. If so, it
 * smooth-scrolls by the gap between the two children's leading edges, then lets RecyclerView move
 * focus as usual. getChildDrawingOrder draws the focused child last so it sits on top of its
 * neighbours. shockAnim runs a shake on a given view, one at a time.
 */
package com.nornezo.tv.page.special.view.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nornezo.tv.lib.ShakeAnimator;
import com.nornezo.tv.page.channel.widget.IRecyclerView;

/**
 * 焦点项滚动居中的
 */

public class CenterFocusRecyclerView extends RecyclerView implements IRecyclerView {




	
	public CenterFocusRecyclerView(Context context) {
		super(context);
		init();
	}

	public CenterFocusRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CenterFocusRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Without this flag RecyclerView never calls the getChildDrawingOrder override below, so
		// the focused child would not be drawn on top.
		setChildrenDrawingOrderEnabled(true);
		// Lets a child draw outside its own bounds, for example while it is shaking or overlapping
		// its neighbours.
		setClipChildren(false);
		setClipToPadding(false);//去掉剪切头
		setHasFixedSize(true);
		setItemAnimator(null);
		setOverScrollMode(View.OVER_SCROLL_NEVER);

	}
	
	/**
	 * On API 19 only, the list counts as being in touch mode whenever it holds no focus, even if
	 * the system says otherwise. Other API levels use the system value unchanged.
	 */
	@Override
	public boolean isInTouchMode() {
		boolean focusTouch = super.isInTouchMode();
		if(Build.VERSION.SDK_INT == 19) {
			return !hasFocus() || focusTouch;
		}
		return focusTouch;
	}
	
	/**
	 * Holds the last shake animation so that a new shake is not started while the previous one is
	 * still running.
	 */
	ObjectAnimator animator = null;

	@Override
	public void shockAnim(View view) {
		if (animator != null && animator.isRunning()) {
			return;
		}
		animator = ShakeAnimator.createShake(view);
		animator.start();
	}
	
	/**
	 * Swaps the focused child with the last drawing slot and leaves every other slot unchanged.
	 * For example, with 5 children and focus on child 1, slot 4 draws child 1 and slot 1 draws
	 * child 4. With no focused child, the order is the identity.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// 重新排列顺序,让焦点View的绘制在各个View之上
		int position = indexOfChild(getFocusedChild());
		if (position == -1) {
			return i;
		} else {
			if (i == childCount - 1) {
				return position;
			} else if (i == position) {
				return childCount - 1;
			} else {
				return i;
			}
		}
	}
	
	
	/**
	 * 判断是否是纵向
	 */
	private boolean getIsVertical() {
		// Needs a LinearLayoutManager (or a subclass); any other layout manager makes this cast
		// throw.
		int orientation = ((LinearLayoutManager) getLayoutManager()).getOrientation();
		if (orientation == LinearLayoutManager.VERTICAL) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Only starts a centring scroll on key down. The event is always passed on to super
	 * afterwards, so the normal focus move still happens and the key is never consumed here.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() != null) {
			final int itemCount = getAdapter().getItemCount() ;
			final int childCount = getChildCount();
			// The middle child index, found by integer division: 7 children give 3, and 6 children
			// give 3 as well.
			final int centerPosition = childCount / 2;
			final View focusView = getFocusedChild();//当前的View
			int focusPosition = getChildAdapterPosition(focusView);
		
			// With three or fewer children on screen, no centring scroll is done.
			if (childCount > 3) {
				if (!getIsVertical()) { // 横向

					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
						// If the focused child is not found among the children, the index stays 0.
						int focusIndex = 0 ;//当前View在子View的索引值
						for (int i = 0; i < childCount; i++) {
							//循环RecyclerView的子view,直到找到当前View为止
							if (focusView == getChildAt(i)) {
								focusIndex = i;
								break;
							}
						}
						// The adapter position of the first on-screen child. For example, focus on
						// child 3 at adapter position 10 gives 7.
						int focusShowIndex = focusPosition - focusIndex; //得到 可以焦点的初始值;
						--focusIndex;
						// Continuing that example with 7 children: the target becomes child 2,
						// which is less than 3, at least 0, and 7 is greater than 0. The list
						// scrolls only when the item before the first visible one exists, that is,
						// when the first visible child is not adapter item 0.
						if (focusIndex < centerPosition //是否还能照常获得焦点;
								&& (focusIndex >= 0)
								&& focusShowIndex > 0) {
							int centerChildX = getChildAt(centerPosition).getLeft();
							int focusChildX = getChildAt(focusIndex).getLeft();
							// The target's left edge minus the centre child's left edge is
							// negative here, so the content moves right and the target lands in
							// the centre slot.
							smoothScrollBy(focusChildX - centerChildX, 0, new AccelerateDecelerateInterpolator());
						}
					}else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
						int focusIndex = 0 ;
						for (int i = 0; i < childCount; i++) {
							if (focusView == getChildAt(i)) {
								focusIndex = i;
								break;
							}
						}
						int focusShowIndex = focusPosition - focusIndex;  //得到 可以焦点的索引值;

						++focusIndex;
						// The mirror of the left case: the next child must lie past the centre and
						// still be on screen.
						if (focusIndex > centerPosition //是否还能照常获得焦点;
								&& focusIndex <= (childCount -1)) {
							// Scrolls only if items remain after the last visible child. For
							// example, a first visible position of 7 with 7 children needs more
							// than 14 items.
							if ((focusShowIndex + childCount) < itemCount) {
								int centerChildX = getChildAt(centerPosition).getLeft();
								int focusChildX = getChildAt(focusIndex).getLeft();
								
								smoothScrollBy(focusChildX - centerChildX, 0, new AccelerateDecelerateInterpolator());
							}
						}
					}

				} else {//纵向
					// The vertical branch repeats the horizontal logic with top edges and up/down
					// keys.
					if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
						int focusIndex = 0 ;
						for (int i = 0; i < childCount; i++) {
							if (focusView == getChildAt(i)) {
								focusIndex = i;
								break;
							}
						}
						int focusShowIndex = focusPosition - focusIndex;  //得到 可以焦点的索引值;
						--focusIndex;
						if (focusIndex < centerPosition //是否还能照常获得焦点;
								&& (focusIndex >= 0)
								&& focusShowIndex > 0) {
							int centerChildY = getChildAt(centerPosition).getTop();
							int focusChildY = getChildAt(focusIndex).getTop();
							smoothScrollBy(0, focusChildY - centerChildY, new AccelerateDecelerateInterpolator());
						}
					} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
						int focusIndex = 0 ;
						for (int i = 0; i < childCount; i++) {
							if (focusView == getChildAt(i)) {
								focusIndex = i;
								break;
							}
						}
						int focusShowIndex = focusPosition - focusIndex;  //得到 可以焦点的索引值;
						++focusIndex;
						// 只在下一个子View仍在可见子View范围内且后面还有数据时滚动
						if (focusIndex > centerPosition //是否还能照常获得焦点;
								&& focusIndex <= (childCount -1)) {

							if ((focusShowIndex + childCount) < itemCount) {

								int centerChildY = getChildAt(centerPosition).getTop();
								int focusChildY = getChildAt(focusIndex).getTop();

								smoothScrollBy(0, focusChildY - centerChildY, new AccelerateDecelerateInterpolator());
							}
						}
					}
				}
				
			}
			
		}
		

		return super.dispatchKeyEvent(event);
	}

	
}
