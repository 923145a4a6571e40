/*
 * Stand-in for DNS-SD (Bonjour, com.apple.dnssd): the multicast DNS service browser that the casting SDK
 * finds AirPlay receivers with. No mDNS runs here: browse, resolve and query start and find nothing.
 */
package com.apple.dnssd;

public abstract class DNSSD {
    public static final int TYPE_A = 1;
    public static final int CLASS_IN = 1;

    private static final DNSSDService IDLE = new DNSSDService() {
        @Override
        public void stop() {
        }
    };

    /**
     * Listeners never get called here, unlike Bonjour, which reports results or operationFailed
     * through them.
     */
    public static DNSSDService browse(String regType, BrowseListener listener) throws DNSSDException {
        return IDLE;
    }

    public static DNSSDService resolve(int flags, int ifIndex, String serviceName, String regType, String domain,
            ResolveListener listener) throws DNSSDException {
        return IDLE;
    }

    public static DNSSDService queryRecord(int flags, int ifIndex, String serviceName, int rrtype, int rrclass,
            QueryListener listener) throws DNSSDException {
        return IDLE;
    }
}
