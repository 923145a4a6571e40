/*
 * One server entry parsed by Registration and stored in TaskRegistry.
 */
package com.garretix.sdk.angoo;

public final class NetInfo {

    public String address;
    public String section;
    public int port;
    public String speedIp;
    public int speedPort;
    public String resolution;
}
