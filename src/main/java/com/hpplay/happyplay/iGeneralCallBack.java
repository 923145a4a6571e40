/*
 * A single callback carrying an event type, its status and a name.
 */
package com.hpplay.happyplay;

/**
 * General events for the host: type 1 is a LeLink sender's link state (status 1 linked, 0 gone) with its name.
 */
public interface iGeneralCallBack {

	void setEvenStatus(int type, int status, String name);
}
