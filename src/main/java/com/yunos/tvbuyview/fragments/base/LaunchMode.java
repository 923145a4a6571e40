/*
 * Only the policy names live here; navigateTo carries out the stacking each one asks for.
 */
package com.yunos.tvbuyview.fragments.base;

/**
 * How {@link FragmentManager2#navigateTo} puts a screen on the overlay's stack: always on top (STANDARD), not
 * twice on top (SINGLE_TOP), back to the one there and off with those above it (SINGLE_TASK), or alone
 * (SINGLE_INSTANCE).
 */
public enum LaunchMode {
    STANDARD, SINGLE_TOP, SINGLE_TASK, SINGLE_INSTANCE
}
