/*
 * Starts ServerTimeSync against the stub server's time endpoint, then polls getCurrentTime for up
 * to ten seconds. The poll ends once the time falls inside the minute after 1700000000000 ms.
 */
package com.nornezo.decode;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTimeSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** The time server answers 1700000000 s; from then on the clock counts from it, not from the device. */
    @Test
    public void takesTheTimeFromTheServer() throws Exception {
        ServerTimeSync sync = ServerTimeSync.getInstance();
        sync.setUrlAndStart(RuntimeEnvironment.getApplication(), StubServer.url() + "/time/getJsonTime");
        long deadline = System.currentTimeMillis() + 10000;
        // Loops while the time is still past that window, where the device's own clock sits until
        // the server's answer is taken. Each pass sleeps 50 ms, until the deadline.
        while (sync.getCurrentTime() > 1700000000000L + 60000 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        long time = sync.getCurrentTime();
        // The lower bound shows the server's value was adopted. The 60000 ms margin covers time
        // counted since the answer.
        assertTrue("time " + time, time >= 1700000000000L && time < 1700000000000L + 60000);
    }
}
