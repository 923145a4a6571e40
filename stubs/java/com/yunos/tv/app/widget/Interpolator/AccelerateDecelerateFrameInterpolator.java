/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.Interpolator;

import android.view.animation.AccelerateDecelerateInterpolator;

/** Eases a frame-stepped move in and out. */
public class AccelerateDecelerateFrameInterpolator extends AccelerateDecelerateInterpolator {
}
