/*
 * One callback that receives each payload as a string.
 */
package com.hpplay.happyplay;

/**
 * Receives the data that a sender passes through the LeLink "/remote_control_str" request.
 */
public interface Transport {

	void getTransportdata(String data);
}
