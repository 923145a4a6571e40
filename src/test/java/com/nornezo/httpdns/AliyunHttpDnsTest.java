/*
 * Runs AliyunHttpDns against the stub server. A host under a listed domain is resolved over HTTP
 * to the loopback address, cached, handed to OkHttp through OkHttpDnsImpl, and still found in the
 * cache by a fresh instance. Hosts outside the list, or every host when the list is null, are left
 * unmatched. The stub server runs once for the whole class.
 */
package com.nornezo.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AliyunHttpDnsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** A listed host is resolved by the HTTP DNS server, then answered from the cache by OkHttp's resolver. */
    @Test
    public void resolvesListedHostsThroughHttpDns() throws Exception {
        AliyunHttpDns dns = new AliyunHttpDns(RuntimeEnvironment.getApplication(), new String[]{"tvapp.example"});
        // The HTTP query has to come first, because it is what fills the cache that getIpByCache
        // reads next.
        assertEquals("127.0.0.1", dns.getIpByHost("api.tvapp.example"));
        assertEquals("127.0.0.1", dns.getIpByCache("api.tvapp.example"));

        List<InetAddress> addresses = new OkHttpDnsImpl(dns).lookup("api.tvapp.example");
        assertEquals(InetAddress.getByName("127.0.0.1"), addresses.get(0));

        // the cache is kept in the app's files, so a new instance starts with it
        assertEquals("127.0.0.1", new AliyunHttpDns(RuntimeEnvironment.getApplication(), null).getIpByCache("api.tvapp.example"));
    }

    @Test
    public void leavesOtherHostsAlone() {
        AliyunHttpDns dns = new AliyunHttpDns(RuntimeEnvironment.getApplication(), new String[]{"tvapp.example"});
        assertFalse(dns.Match("localhost"));
        // A null domain list matches no host, even one that the instance with a list matches.
        assertFalse(new AliyunHttpDns(RuntimeEnvironment.getApplication(), null).Match("api.tvapp.example"));
        assertNull(dns.getIpByCache("other.example"));
    }
}
