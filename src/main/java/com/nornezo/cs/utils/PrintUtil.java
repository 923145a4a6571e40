/*
 * Shows short toasts with the application context and limits the list-edge hint through one static
 * flag. shakeToastShort shows its message only while the flag is clear, then sets it. resetFlag or
 * scrollFifthItem clear the flag again.
 */
package com.nornezo.cs.utils;

import android.widget.Toast;

import basic.app.TvApp;

/**
 * The older app's toasts. The hint shown when the focus hits the edge of a list ("shake") shows once, until the
 * user does something else (resetFlag) or the list scrolls on to its fifth item.
 */
public class PrintUtil {

    private static boolean shakeShown = false;

    public static void toastShort(String msg) {
        Toast.makeText(TvApp.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void shakeToastShort(String msg) {
        if (!shakeShown) {
            shakeShown = true;
            toastShort(msg);
        }
    }

    public static void resetFlag() {
        shakeShown = false;
    }

    /** firstVisible: the list's first visible position, told on every scroll. */
    public static void scrollFifthItem(int firstVisible) {
        // Position 4 is the fifth item, so any firstVisible of 4 or more re-arms the hint, e.g. 4
        // or 9 but not 3.
        if (firstVisible >= 4) {
            resetFlag();
        }
    }
}
