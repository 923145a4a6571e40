/*
 * Stand-in for the cloud play agent that a session's client talks to (the "agent_addr" of the start answer): a
 * loopback TCP server (port 18081, -Dstubs.agentPort) that takes the client's frames (4 bytes app id, 4 bytes size of
 * type and payload, 4 bytes message type, both little-endian, then the protobuf payload) and keeps them; it answers
 * nothing.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CloudAgentStub {
    public static final int PORT = Integer.getInteger("stubs.agentPort", 18081);

    /** A frame as the agent got it. */
    public static final class Frame {
        public final int type;
        public final byte[] payload;

        Frame(int type, byte[] payload) {
            this.type = type;
            this.payload = payload;
        }
    }

    private static ServerSocket server;
    private static final List<Frame> FRAMES = Collections.synchronizedList(new ArrayList<>());

    private CloudAgentStub() {
    }

    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) return;
        for (int tries = 0; ; tries++) {
            try {
                server = new ServerSocket(PORT, 10, InetAddress.getLoopbackAddress());
                break;
            } catch (IOException e) {
                if (tries >= 120) throw e;
                Thread.sleep(1000);
            }
        }
        final ServerSocket listening = server;
        Thread accept = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    Thread reader = new Thread(() -> read(client), "CloudAgentStub client");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "CloudAgentStub");
        accept.setDaemon(true);
        accept.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }
        server = null;
        FRAMES.clear();
    }

    public static List<Frame> frames() {
        synchronized (FRAMES) {
            return new ArrayList<>(FRAMES);
        }
    }

    private static void read(Socket client) {
        try (Socket s = client; DataInputStream in = new DataInputStream(s.getInputStream())) {
            while (true) {
                in.readInt();
                int size = Integer.reverseBytes(in.readInt());
                int type = Integer.reverseBytes(in.readInt());
                byte[] payload = new byte[size - 4];
                in.readFully(payload);
                FRAMES.add(new Frame(type, payload));
            }
        } catch (IOException e) {
            // the client went away
        }
    }
}
