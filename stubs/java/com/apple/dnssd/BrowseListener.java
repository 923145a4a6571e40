/*
 * Stand-in for DNS-SD (Bonjour, com.apple.dnssd): the multicast DNS service browser that the casting SDK
 * finds AirPlay receivers with. No mDNS runs here: browse, resolve and query start and find nothing.
 */
package com.apple.dnssd;

public interface BrowseListener extends BaseListener {
    void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);
}
