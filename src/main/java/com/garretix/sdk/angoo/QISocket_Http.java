/*
 * Mutable holder for one agent connection: the socket, its output stream, the listener, a closed
 * flag, and a flag that limits loss reports to one.
 */
package com.garretix.sdk.angoo;

import java.io.OutputStream;
import java.net.Socket;

public final class QISocket_Http {

    private static String TAG = "QISocket_Http";

    Socket socket;
    OutputStream output;
    QISocketEvent listener;
    boolean closed = false;
    boolean errorReported;

    public interface QISocketEvent {
        void receiveData(byte[] data);

        void connectSuccess();

        void reConnectSuccess();

        void connectInterrupted();
    }

}
