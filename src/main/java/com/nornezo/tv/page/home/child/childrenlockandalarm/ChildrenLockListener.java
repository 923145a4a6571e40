/*
 * Receives the mode ChildrenLockDialog was shown with, once answered correctly.
 */
package com.nornezo.tv.page.home.child.childrenlockandalarm;

public interface ChildrenLockListener {
    void onUnLock(int mode);
}
