/*
 * ICometClient calls these on its polling thread, so any UI work has to be passed to the main
 * thread.
 */
package com.kyleduo.icomet;

/**
 * The messages of the channel: each one as it came (onMsgArrived), the content of a data message, an error
 * message's type, and a line that is no message.
 */
public interface ICometCallback {
	void onDataMsgArrived(String content);

	void onMsgArrived(String content);

	void onErrorMsgArrived(String type);

	void onMsgFormatError();
}
