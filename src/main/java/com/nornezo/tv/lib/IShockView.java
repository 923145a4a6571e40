/*
 * Lets a view choose which view shakes when arrow-key focus cannot move.
 */
package com.nornezo.tv.lib;

import android.view.View;

/**
 * 使用DPAD_UP、DOWN、LEFT、RIGHT聚焦 如果响应不到事件，则会抖动这个view
 */
public interface IShockView {

    View getShockView(View defaultView);
}
