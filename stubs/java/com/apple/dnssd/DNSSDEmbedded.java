/*
 * Stand-in for DNS-SD (Bonjour, com.apple.dnssd): the multicast DNS service browser that the casting SDK
 * finds AirPlay receivers with. No mDNS runs here: browse, resolve and query start and find nothing.
 */
package com.apple.dnssd;

import java.util.ArrayList;
import java.util.List;

public class DNSSDEmbedded {
    public interface Listener {
        void onStart();

        void onEnd();

        void onError();
    }

    public static final List<Listener> listeners = new ArrayList<Listener>();

    /** Starts the embedded responder: here it is up at once. */
    public static void init(Listener listener) {
        listeners.add(listener);
        listener.onStart();
    }
}
