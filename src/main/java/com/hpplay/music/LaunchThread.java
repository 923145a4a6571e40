/*
 * Runs a background listener that binds a TCP server socket on the port stored in the shared
 * playback service, or on a system-chosen port if that fails, and passes each accepted connection
 * to its own RTSPResponder thread along with an RSA private key parsed once in the constructor.
 * The bound port, the enabled and status flags, and the client address are written into the
 * singleton playback service, where other code reads them. stopThread() sets a flag and closes
 * every tracked socket and the listener. Closing the listener unblocks accept() so run() ends, and
 * on exit run() clears the service status flag.
 */
package com.hpplay.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class LaunchThread extends Thread {

    /**
     * Set by stopThread() and checked at the top of each accept-loop pass.
     */
    private boolean stopThread = false;
    private ServerSocket servSock = null;
    /**
     * Every accepted socket is added here so that stopThread() can close them all.
     */
    private List<Socket> mSocket = new ArrayList<Socket>();
    /**
     * Stays null if key parsing throws; it is passed unchanged to each responder.
     */
    private PrivateKey mpk;
    private Context mContext;
    private int iconut = 1;
    // PKCS#8-encoded RSA private key
    private byte[] key = {0x00};
    private playbackService mPlaybackService = playbackService.getInstance();
    private static final String TAG = "LaunchThread";

    /**
     * Parses the PKCS#8 bytes with an RSA KeyFactory; any failure is logged rather than thrown, so
     * construction always succeeds.
     */
    public LaunchThread(Context mContext) {
        this.mContext = mContext;
        KeyFactory keyf = null;
        try {
            keyf = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
            mpk = keyf.generatePrivate(keySpec);
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
    }

    public void run() {
        mPlaybackService.btoofast = false;
        try {
            if ("huashu".equals("dingding")) {
                for (int count = 0; count < 10; count++) {
                    try {
                        LeLog.i(TAG,"dingding raop enabled on old"+mPlaybackService.raop_port);
                        servSock = new ServerSocket(mPlaybackService.raop_port + count, 100);
                        mPlaybackService.raop_port = servSock.getLocalPort();
                        if (mPlaybackService.raop_port != servSock.getLocalPort()) {
                            mPlaybackService.raop_port = servSock.getLocalPort();
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                            editor.putInt("raop_port", mPlaybackService.raop_port);
                            editor.commit();
                        }
                        mPlaybackService.raop_enabled = true;
                        mPlaybackService.raop_service_status = true;
                        LeLog.i(TAG,"dingding raop enabled on " + mPlaybackService.raop_port);
                        break;
                    } catch (IOException e) {
                        LeLog.w(TAG, e);
                        LeLog.i(TAG,"dingding IOException ");
                        continue;
                    }
                }
            } else {
                try {
                    // Bind the configured port first, with a backlog of 100 pending connections.
                    servSock = new ServerSocket(mPlaybackService.raop_port, 100);
                    mPlaybackService.raop_port = servSock.getLocalPort();
                    if (mPlaybackService.raop_port != servSock.getLocalPort()) {
                        mPlaybackService.raop_port = servSock.getLocalPort();
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putInt("raop_port", mPlaybackService.raop_port);
                        editor.commit();
                    }
                    mPlaybackService.raop_enabled = true;
                    mPlaybackService.raop_service_status = true;
                } catch (IOException e) {
                    LeLog.w(TAG, e);
                    // If the configured port is unavailable, port 0 lets the system pick a free
                    // one. That port is saved under "raop_port" in the default shared preferences,
                    // and a broadcast is sent whose action is the package name with the suffix
                    // appended directly, e.g. "com.example.app" gives
                    // "com.example.appcom.hpplaysdk.RESTART_BONJOUR".
                    try {
                        servSock = new ServerSocket(0, 100);
                        mPlaybackService.raop_port = servSock.getLocalPort();
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putInt("raop_port", mPlaybackService.raop_port);
                        editor.commit();
                        mPlaybackService.raop_enabled = true;
                        mPlaybackService.raop_service_status = true;
                        LeLog.i(TAG,"raop enabled on " + mPlaybackService.raop_port);
                        Intent intent = new Intent(mContext.getPackageName() + "com.hpplaysdk.RESTART_BONJOUR");
                        mContext.sendBroadcast(intent);
                    } catch (IOException e1) {
                        LeLog.w(TAG, e1);
                        // If no port can be bound at all, run() returns, but the finally block
                        // still clears the service status.
                        return;
                    }
                }
            }
            while (true) {
                if (stopThread)
                    break;
                try {
                    try {
                        // Waits 100 ms before each accept; an interrupt is only logged and does
                        // not end the loop.
                        sleep(100);
                    } catch (InterruptedException e) {
                        LeLog.w(TAG, e);
                    }
                    // Blocks until a client connects. Closing servSock from stopThread() makes
                    // this throw, which breaks the loop.
                    Socket sock = servSock.accept();
                    try {
                        // A 30-second read timeout on the client socket, so reads on it cannot
                        // block forever.
                        sock.setSoTimeout(30000);
                    } catch (SocketException e) {
                        LeLog.w(TAG, e);
                    }
                    // Accepts the client only if bit value 8 or bit value 1 is set in
                    // mMainFeatures. For example, 9 or 1 passes, while 2 or 0 closes the socket
                    // and broadcasts SHOW_GDINFO instead.
                    if ((mPlaybackService.mMainFeatures & 8) != 0 || (mPlaybackService.mMainFeatures & 1) != 0) {
                        String client_addr = sock.getInetAddress().getHostAddress().toString();
                        LeLog.i(TAG,"got connection with " + client_addr + ",port " + sock.getPort());
                        mPlaybackService.AirplayIp = client_addr;
                        if ("huashu".equals("zte")) {
                            Intent intent = new Intent("com.hpplaysdk.happyplay.MIRROR_START");
                            mContext.sendBroadcast(intent);
                        }
                        if ("huashu".equals("tcl968")){
                            saveFile(new byte[]{(byte) 0x36, (byte) 0x35, (byte) 0x36, (byte) 0x00, (byte) 0x30, (byte) 0x00, (byte) 0x31, (byte) 0x32, (byte) 0x36, (byte) 0x33, (byte) 0x00, (byte) 0x31, (byte) 0x30, (byte) 0x37, (byte) 0x39}, "/sys/class/video/axis");
                        }
                        // The socket is tracked before its responder thread starts, so
                        // stopThread() can close it later.
                        mSocket.add(sock);
                        new RTSPResponder(mContext, sock, mpk).start();
                    } else {
                        try {
                            sock.close();
                        } catch (Exception e) {
                            LeLog.w(TAG, e);
                        }
                        Intent intent = new Intent("com.hpplaysdk.SHOW_GDINFO");
                        mContext.sendBroadcast(intent);
                    }
                } catch (IOException e) {
                    // Any IOException from accept, including the one caused by stopThread(), ends
                    // the loop.
                    LeLog.w(TAG, e);
                    break;
                }
            }
            if (servSock != null) {
                servSock.close();
                servSock = null;
            }
        } catch (IOException e) {
            LeLog.w(TAG, e);
        } finally {
            // Runs on every exit path, including the early return, so the listener is closed and
            // raop_service_status ends false.
            try {
                if (servSock != null) {
                    servSock.close();
                    servSock = null;
                }
            } catch (IOException e) {
                LeLog.w(TAG, e);
            }
            mPlaybackService.raop_service_status = false;
            LeLog.i(TAG,"Music Thread Stopped");
        }
    }

    /**
     * Synchronized so that concurrent stop calls do not close and clear the list at the same time.
     * It does not null servSock; the finally block in run() does that.
     */
    public synchronized void stopThread() {

        stopThread = true;
        for (int i = 0; i < mSocket.size(); i++) {
            try {
                mSocket.get(i).close();
            } catch (IOException e) {
                LeLog.w(TAG, e);
            }
        }
        mSocket.clear();
        try {

            if (servSock != null) {
                servSock.close();
            }
        } catch (IOException e) {
            LeLog.w(TAG, e);
        }

    }

    /**
     * Writes data to the given path, first creating missing parent directories and the file. A
     * path with no parent makes new File(null) throw, and that exception is caught and logged like
     * any other.
     */
    public static void saveFile(byte[] data, String DirectoryPath) {
        try {
            File f = new File(DirectoryPath);
            if (!f.exists()) {
                new File(f.getParent()).mkdirs();
                f.createNewFile();
            }
            // Opening the stream truncates an existing file, so the file holds exactly the given
            // bytes afterwards.
            FileOutputStream outStream = new FileOutputStream(f);
            outStream.write(data);
            outStream.close();
        } catch (Exception e) {
            LeLog.w(TAG, e);
        }
    }

}
