/*
 * Tests NtpClient against a one-shot NTP server on a loopback UDP socket, and tests NtpPacket's
 * timestamp writing and reading. The server thread answers a single 48-byte request with a reply
 * whose receive and transmit times are five seconds ahead of the local clock. The client's offset
 * callback stores its value in an AtomicLong, which the test then checks.
 */
package sta.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NtpClientTest {

    /** A loopback time server five seconds ahead of this clock gives an offset of about +5000 ms. */
    @Test
    public void readsTheClockOffsetFromATimeServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the client.
        DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread serverThread = new Thread(() -> {
            try {
                byte[] buffer = new byte[48];
                DatagramPacket request = new DatagramPacket(buffer, 48);
                server.receive(request);
                // 2208988800 seconds lie between the NTP epoch of 1900 and the Unix epoch of 1970.
                // Adding 5.0 puts the server five seconds ahead.
                double now = System.currentTimeMillis() / 1000.0 + 2208988800.0 + 5.0;
                byte[] reply = new byte[48];
                reply[0] = (byte) (3 << 3 | 4); // version 3, server mode
                reply[1] = 1;
                System.arraycopy(buffer, 40, reply, 24, 8); // originate = the client's transmit time
                // The receive and transmit times are equal, as if the server had answered
                // instantly.
                NtpPacket.writeTimestamp(reply, 32, now);
                NtpPacket.writeTimestamp(reply, 40, now);
                server.send(new DatagramPacket(reply, 48, request.getSocketAddress()));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        serverThread.start();

        // The value stays Long.MIN_VALUE only if the callback never ran, which makes the check
        // below fail.
        AtomicLong offset = new AtomicLong(Long.MIN_VALUE);
        NtpClient client = new NtpClient(offset::set);
        client.serverHost = "127.0.0.1";
        client.port = server.getLocalPort();
        client.run();
        serverThread.join(5000);
        server.close();

        // The 500 ms of slack allows for the round trip and for thread scheduling.
        assertTrue("offset " + offset.get(), Math.abs(offset.get() - 5000) < 500);
    }

    @Test
    public void timestampsSurviveThePacket() {
        byte[] buffer = new byte[48];
        // A quarter second is exactly 2^30 in the 32-bit fraction field, so the round trip can be
        // checked to within 1e-6.
        double time = 3900000000.25;
        NtpPacket.writeTimestamp(buffer, 40, time);
        // Byte 7 lies in the root delay field, bytes 4 to 7, which writing at offset 40 must not
        // touch.
        assertEquals(0, buffer[7]); // the root delay field stays as written
        assertEquals(time, new NtpPacket(buffer).transmitTimestamp, 1e-6);
    }
}
