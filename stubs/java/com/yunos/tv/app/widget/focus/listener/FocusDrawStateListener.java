/*
 * Stand-in for the TV focus-widget library class of the same name (com.yunos.tv.app.widget, outside
 * code no registry serves): only the members the shopping SDK calls, on plain Android.
 */
package com.yunos.tv.app.widget.focus.listener;

/** Told of the focus frame's drawing state (held, never called, by the SDK). */
public interface FocusDrawStateListener {
}
