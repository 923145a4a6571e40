/*
 * Declares two listener calls: a local action with an extra value, and an action's JSON.
 */
package com.belsalio.sdk.core.bean;

/**
 * Hears an interactive ad page: a local action (close), or an action to pass on to the remote page.
 */
public interface IAdInteractiveCallBack {
	void onAdAction(Action action, Object extra);

	void onPushActionToRemoteWeb(String actionJson);
}
