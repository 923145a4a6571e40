/*
 * Lists the actions a page can ask for; only a local close exists.
 */
package com.belsalio.sdk.core.bean;

/**
 * What an interactive ad page asks the player to do.
 */
public enum Action {
	CLOSE_LOCAL
}
