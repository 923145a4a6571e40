/*
 * ICometClient.prepare calls allocate once and keeps the channel it returns.
 */
package com.kyleduo.icomet;

/**
 * Gives the client its channel when it connects.
 */
public interface ChannelAllocator {
	Channel allocate();
}
