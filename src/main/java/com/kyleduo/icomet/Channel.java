/*
 * Plain mutable fields; ICometClient advances seq as data arrives and sends all three with each
 * poll.
 */
package com.kyleduo.icomet;

/**
 * The icomet channel a client subscribes to: its name, the token that lets it in, and the sequence
 * number of the next message it wants.
 */
public class Channel {
	public String cname;
	public String token;
	public int seq;
}
