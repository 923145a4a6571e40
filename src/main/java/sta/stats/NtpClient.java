/*
 * Resolves a time server, sends one NTP client request over UDP and turns the reply into a local
 * clock offset in milliseconds for an OffsetListener. run() takes a fresh NtpPacket, writes its
 * fields into a 48-byte buffer by hand, reuses that buffer for the reply and decodes it with
 * NtpPacket's byte-array constructor. Attempts repeat only after a timeout, up to retryCount + 1
 * tries, and stop at the first reply; any other I/O error ends the run. The listener is called at
 * most once per run, on the thread running it.
 */
package sta.stats;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import sta.log.Logger;

public final class NtpClient implements Runnable {
    /**
     * The maximum number of retries to connect to a particular server address.
     */
    int retryCount = 3;
    /**
     * The time server; the system property "ntp.server" points it elsewhere
     */
    String serverHost = System.getProperty("ntp.server", "time.windows.com");
    /**
     * The server port number
     */
    int port = 123;
    /**
     * The socket time out period on each attempt
     */
    int timeoutMillis = 3000;
    /**
     * IP address for time server
     */
    InetAddress serverAddress = null;
    /**
     * 监听器
     */
    OffsetListener listener;

    /**
     * Receives the offset in whole milliseconds, positive when the server clock is ahead of the
     * local one.
     */
    public interface OffsetListener {
        void onClockOffset(final long offset);
    }

    /**
     * The listener must be non-null before run() gets a reply, because it is called without a
     * check.
     */
    public NtpClient(OffsetListener listener) {
        this.listener = listener;
    }

