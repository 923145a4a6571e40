package cn.com.nornezo.main.multiscreen.kernel;

import com.nornezo.android.sdk.aidl.OnOperationListener;

/**
 * The callback that the older app hands to the remote-control SDK's kernel service (KernelClient) with each call:
 * the service answers the result's JSON through it.
 */
public abstract class KernelCallback extends OnOperationListener.Stub {
}
