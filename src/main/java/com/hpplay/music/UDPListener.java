/*
 * Receives UDP datagrams on its own thread and hands each one to a UDPDelegate. The constructor
 * raises priorities and starts the thread itself, so the socket and delegate must be ready before
 * it is called. run() reuses one 2048-byte buffer, blocks in receive and forwards the bytes with
 * their length. Timeouts keep the loop going, other I/O errors end it, and the socket is closed on
 * exit.
 */
package com.hpplay.music;

import com.hpplay.common.utils.LeLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;
import java.nio.channels.ClosedByInterruptException;
import java.util.Arrays;

public class UDPListener extends Thread {
    private final String TAG = "UDPListener";
    private DatagramSocket socket;
    private UDPDelegate delegate;
    private boolean stopThread = false;
    public static final int MAX_PACKET = 2048;

    public UDPListener(DatagramSocket socket, UDPDelegate delegate) {
        super();
        this.socket = socket;
        this.delegate = delegate;
        /* time critical - raise the process-level thread priority */
        try {
            android.os.Process.setThreadPriority(-19);
        } catch (SecurityException e) {
            LeLog.w(TAG, e);
        } catch (IllegalArgumentException e) {
            LeLog.w(TAG, e);
        }

        /* plus the java thread priority */
        try {
            setPriority(10);
        } catch (SecurityException e) {
            LeLog.w(TAG, e);
        } catch (IllegalArgumentException e) {
            LeLog.w(TAG, e);
        }
        start();
    }

    @Override
    public void run() {
        // The delegate gets this same array, which is zeroed again before the next receive, so it
        // must use or copy the bytes before returning.
        byte[] buffer = new byte[MAX_PACKET];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (!stopThread) {
            try {
                synchronized (socket) {
                    if (socket != null) {
                        Arrays.fill(buffer, (byte) 0);
                        // receive shrinks the packet length to the last datagram's size; resetting
                        // it keeps a short packet from truncating the next one.
                        packet.setLength(MAX_PACKET);
                        socket.receive(packet);
                        delegate.packetReceived(packet.getData(), packet.getLength());
                    }
                }
            } catch (SocketTimeoutException e) {
                LeLog.w(TAG, e);
                /* don't stop thread on socket timeout - continue operation */
            } catch (ClosedByInterruptException e) {
                LeLog.w(TAG, e);
                break;
            } catch (IOException e) {
                LeLog.w(TAG, e);
                break;
            }
        }
        if (socket != null) {
            socket.close();
        }
        socket = null;
        delegate = null;
    }

    /**
     * Only sets the flag and interrupts; the loop exits once the current receive returns or
     * throws.
     */
    public synchronized void stopThread() {
        stopThread = true;
        interrupt();
    }
}
