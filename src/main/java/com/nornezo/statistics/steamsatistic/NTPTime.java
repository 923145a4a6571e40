/*
 * Measures how far the local clock is from an NTP server's clock: run resolves the server, sends
 * an NtpPacket over UDP, parses the reply into a new NtpPacket and reports the offset in
 * milliseconds through TimeAdjustCallback. Timed-out attempts are retried, and the callback fires
 * at most once, only after a reply is parsed, so callers see no callback at all if the host cannot
 * be resolved or every attempt fails.
 */
package com.nornezo.statistics.steamsatistic;

import android.util.Log;

import com.nornezo.statistics.NtpPacket;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;

//************以下为NTP对时**********
public class NTPTime implements Runnable
{


    TimeAdjustCallback callback;//NTP对时完成后回调接口
    int maxRetries = 3;//在NTP服务器相应超时后，最多重发3次
    int ntpPort = 123; //NTP服务器端口
    int timeoutMs = 3000;//响应超时为3000毫秒
    InetAddress serverAddress = null;
    /**
     * Called on the thread running run(), so an implementation that stores the offset shares it
     * with other threads.
     */
    interface TimeAdjustCallback {
        void adjustTime(long offset);
    }


    public NTPTime(TimeAdjustCallback timeAdjustCallback) {
        callback = timeAdjustCallback;
    }

    public void run()
    {
        String address = "time.windows.com";//微软提供的NTP服务器
        boolean succeeded = false;
        long responseTime = -1;
        try {
            // If the name cannot be resolved, run returns before any socket exists and the
            // callback is never called.
            serverAddress = InetAddress.getByName(address);
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
            return;
        }


        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeoutMs);
            int i = 0;

            // With i starting at 0 and maxRetries 3, up to four requests are sent; only timeouts
            // (InterruptedIOException, which socket timeouts extend) loop again, while other I/O
            // errors leave the loop through the outer catches.
            while (i <= maxRetries && !succeeded) { //重发循环
                try {
                    NtpPacket ntpPacket = new NtpPacket();
                    byte[] data = ntpPacket.toByteArray();
                    DatagramPacket requestPacket = new DatagramPacket(
                            data, data.length, serverAddress, ntpPort);
                    long t0 = System.currentTimeMillis();
                    socket.send(requestPacket);
                    DatagramPacket responsePacket = new DatagramPacket(
                            data, data.length);
                    socket.receive(responsePacket);
                    long t3 = System.currentTimeMillis();
                    responseTime = t3 - t0;
                    long destinationTime = System.currentTimeMillis();
                    // Converts the local arrival time from Unix seconds to NTP seconds, which
                    // count from 1900, so it can be compared with the server's timestamps.
                    double t13 = (destinationTime / 1000.0D) + 2208988800.0D;

                    //处理NTP服务器的返回报文，提取NTP服务器发回响应时的本地时间戳$t1和
                    //NTP服务器发送响应的时间戳$t2，计算客户端与服务器间的时间偏差。
                    ntpPacket = new NtpPacket(
                            responsePacket.getData());
                    // Standard NTP offset, the average of the request-leg and reply-leg
                    // differences: legs of 0.5 s and 0.3 s give 0.4 s, reported below as 400 ms; a
                    // positive value means the server is ahead of the local clock.
                    double localClockOffset = (
                             (ntpPacket.receiveTimestamp - ntpPacket.originateTimestamp)
                            + (ntpPacket.transmitTimestamp - t13))
                            / 2.0D;
                    callback.adjustTime((long)(localClockOffset*1000));
                    Log.i("Alistatistic","NTPTime localClockOffset="+localClockOffset);
                    succeeded = true;
                } catch (InterruptedIOException ex) {
                    Log.i("Alistatistic","NTPTime InterruptedIOException ex="+ex.toString());
                    ex.printStackTrace();
                }
                i++;
            }
        } catch (NoRouteToHostException ex) {
            Log.i("Alistatistic","No route to host exception for address: " + serverAddress);
        }
        catch (ConnectException ex) {
            ex.fillInStackTrace();
            Log.i("Alistatistic","Connection exception for address: " + serverAddress);
        } catch (IOException ex) {
            ex.fillInStackTrace();
            Log.i("Alistatistic","IOException while polling address: " + serverAddress);
        } finally {
            if (socket != null)
                socket.close();
        }
        if(succeeded)
        {
            Log.i("Alistatistic","responsetime=="+responseTime);
        }
    }
}
