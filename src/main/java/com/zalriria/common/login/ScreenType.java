/*
 * The three values are fixed; code that switches on them must cover each one.
 */
package com.zalriria.common.login;

/**
 * Where a login view shows: full screen or a half-screen panel.
 */
public enum ScreenType {
    FULL, HALF_HORIZONTAL, HALF_VERTICAL
}
