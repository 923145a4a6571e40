/*
 * Gives IAdInteractiveCallBack defaults so an implementer writes one method: remote actions are
 * forwarded to postInteractiveAdAction and local actions are ignored.
 */
package com.belsalio.sdk.core.bean;

/**
 * The plain form of IAdInteractiveCallBack for a host: every action of the page reaches
 * postInteractiveAdAction as its JSON; a local close does nothing more.
 */
public interface IADCallBack extends IAdInteractiveCallBack {
	void postInteractiveAdAction(String actionJson);

	@Override
	default void onAdAction(Action action, Object extra) {
	}

	@Override
	default void onPushActionToRemoteWeb(String actionJson) {
		postInteractiveAdAction(actionJson);
	}
}
