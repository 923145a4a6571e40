/*
 * Stand-in for DNS-SD (Bonjour, com.apple.dnssd): the multicast DNS service browser that the casting SDK
 * finds AirPlay receivers with. No mDNS runs here: browse, resolve and query start and find nothing.
 */
package com.apple.dnssd;

public class TXTRecord {
}
