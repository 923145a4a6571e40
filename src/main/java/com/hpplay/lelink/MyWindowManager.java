/*
 * Keeps at most one of each of two floating overlay windows on screen, using static state only: a
 * centered view and a top-right countdown view. Each create method builds its view only when the
 * matching static field is null. It builds its LayoutParams once and reuses them, and adds the
 * view through a WindowManager cached from the first Context passed in. Each remove method
 * detaches the view and nulls the field, so the next create builds a fresh one. updateUsedPercent
 * writes into the countdown view only while that field is set.
 */
package com.hpplay.lelink;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

public class MyWindowManager {

    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallWindow;
    
    /**
     * Countdown overlay, set by createSmallWindowJumpTime and cleared by removeSmallWindowJump;
     * the null checks in both keep it from being added or removed twice.
     */
    private static FloatWindowSmallViewJump smallWindowJump;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams smallWindowParams;
    
    /**
     * Params for the countdown window; built on first creation and kept across remove and create
     * cycles, so later windows reuse the first position.
     */
    private static LayoutParams smallWindowParams2;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;

    /**
     * 创建一个小悬浮窗。初始位置为屏幕的中间位置。
     *
     * @param context
     *            必须为应用程序的Context.
     */
    public static void createSmallWindow(Context context) {
        WindowManager windowManager = getWindowManager(context);
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                // SDK above 21 (API 22 and later) gets a toast-type window; API 21 and below get a
                // phone-type window.
                if (Build.VERSION.SDK_INT>21)
                	smallWindowParams.type = LayoutParams.TYPE_TOAST;
                else
                	smallWindowParams.type = LayoutParams.TYPE_PHONE;
                smallWindowParams.format = PixelFormat.RGBA_8888;
                smallWindowParams.flags = LayoutParams.FLAG_KEEP_SCREEN_ON;
                smallWindowParams.gravity = Gravity.CENTER;
                // Size is read from FloatWindowSmallView's static fields only when these params
                // are first built; later windows reuse that size even if the fields change.
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                smallWindowParams.x = 0;
                smallWindowParams.y = 0;
            }
            smallWindow.setClickable(true);
            // Added without FLAG_NOT_FOCUSABLE, unlike the countdown window, so this overlay can
            // take focus and receive key events.
            windowManager.addView(smallWindow, smallWindowParams);
            smallWindow.setDuplicateParentStateEnabled(true);
            smallWindow.requestFocus();
        }
    }
    
    /**
     * 创建一个跳过提示的小悬浮窗。初始位置为屏幕的右上角。
     *
     * @param context
     *            必须为应用程序的Context.
     */
    public static void createSmallWindowJumpTime(Context context) {
        WindowManager windowManager = getWindowManager(context);
        // Screen size is read on every call but used only when the params are first built.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (smallWindowJump == null) {
            smallWindowJump = new FloatWindowSmallViewJump(context);
            if (smallWindowParams2 == null) {
                smallWindowParams2 = new LayoutParams();
                if (Build.VERSION.SDK_INT>21)
                	smallWindowParams2.type = LayoutParams.TYPE_TOAST;
                else
                	smallWindowParams2.type = LayoutParams.TYPE_PHONE;
                smallWindowParams2.format = PixelFormat.RGBA_8888;
                // Not focusable and not touch modal, so keys and touches outside it reach the
                // windows below.
                smallWindowParams2.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE
                        | LayoutParams.FLAG_KEEP_SCREEN_ON;
                // With RIGHT|TOP gravity, x and y are offsets in from the right and top edges; on
                // 1920x1080, x = 1920/40 = 48 and y = 1080/35 = 30 after integer division.
                smallWindowParams2.gravity = Gravity.RIGHT|Gravity.TOP;
                smallWindowParams2.x = screenWidth / 40;
                smallWindowParams2.y = screenHeight / 35;

            }
            smallWindowJump.setParams(smallWindowParams2);
            smallWindowJump.setGravity(Gravity.RIGHT); 
            smallWindowJump.setPadding(0, 20, 20, 0);
            windowManager.addView(smallWindowJump, smallWindowParams2);
        }
    }

    /**
     * Reads and writes FloatWindowSmallView's static userStatus directly; no window needs to
     * exist.
     */
    public static int getsmallwindowstatus() {    	
    	return FloatWindowSmallView.userStatus;
    }
    public static void setsmallwindowstatus(int status) {
    	FloatWindowSmallView.userStatus = status;
    }
    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context
     *            必须为应用程序的Context.
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }
    /**
     * 将跳过提示的小悬浮窗从屏幕上移除。
     *
     * @param context
     *            必须为应用程序的Context.
     */
    public static void removeSmallWindowJump(Context context) {
        if (smallWindowJump != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(smallWindowJump);
            smallWindowJump = null;
        }
    }
    /**
     * 更新跳过提示小浮窗的TextView上的数据，显示剩余时间。
     *
     * @param context
     *            可传入应用程序上下文。
     * @param showTishi
     *            是否显示跳过提示
     */
    public static void updateUsedPercent(Context context,int time,boolean showTishi) {
        if (smallWindowJump != null) {
            TextView percentView = (TextView) smallWindowJump.percentView;
            // The time is shown as its decimal string, e.g. 5 becomes "5".
            percentView.setText(time+"");
            TextView tishiView = smallWindowJump.percentViewTishi;
            // The hint text is only ever set here; passing false leaves whatever text the view
            // already shows.
            if(showTishi){
            	tishiView.setText("按返回跳过  X");
            	
            }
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
        // The service from the first Context is cached for the life of the process; contexts
        // passed on later calls are ignored.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

}