    /**
     * 向NTP服务器请求时间，计算本地时钟偏移并通知监听器，失败时重试。
     */
    @Override
    public final void run() {
        // If resolution fails, the trace is printed and run returns before any socket is opened,
        // so the listener is never called.
        try {
            serverAddress = InetAddress.getByName(serverHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return;
        }

        // responseTime stays -1 unless a reply arrives, and it is only logged when access is true.
        long responseTime = -1;
        int retry = 0;
        boolean access = false;

        DatagramSocket socket = null;
        try {
            // 建立一个socket，用UDP发送和接收UDP数据包，这个socket随机绑定到本机的一个端口上
            socket = new DatagramSocket();
            // The timeout makes receive throw SocketTimeoutException, an InterruptedIOException,
            // which the inner catch turns into another attempt instead of ending the run.
            socket.setSoTimeout(timeoutMillis);
            // The loop ends at the first reply because access becomes true; with retryCount 3 that
            // is at most four sends.
            for (retry = 0; retry <= retryCount && !access; retry++) {
                try {
                    // NTP 使用的是UDP（用户数据报协议），NTP 包封装在UDP里面
                    final NtpPacket ntpPacket = new NtpPacket();
                    // 按NTP报文格式把请求写入48字节的缓冲区
                    byte[] buffer = new byte[48];
                    // Packs leap indicator (2 bits), version (3) and mode (3); with the request
                    // defaults 0, 3, 3 this is 0<<6 | 3<<3 | 3 = 27 (0x1B).
                    buffer[0] = (byte) (ntpPacket.leapIndicator << 6 | ntpPacket.version << 3 | ntpPacket.mode);
                    buffer[1] = (byte) ntpPacket.stratum;
                    buffer[2] = ntpPacket.poll;
                    buffer[3] = ntpPacket.precision;
                    // Root delay and dispersion go out as big-endian 16.16 fixed point; a fresh
                    // request has both at 0, so bytes 4 to 11 are zero.
                    int rootDelayFixed = (int) (ntpPacket.rootDelay * 65536.0);
                    buffer[4] = (byte) (rootDelayFixed >> 24 & 0xff);
                    buffer[5] = (byte) (rootDelayFixed >> 16 & 0xff);
                    buffer[6] = (byte) (rootDelayFixed >> 8 & 0xff);
                    buffer[7] = (byte) (rootDelayFixed & 0xff);
                    long rootDispersionFixed = (long) (ntpPacket.rootDispersion * 65536.0);
                    buffer[8] = (byte) (rootDispersionFixed >> 24 & 0xffL);
                    buffer[9] = (byte) (rootDispersionFixed >> 16 & 0xffL);
                    buffer[10] = (byte) (rootDispersionFixed >> 8 & 0xffL);
                    buffer[11] = (byte) (rootDispersionFixed & 0xffL);
                    buffer[12] = ntpPacket.referenceId[0];
                    buffer[13] = ntpPacket.referenceId[1];
                    buffer[14] = ntpPacket.referenceId[2];
                    buffer[15] = ntpPacket.referenceId[3];
                    // Four 8-byte timestamps at offsets 16, 24, 32 and 40. Only the transmit
                    // timestamp is nonzero in a request, and the server echoes it back as the
                    // originate timestamp.
                    NtpPacket.writeTimestamp(buffer, 16, ntpPacket.referenceTimestamp);
                    NtpPacket.writeTimestamp(buffer, 24, ntpPacket.originateTimestamp);
                    NtpPacket.writeTimestamp(buffer, 32, ntpPacket.receiveTimestamp);
                    NtpPacket.writeTimestamp(buffer, 40, ntpPacket.transmitTimestamp);
                    // 创建包发送到server address的端口号的NTP服务上
                    DatagramPacket dgram = new DatagramPacket(buffer, 48, serverAddress, port);
                    // sendTime is taken just before send, so responseTime covers the whole round
                    // trip.
                    long sendTime = System.currentTimeMillis();
                    // 发送包到NTP 服务器
                    socket.send(dgram);
                    // 构建 接收的ntp包
                    dgram = new DatagramPacket(buffer, 48);
                    // 接收包，这个方法是阻塞的，知道得到response包或是有错误发生（超时也算错误发生）
                    socket.receive(dgram);
                    // 计算 发送请求 到 接收到响应 所用时间
                    responseTime = System.currentTimeMillis() - sendTime;
                    // The arrival time of the reply, on the same seconds scale as the packet
                    // timestamps, computed the same way as in the NtpPacket request constructor.
                    double destinationTimestamp = (System.currentTimeMillis() / 1000.0) + 2208988800.0;
                    // 接收到的NTP包
                    NtpPacket msg = new NtpPacket(dgram.getData());
                    access = true;
                    // NTP的简单算法
                    final double offsetValue = ((msg.receiveTimestamp - msg.originateTimestamp)
                            + (msg.transmitTimestamp - destinationTimestamp)) / 2.0;
                    // The offset is ((T2 − T1) + (T3 − T4)) / 2 in seconds, scaled to milliseconds
                    // and truncated toward zero; e.g. T1=100.0, T2=100.6, T3=100.7, T4=100.3 gives
                    // (0.6 + 0.4) / 2 = 0.5 s, so 500 is passed on.
                    listener.onClockOffset((long) (1000 * offsetValue));
                    Logger.debug("Alistatistic","NTPTime localClockOffset="+offsetValue);
                } catch (final InterruptedIOException e) {
                    Logger.debug("Alistatistic", "NTPTime InterruptedIOException ex=" + e.toString());
                    e.printStackTrace();
                }
            }
        } catch (NoRouteToHostException e) {
            // These handlers end the run with no retry. NoRouteToHostException and
            // ConnectException extend IOException, so their catches must stay ahead of the
            // IOException catch.
            Logger.debug("Alistatistic", "No route to host exception for address: " + serverAddress);
        } catch (final ConnectException e) {
            e.fillInStackTrace();
            Logger.debug("Alistatistic", "Connection exception for address: " + serverAddress);
        } catch (final IOException e) {
            e.fillInStackTrace();
            Logger.debug("Alistatistic", "IOException while polling address: " + serverAddress);
        } finally {
            // The socket is closed on every path once it exists, including failures inside the
            // loop.
            if (socket != null) {
                socket.close();
            }
        }
        if (access)Logger.debug("Alistatistic", "responsetime==" + responseTime);
    }
}
