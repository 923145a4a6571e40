/*
 * A plain holder with public fields and no logic; playbackService.phonelink keeps these in a list.
 */
package com.hpplay.lelink;

import java.net.Socket;

/**
 * One LeLink sender's reverse connection (opened by "/reverse"): its session id, the socket the
 * receiver pushes events over, and its encryption flag (LeLink-ET).
 */
public class LelinkSocketPlist {
	public String uuid;
	public Socket socket;
	public String et;
}
