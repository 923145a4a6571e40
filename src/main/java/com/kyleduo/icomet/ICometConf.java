/*
 * port is text that the client parses as a number; url is appended right after the port, for
 * example /sub.
 */
package com.kyleduo.icomet;

/**
 * Where the icomet server is (host, port, subscribe path) and who hears the client.
 */
public class ICometConf {
	public String host;
	public String port;
	public String url;
	public IConnCallback iConnCallback;
	public ICometCallback iCometCallback;
	public ChannelAllocator channelAllocator;
}
