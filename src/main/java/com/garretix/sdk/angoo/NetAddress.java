/*
 * One test endpoint, built by register from each test_network item.
 */
package com.garretix.sdk.angoo;

public final class NetAddress {

    public String ip;
    public int port;
    public String section;
}
