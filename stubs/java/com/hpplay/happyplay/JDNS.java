/*
 * Stand-in for the casting SDK's native helper JDNS (system lookups from the native side). GetFun50 reads a
 * system property; here the Java system properties stand for the device's.
 */
package com.hpplay.happyplay;

public class JDNS {
    private static final JDNS instance = new JDNS();

    public static JDNS getInstance() {
        return instance;
    }

    public Object GetFun50(String name) {
        return System.getProperty(name);
    }
}
