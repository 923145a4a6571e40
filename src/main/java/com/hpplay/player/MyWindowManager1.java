/*
 * Shows up to six overlay views on screen and removes them again, all through one shared, cached
 * WindowManager. Each view has its own static slot and its own LayoutParams. A create method
 * builds its view and adds it centered only while its slot is null. The matching remove method
 * detaches the view and clears the slot, so the next create builds a new view. Params are filled
 * once and reused on later creations. All state is static, so every caller shares the same
 * windows.
 */
package com.hpplay.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class MyWindowManager1 {
	// 小悬浮窗View的实例
	private static FloatWindowSmallView1 smallWindow;
	/**
	 * Each slot is null while its view is not on screen, and the create and remove methods rely on
	 * that to pair up.
	 */
	private static FloatWindowSmallView2 smallWindow1;
	private static FloatWindowSmallView3 smallWindow2;
	private static FloatWindowSmallView4 smallWindow4;
	private static FloatWindowSmallView5 smallWindow5;
	private static FloatWindowSmallView6 smallWindow6;

	// 小悬浮窗View的参数
	private static LayoutParams smallWindowParams;
	/**
	 * None of the remove methods reset these params, so a view created again gets the values set
	 * on its first creation.
	 */
	private static LayoutParams smallWindowParams1;
	private static LayoutParams smallWindowParams2;
	private static LayoutParams smallWindowParams4;
	private static LayoutParams smallWindowParams5;
	private static LayoutParams smallWindowParams6;
	// 用于在屏幕上添加或移除小悬浮窗
	private static WindowManager mWindowManager;

	/**
	 * 创建游戏提示小悬浮窗(FloatWindowSmallView1)。初始位置为屏幕的中间位置。
	 */
	public static void createSmallWindow(Context context) {
		// The WindowManager is looked up and cached even when the null check below skips all work.
		WindowManager windowManager = getWindowManager(context);
		// This guard makes a second create call a no-op, so the same slot is never added to the
		// window twice.
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView1(context);
			if (smallWindowParams == null) {
				smallWindowParams = new LayoutParams();
				// The check is strictly greater than 21, so API 21 gets TYPE_PHONE and API 22 or
				// higher gets TYPE_TOAST.
				if (Build.VERSION.SDK_INT > 21) {
					smallWindowParams.type = LayoutParams.TYPE_TOAST;
				} else {
					smallWindowParams.type = LayoutParams.TYPE_PHONE;
				}
				smallWindowParams.format = PixelFormat.RGBA_8888;
				// Assignment replaces all flags with this one, so the screen stays on while the
				// view is attached. FLAG_NOT_FOCUSABLE is not set, so the window can take key
				// focus.
				smallWindowParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
				// With CENTER gravity, x and y are offsets from the screen middle, so 0 and 0
				// place the view exactly centered.
				smallWindowParams.gravity = Gravity.CENTER;
				// The size is read from the view class's static fields only when the params are
				// first built. A later change to viewWidth or viewHeight is not picked up on
				// re-creation.
				smallWindowParams.width = FloatWindowSmallView1.viewWidth;
				smallWindowParams.height = FloatWindowSmallView1.viewHeight;
				smallWindowParams.x = 0;
				smallWindowParams.y = 0;
			}
			smallWindow.setClickable(true);
			// The view is attached with its params first, and is then marked to copy its parent's
			// state and asked for focus.
			windowManager.addView(smallWindow, smallWindowParams);
			smallWindow.setDuplicateParentStateEnabled(true);
			smallWindow.requestFocus();
		}
	}

	/**
	 * 创建一个小悬浮窗。初始位置为屏幕的中间位置。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createSmallWindow1(Context context) {

		// Same steps as createSmallWindow, applied to the smallWindow1 slot and
		// FloatWindowSmallView2.
		WindowManager windowManager = getWindowManager(context);

		if (smallWindow1 == null) {
			smallWindow1 = new FloatWindowSmallView2(context);

			if (smallWindowParams1 == null) {
				smallWindowParams1 = new LayoutParams();
				if (Build.VERSION.SDK_INT > 21) {
					smallWindowParams1.type = LayoutParams.TYPE_TOAST;
				} else {
					smallWindowParams1.type = LayoutParams.TYPE_PHONE;
				}

				smallWindowParams1.format = PixelFormat.RGBA_8888;
				smallWindowParams1.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
				smallWindowParams1.gravity = Gravity.CENTER;
				smallWindowParams1.width = FloatWindowSmallView2.viewWidth;
				smallWindowParams1.height = FloatWindowSmallView2.viewHeight;
				smallWindowParams1.x = 0;
				smallWindowParams1.y = 0;
			}

			smallWindow1.setClickable(true);
			windowManager.addView(smallWindow1, smallWindowParams1);
			smallWindow1.setDuplicateParentStateEnabled(true);
			smallWindow1.requestFocus();
		}
	}

	/**
	 * The numbering is shifted here: slot smallWindow2 and params smallWindowParams2 hold a
	 * FloatWindowSmallView3.
	 */
	public static void createSmallWindow2(Context context) {

		WindowManager windowManager = getWindowManager(context);

		if (smallWindow2 == null) {
			smallWindow2 = new FloatWindowSmallView3(context);

			if (smallWindowParams2 == null) {
				smallWindowParams2 = new LayoutParams();
				if (Build.VERSION.SDK_INT > 21) {
					smallWindowParams2.type = LayoutParams.TYPE_TOAST;
				} else {
					smallWindowParams2.type = LayoutParams.TYPE_PHONE;
				}

				smallWindowParams2.format = PixelFormat.RGBA_8888;
				smallWindowParams2.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
				smallWindowParams2.gravity = Gravity.CENTER;
				smallWindowParams2.width = FloatWindowSmallView3.viewWidth;
				smallWindowParams2.height = FloatWindowSmallView3.viewHeight;
				smallWindowParams2.x = 0;
				smallWindowParams2.y = 0;
			}

			smallWindow2.setClickable(true);
			windowManager.addView(smallWindow2, smallWindowParams2);
			smallWindow2.setDuplicateParentStateEnabled(true);
			smallWindow2.requestFocus();
		}
	}

	/**
	 * There is no slot 3 method, and from here on the number in the method name, the slot and the
	 * view class match again.
	 */
	public static void createSmallWindow4(Context context) {

		WindowManager windowManager = getWindowManager(context);

		if (smallWindow4 == null) {
			smallWindow4 = new FloatWindowSmallView4(context);

			if (smallWindowParams4 == null) {
				smallWindowParams4 = new LayoutParams();
				if (Build.VERSION.SDK_INT > 21) {
					smallWindowParams4.type = LayoutParams.TYPE_TOAST;
				} else {
					smallWindowParams4.type = LayoutParams.TYPE_PHONE;
				}

				smallWindowParams4.format = PixelFormat.RGBA_8888;
				smallWindowParams4.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
				smallWindowParams4.gravity = Gravity.CENTER;
				smallWindowParams4.width = FloatWindowSmallView4.viewWidth;
				smallWindowParams4.height = FloatWindowSmallView4.viewHeight;
				smallWindowParams4.x = 0;
				smallWindowParams4.y = 0;
			}

			smallWindow4.setClickable(true);
			windowManager.addView(smallWindow4, smallWindowParams4);
			smallWindow4.setDuplicateParentStateEnabled(true);
			smallWindow4.requestFocus();
		}
	}

	/**
	 * Same create-once and add-centered pattern as the others, for FloatWindowSmallView5.
	 */
	public static void createSmallWindow5(Context context) {

		WindowManager windowManager = getWindowManager(context);

		if (smallWindow5 == null) {
			smallWindow5 = new FloatWindowSmallView5(context);

			if (smallWindowParams5 == null) {
				smallWindowParams5 = new LayoutParams();
				if (Build.VERSION.SDK_INT > 21) {
					smallWindowParams5.type = LayoutParams.TYPE_TOAST;
				} else {
					smallWindowParams5.type = LayoutParams.TYPE_PHONE;
				}

				smallWindowParams5.format = PixelFormat.RGBA_8888;
				smallWindowParams5.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
				smallWindowParams5.gravity = Gravity.CENTER;
				smallWindowParams5.width = FloatWindowSmallView5.viewWidth;
				smallWindowParams5.height = FloatWindowSmallView5.viewHeight;
				smallWindowParams5.x = 0;
				smallWindowParams5.y = 0;
			}

			smallWindow5.setClickable(true);
			windowManager.addView(smallWindow5, smallWindowParams5);
			smallWindow5.setDuplicateParentStateEnabled(true);
			smallWindow5.requestFocus();
		}
	}

	/**
	 * Same pattern again, for FloatWindowSmallView6, using its own params sized from that class.
	 */
	public static void createSmallWindow6(Context context) {

		WindowManager windowManager = getWindowManager(context);

		if (smallWindow6 == null) {
			smallWindow6 = new FloatWindowSmallView6(context);

			if (smallWindowParams6 == null) {
				smallWindowParams6 = new LayoutParams();
				if (Build.VERSION.SDK_INT > 21) {
					smallWindowParams6.type = LayoutParams.TYPE_TOAST;
				} else {
					smallWindowParams6.type = LayoutParams.TYPE_PHONE;
				}

				smallWindowParams6.format = PixelFormat.RGBA_8888;
				smallWindowParams6.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
				smallWindowParams6.gravity = Gravity.CENTER;
				smallWindowParams6.width = FloatWindowSmallView6.viewWidth;
				smallWindowParams6.height = FloatWindowSmallView6.viewHeight;
				smallWindowParams6.x = 0;
				smallWindowParams6.y = 0;
			}

			smallWindow6.setClickable(true);
			windowManager.addView(smallWindow6, smallWindowParams6);
			smallWindow6.setDuplicateParentStateEnabled(true);
			smallWindow6.requestFocus();
		}
	}

	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeSmallWindow(Context context) {
		// If the slot is null, nothing happens, so calling remove twice or before create is
		// harmless.
		if (smallWindow != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow);
			// Clearing the slot is what allows the next createSmallWindow call to build and add a
			// fresh view.
			smallWindow = null;
		}
	}

	public static void removeSmallWindow1(Context context) {
		// Removes the view held in smallWindow1 and clears the slot, the same steps as
		// removeSmallWindow.
		if (smallWindow1 != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow1);
			smallWindow1 = null;
		}
	}

	public static void removeSmallWindow2(Context context) {
		// This removes the FloatWindowSmallView3 instance, because it is the one stored in
		// smallWindow2.
		if (smallWindow2 != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow2);
			smallWindow2 = null;
		}
	}

	public static void removeSmallWindow4(Context context) {
		// Same guard and clear, for the slot 4 view.
		if (smallWindow4 != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow4);
			smallWindow4 = null;
		}
	}

	public static void removeSmallWindow5(Context context) {
		// Same guard and clear, for the slot 5 view.
		if (smallWindow5 != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow5);
			smallWindow5 = null;
		}
	}

	public static void removeSmallWindow6(Context context) {
		// Same guard and clear, for the slot 6 view. Its params stay set for reuse.
		if (smallWindow6 != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(smallWindow6);
			smallWindow6 = null;
		}
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// Only the first caller's context is used to fetch the service. Later calls return the
		// cached instance whatever context they pass.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

}
