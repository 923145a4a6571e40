/*
 * Groups two callback shapes for permission requests: one reports a single combined grant result,
 * the other reports each Permission separately, and both report failures through onException.
 */
package com.nornezo.tv.page.home.permission;

public interface IPermissionListenerWrap {

    interface  IPermissionListener {
        void onAccepted(boolean granted);
        void onException(Throwable throwable);
    }
    interface  IEachPermissionListener {
        void onAccepted(Permission permission);
        void onException(Throwable throwable);
    }


}
