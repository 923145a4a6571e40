/*
 * Serves one phone connection on its own thread, reading raw request bytes from the socket and
 * answering each request. The constructor opens the streams and starts the thread. run reassembles
 * bodies announced by Content-Length, splits the text into separate GET and POST requests, parses
 * each into the shared HTTPPacket and writes back whatever handlePacket returns. handlePacket
 * matches on request method and path substring, updates the playbackService singleton and sends
 * broadcasts that drive playback, volume, overlay text and mirroring. A POST /reverse registers
 * the socket in phonelink and starts a two-second heartbeat task that reads currenttime, which run
 * refreshes whenever a 200 arrives. When reading ends, run closes everything, removes its
 * phonelink entries and cancels the heartbeat.
 */
package com.hpplay.lelink;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.HTTPPacket;
import com.hpplay.happyplay.playbackService;
import com.hpplay.media.lebosample.MusicSession;
import com.hpplay.media.lebosample.VideoSession;
import com.hpplay.mirrormodel.MirrorModel;
import com.hpplay.premium.ADcallback;
import com.hpplay.premium.AllCastAd;
import com.hpplay.util.UIUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one accepted socket for its whole life. Its fields are used both by the
 * reader thread (run and handlePacket) and by the heartbeat TimerTask, which runs on the Timer's
 * own thread. Much of the state it changes lives in the playbackService singleton, which every
 * other connection also writes.
 */
public class HTTPResponder extends Thread {

    private final String TAG = "HTTPResponder";

    /**
     * Set once in the constructor. Closed and set to null in run's teardown, after which nothing
     * may write to it.
     */
    private InputStream inputstream = null;

    private OutputStream outputstream = null;
    private Context mContext;
    private Socket mysocket;
    /**
     * Body of the request being handled, that is, the text after its first blank line. It is reset
     * to null before each request so that handlePacket never sees a body left over from an earlier
     * request. handlePacket reads it as JSON, as "Key: value" lines, or as raw text, depending on
     * the path.
     */
    private String boardString = null;
    private SharedPreferences prefMgr;
    private playbackService mPlaybackValue = null;
    /**
     * Loop flag for run. It is only set to false on the same paths that set ret to -1, so either
     * condition ends the read loop.
     */
    private boolean isRun = false;
    /**
     * Time in milliseconds when a "200" was last seen on this socket, or when /reverse was
     * accepted. The heartbeat task treats a gap of more than 5000 ms as a lost link.
     */
    private long currenttime = 0;
    private Timer hearttimer;
    private TimerTask mTimerTaskHeatBeart;
    /**
     * Holds a request whose declared Content-Length was larger than the bytes read so far. Later
     * reads without a Content-Length header are appended to it until its length reaches len.
     */
    private String tmpNetString = "";
    /**
     * Content-Length from the most recent request that had one. It keeps that value across reads,
     * so it also decides when text pending in tmpNetString is released.
     */
    private int len = 0;
    /**
     * Device name from the Mobile-Devices-Name header of /server-info. It is passed with every
     * connect-status report and with the DEVICE_NAME broadcast sent by the heartbeat.
     */
    private String clientName = "";
    /**
     * Session id of this connection. It starts as the header-name literal and is replaced only
     * when /reverse carries a non-empty X-LeLink-Session-ID. The same value goes into the
     * phonelink entry, every heartbeat request, and the teardown lookup that removes that entry.
     */
    private String UUID = "X-LeLink-Session-ID";
    /**
     * LeLink-ET value from /reverse. It is trimmed and stored in the phonelink entry; it stays
     * empty when the header is missing or empty.
     */
    private String ET = "";
    /**
     * True once /reverse has been accepted; /server-info sets it back to false. It decides whether
     * a socket read timeout ends the connection or is simply retried.
     */
    private boolean isreverse = false;
    /**
     * Last status handed to generalCallback. It starts at 0, so an early report of 0
     * (disconnected) is swallowed until a 1 has been reported.
     */
    private int connectStatus = 0;
    private static final String DISCONNECTAIRPLAY = "com.hpplay.happyplay.aw.disconectairplay";
    /**
     * Body and time of the last play request that was acted on. /send_videoInfo and /play share
     * them, so an identical body sent to either path within 2000 ms is acknowledged but not played
     * again.
     */
    private String preVideoInfo = null;
    private long preVideoTime = -1l;
    private static final int HEARTPAKAGE = 100;

    /**
     * Takes ownership of the socket: run closes it when reading ends. If getInputStream or
     * getOutputStream throws, the IOException reaches the caller and the thread is never started.
     */
    public HTTPResponder(Context context, Socket mysocket) throws IOException {

        this.mContext = context;
        this.mysocket = mysocket;

        mPlaybackValue = playbackService.getInstance();
        inputstream = this.mysocket.getInputStream();
        outputstream = this.mysocket.getOutputStream();

        prefMgr = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Must stay the last statement. run uses the streams, prefMgr and mPlaybackValue, so
        // starting the thread before they are assigned would let it see nulls.
        start();

    }


    /**
     * Reads the socket until end of stream, a read error, or a timeout on a reverse connection.
     * Each read is assembled into complete request text, split into single requests and parsed;
     * those with a Content-Length header are dispatched to handlePacket and any reply is written
     * back. Afterwards it releases the socket, the phonelink entries and the heartbeat timer, and
     * broadcasts that the device has gone.
     */
    public void run() {

        LeLog.i(TAG, "*********RTSPResponder **run*********");

        // When sessionEnable(33) reports true, the client MAC is looked up by IP and a session id
        // is built as the MD5 of IP, port and current time. Both are stored on the singleton, so
        // later session events from handlePacket reuse them. A newer connection overwrites them.
        if (playbackService.getInstance().sessionEnable(33)) {
            playbackService.getInstance().session_clientmac = playbackService.getInstance()
                    .getArpMac(mysocket.getInetAddress().getHostAddress());
            String clientmac = playbackService.getInstance().session_clientmac;
            playbackService.getInstance().session_id = playbackService.getInstance().stringToMD5(
                    mysocket.getInetAddress().getHostAddress() + mysocket.getPort() + System.currentTimeMillis());
            String id = playbackService.getInstance().session_id;
            MyDataReported.getInstance().SessionEvent(mContext, id, "lccon", "", clientmac, "");
        }
        int ret = 0;
        // One read fills at most 1 MiB. Only the first ret bytes are decoded each time, so stale
        // bytes left from a longer earlier read are never included.
        byte mData[] = new byte[1048576];
        HTTPPacket httpPacket = new HTTPPacket();
        Arrays.fill(mData, (byte) 0);
        isRun = true;
        do {
            try {
                // read blocks until data, end of stream or a timeout. -1 means the peer closed the
                // connection: the loop ends and teardown runs because ret stays -1.
                ret = inputstream.read(mData);
                if (ret == -1) {
                    isRun = false;
                    break;
                }
            } catch (SocketTimeoutException ie) {
                LeLog.w(TAG, ie);
                LeLog.d(TAG, "socket SocketTimeoutException!" + ret + ",isreverse=" + isreverse);
                // On a reverse connection a read timeout is treated as a lost peer and ends the
                // loop through teardown. On any other connection the loop keeps waiting. The
                // timeout only occurs if a read timeout was set on the socket.
                if (isreverse) {
                    if (isRun) {
                        isRun = false;
                    }
                    ret = -1;
                    break;
                }
                continue;
            } catch (IOException e) {
                // Any other read failure ends the loop with ret -1, so teardown always follows.
                LeLog.w(TAG, e);
                LeLog.d(TAG, "socket IOException!" + ret);
                if (isRun) {
                    isRun = false;
                }
                ret = -1;
                break;
            }


            String tmpstring = "";
            if ("partnertv".equals("yunce")) {
                try {
                    LeLog.i(TAG, "***********yunce*************");
                    tmpstring = new String(mData, 0, ret);
                    LeLog.i(TAG, "***********yunce*************tmpstring=" + tmpstring);
                    outputstream.write(tmpstring.getBytes());
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
            } else {
                tmpstring = new String(mData, 0, ret);
                // A read that is exactly "200 OK" counts as a sign of life for the heartbeat
                // check.
                if (tmpstring != null && tmpstring.equals("200 OK")) {
                    currenttime = System.currentTimeMillis();
                }

                // The request announces both a length and the send-end marker. Any part of the
                // body that has not yet arrived is read right here, blocking, rather than being
                // gathered over later loop turns.
                if (tmpstring.contains("Content-Length:") && tmpstring.contains("X-LeLink-Send-End: 1")) {
                    String tmpstring1 = "";
                    String tmpstring2 = "";
                    // The length is the text between "Content-Length: " and the next CRLF, so
                    // "Content-Length: 120\r\n" gives 120. The header must be written with exactly
                    // one space after the colon for this split to find it.
                    len = Integer.valueOf(tmpstring.split("Content-Length: ")[1].split("\r\n")[0]);
                    LeLog.d(TAG, "***len = " + len + "ret = " + ret);
                    int num2 = 0;
                    // Scans for CR LF CR LF and keeps the last match, because num2 is overwritten
                    // on every hit. If the buffer has no blank line, num2 stays 0.
                    for (int i = 0; i + 3 < ret; i++) {
                        if (mData[i] == 13 && mData[i + 1] == 10 && mData[i + 2] == 13 && mData[i + 3] == 10)
                            num2 = i;
                    }
                    LeLog.d(TAG, "num2 = " + num2);
                    int num1 = ret;
                    // The whole request ends at num2 + 4 + len bytes. Example: blank line at 100,
                    // len 500 and 300 bytes read gives an end at 604, so 304 more bytes are read
                    // below.
                    if (num2 + len + 4 > ret) {
                        // the body is longer than what arrived with the headers, read the remaining bytes
                        int readsize = num2 + len + 4 - ret;
                        // Each read asks only for the bytes still missing, so bytes of a following
                        // request are not consumed. The buffer is capped at the size of the main
                        // buffer.
                        byte ret2[] = new byte[Math.min(readsize, mData.length)];
                        int readed = 0;
                        int ret1 = 0;
                        try {
                            // Stops when the missing byte count is reached or at end of stream.
                            // After an end of stream the outer loop's next read also returns -1
                            // and teardown follows.
                            while ((ret1 = inputstream.read(ret2, 0, Math.min(ret2.length, readsize - readed))) != -1) {
                                try {
                                    tmpstring2 = new String(ret2, 0, ret1);
                                } catch (Exception e) {
                                    LeLog.w(TAG, e);
                                    tmpstring2 = "";
                                }
                                tmpstring1 = tmpstring1 + tmpstring2;
                                readed = readed + ret1;
                                if (readed >= readsize) {
                                    break;
                                }
                            }
                            // num1 is the total byte count of the request and is only logged.
                            num1 = num1 + readed;
                        } catch (IOException e) {
                            LeLog.w(TAG, e);
                        }
                    }
                    LeLog.d(TAG, "num1 = " + num1);
                    // The remainder is appended, so the request is split and handled below as one
                    // piece of text.
                    tmpstring = tmpstring + tmpstring1;
                } else if (tmpstring.contains("Content-Length:")) {
                    // Length announced without the send-end marker. If it exceeds the bytes read,
                    // the text is parked in tmpNetString and nothing is handled this turn.
                    // Otherwise len is set to ret. Example: length 2000 with 800 bytes read parks
                    // the text; length 40 with 300 bytes read is handled at once.
                    len = Integer.valueOf(tmpstring.split("Content-Length: ")[1].split("\r\n")[0]);
                    if (len > ret) {
                        tmpNetString = tmpstring;
                        tmpstring = "";
                    } else {
                        len = ret;
                        tmpNetString = "";
                    }
                } else {
                    // A read with no Content-Length is either a continuation of parked text or a
                    // request without a body. With nothing parked and a small len, it passes
                    // straight through. len is compared with the character count of the
                    // accumulated text, and len still holds its value from the last request that
                    // announced a length.
                    tmpNetString = tmpNetString + tmpstring;
                    LeLog.d(TAG, "tmpNetString.length() =" + tmpNetString.length() + "len=" + len);
                    if (tmpNetString.length() >= len) {
                        tmpstring = tmpNetString;
                        tmpNetString = "";
                    } else {
                        tmpstring = "";
                    }
                }

                // Cleared for every read so that a request without a body cannot reuse the body of
                // the previous read.
                boardString = null;
                try {
                    // one read may hold several GET / POST requests, handle each of them
                    String[] sz = tmpstring.split("GET \\/");
                    // Example: "POST /x ...GET /a ...GET /b ..." splits into "POST /x ...", "a
                    // ..." and "b ...". The first piece keeps its POST prefix, and the other two
                    // are rebuilt as "GET /a ..." and "GET /b ...". Empty pieces come from a
                    // leading "GET /" and are skipped.
                    for (int i = 0; i < sz.length; i++) {
                        if (sz[i] == null || sz[i].equals("")) {
                            continue;
                        }
                        String tmpstring2 = null;
                        // A piece shorter than six characters makes substring throw. The catch at
                        // the end of this block then drops the remaining requests of this read,
                        // but the loop keeps reading.
                        if (sz[i].substring(0, 6).contains("POST /")) {
                            tmpstring2 = sz[i];
                        } else {
                            tmpstring2 = "GET /" + sz[i];
                        }
                        // Each GET piece may still hold POST requests, so it is split again the
                        // same way. The first sub-piece already starts with "GET /" and is kept as
                        // it is.
                        String[] sz1 = tmpstring2.split("POST \\/");
                        for (int k = 0; k < sz1.length; k++) {
                            if (sz1[k] == null || sz1[k].equals("")) {
                                continue;
                            }
                            String tmpstring3 = null;
                            if (sz1[k].substring(0, 6).contains("GET /")) {
                                tmpstring3 = sz1[k];
                            } else {
                                tmpstring3 = "POST /" + sz1[k];

                            }
                            boardString = null;
                            StringBuffer sb = new StringBuffer();
                            sb.append(tmpstring3);
                            // One HTTPPacket is reused for every request. valueOfHeader and
                            // getDirectory therefore report only the request parsed last.
                            httpPacket.parseRTSPPacket(sb.toString(), null, sb.length());
                            // Any "200" anywhere in the request text, including a phone's status
                            // line replying to a heartbeat, refreshes the liveness time.
                            if (sb.toString().contains("200")) {
                                currenttime = System.currentTimeMillis();
                            }
                            // Only requests that carry a Content-Length header reach handlePacket.
                            // A request without one is parsed but gets no handling and no reply.
                            String tmpstring1 = httpPacket.valueOfHeader("Content-Length");
                            if (tmpstring1 != null) {
                                int ttt = Integer.parseInt(tmpstring1);
                                // A body is taken only when the length is non-zero and a blank
                                // line exists. split keeps only the text between the first and the
                                // second blank line.
                                if (ttt != 0) {
                                    boolean isbord = false;
                                    if (sb.toString().contains("\r\n\r\n")) {
                                        isbord = true;
                                    } else {
                                        isbord = false;
                                    }
                                    LeLog.d(TAG, "sll: isbord =" + isbord);

                                    if (isbord) {
                                        boardString = tmpstring3.split("\r\n\r\n")[1];
                                    }
                                }

                                // A null reply means nothing is written, and the phone's request
                                // goes unanswered. Replies are written in the platform's default
                                // charset.
                                RTSPResponse response = handlePacket(httpPacket);
                                if (response != null) {
                                    LeLog.d(TAG, "reponse ===== " + response.getRawPacket());
                                    try {
                                        outputstream.write(response.getRawPacket().getBytes());
                                    } catch (IOException e) {
                                        LeLog.w(TAG, e);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception from parsing or handling abandons the remaining requests of
                    // this read only. The connection stays open.
                    LeLog.w(TAG, e);
                }
            }
        } while (ret != -1 && isRun);

        // Every way out of the loop sets ret to -1, so this teardown runs each time the read loop
        // ends.
        if (ret == -1) {
            try {
                if (mysocket != null) {
                    mysocket.close();
                    mysocket = null;
                }

                // Removes the phonelink entries that /reverse registered under this connection's
                // session id. Closing their socket closes the same socket that was just closed
                // above.
                int size = mPlaybackValue.phonelink.size();
                for (int i = 0; i < size; i++) {
                    if (mPlaybackValue.phonelink.get(i).uuid.equals(UUID)) {
                        try {
                            mPlaybackValue.phonelink.get(i).socket.close();
                            mPlaybackValue.phonelink.remove(i);
                        } catch (IOException e) {
                            LeLog.w(TAG, e);
                        }
                    }
                }
            } catch (Exception e) {
                LeLog.w(TAG, e);
            }
            try {
                if (inputstream != null) {
                    inputstream.close();
                    inputstream = null;
                }
                if (outputstream != null) {
                    outputstream.close();
                    outputstream = null;
                }
                // Playback is stopped when the phone leaves, unless /BackgroundPlay asked for it
                // to continue.
                if (!mPlaybackValue.isServicePlay) {
                    mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP"));
                }
                // A running ad is dismissed and released so that the next play request starts
                // without it.
                if (mPlaybackValue.adobject != null) {
                    mPlaybackValue.adobject.onBackpress();
                    mPlaybackValue.adobject = null;
                }
                mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_YPAD"));
                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                        + "com.hpplay.happyplay.aw.DEVICE_ONDESTROY"));
                // Reports disconnected and clears the link flags that the heartbeat sets. The
                // report reaches the callback only if connected had been reported before.
                setDevicesConnectStatus(0, clientName);
                mPlaybackValue.phoneIsLink = false;
                mPlaybackValue.isTVclient = false;
            } catch (Exception e) {
                LeLog.w(TAG, e);
            }
        }
        // Cancelling stops the heartbeat task, which would otherwise keep firing every two seconds
        // for this closed connection. The task itself also cancels the timer once it finds
        // mysocket null.
        if (hearttimer != null) {
            hearttimer.cancel();
            hearttimer.purge();
            hearttimer = null;
        }
        if (mTimerTaskHeatBeart != null) {
            mTimerTaskHeatBeart.cancel();
            mTimerTaskHeatBeart = null;
        }
        LeLog.d(TAG, "destroy!");
    }

    /**
     * Picks a handler by whether the request line contains GET or POST, then by the first matching
     * path substring. Order matters because the tests use contains: "/FpsShow_status" also
     * contains "/FpsShow", and both "/scrub?volume=" and "/scrub?position=" contain "/scrub".
     * Every handler builds its reply and returns it. If no test matches, or a handler chooses not
     * to reply, the result is null and run writes nothing.
     */
    public RTSPResponse handlePacket(HTTPPacket myhttppacket) {

        String req = myhttppacket.getReq();
        LeLog.d(TAG, "REQ=" + req);
        if (req == null) {
            LeLog.d(TAG, "Error With Null Pointer");
            return null;
        }
        String logoPosition = null;
        String tempValue = null;
        int mversion = 0;
        LeLog.i(TAG, "getdirectory=" + myhttppacket.getDirectory().toString().trim());
        if (req.contains("GET")) {
            if (myhttppacket.getDirectory().contains("/server-info")) {
                String mirrorVersion = myhttppacket.valueOfHeader("Mobile-Devices-Version");
                if (!TextUtils.isEmpty(mirrorVersion) && (TextUtils.equals("2.5.0.0", mirrorVersion) || UIUtils.isGreaterThanCurrent(mirrorVersion, "2.5.0.0"))) {
                    // This local shadows the field. The field itself is set further down, only
                    // after a refusal has been ruled out.
                    String clientName = myhttppacket.valueOfHeader("Mobile-Devices-Name");
                    int mirrorStatus = MirrorModel.getInstance(mContext).connect(mysocket, clientName);
                    switch (mirrorStatus) {
                        case 401: {
                            LeLog.i(TAG, "info= MSG_401");
                            return MirrorModel.getInstance(mContext).get401Response();
                        }
                        case 453: {
                            LeLog.i(TAG, "info= MSG_453");
                            return MirrorModel.getInstance(mContext).get453Response();
                        }
                        case 499: {
                            LeLog.i(TAG, "info= MSG_499");
                            return MirrorModel.getInstance(mContext).get499Response();
                        }
                    }
                }


                if (playbackService.getInstance().sessionEnable(34)) {
                    String clientmac = playbackService.getInstance().session_clientmac;
                    String id = playbackService.getInstance().session_id;
                    MyDataReported.getInstance().SessionEvent(mContext, id, "lcsession", "", clientmac, "");
                }
                // A server-info request marks the connection as not reverse, so read timeouts are
                // retried again.
                isreverse = false;
                try {
                    String tmSessionID = myhttppacket.valueOfHeader("X-LeLink-Session-ID");
                    LeLog.d(TAG, "X-LeLink-Session-ID*=" + tmSessionID);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                // Reset for each new phone; /sendAppVersion may set it back to true.
                mPlaybackValue.isNewSDK = false;
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "server-info");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Type", "text/x-apple-plist+xml");

                String boardsd = "";

                // The reply body is a fixed property-list XML document. Its Content-Length uses
                // the character count, which equals the byte count because the text is ASCII only.
                boardsd = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\r\n"
                        + "<plist version=\"1.0\">\r\n" + "<dict>\r\n" + "\t<key>deviceid</key>\r\n" + "\t<string>58:55:CA:1A:E2:88</string>\r\n" + "\t<key>feature</key>\r\n"
                        + "\t<string>0x4A7FFFF7,0xE</string>\r\n" + "\t<key>model</key>\r\n" + "\t<string>HappyCast3,1</string>\r\n" + "\t<key>protovers</key>\r\n"
                        + "\t<string>1.0</string>\r\n" + "\t<key>srcvers</key>\r\n" + "\t<string>220.68</string>\r\n" + "\t<key>LeLink-ET</key>\r\n" + "\t<string>"
                        + "0</string>\r\n" + "\t<key>lebofeature</key>\r\n" + "\t<string>223</string>\r\n" + "</dict>\r\n" + "</plist>\r\n";

                httpresponse.append("Content-Length", "" + boardsd.length());
                httpresponse.append("LeLink-ET", "0");
                httpresponse.appendTail();
                httpresponse.appendMultiline(boardsd);
                httpresponse.appendTail();

                // Kept on the field for the heartbeat, the teardown report and the DEVICE_NAME
                // broadcast.
                clientName = myhttppacket.valueOfHeader("Mobile-Devices-Name");
                mPlaybackValue.phoneIsLink = true;
                mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplaysdk.happyplay.GETSWITCH"));

                return httpresponse;
            }


            // Reports duration and position, each divided by 1000 with integer division, so 90500
            // becomes 90. The POST /scrub branch answers the same way but with a different
            // Content-Type.
            if (myhttppacket.getDirectory().contains("/scrub")) {
                String body = "duration: " + mPlaybackValue.getDuration() / 1000 + "\r\n" + "position: "
                        + mPlaybackValue.getPosition() / 1000 + "\r\n";

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "scrub");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Type", "text/x-apple-plist+xml");
                httpresponse.append("Content-Length", "" + body.length());
                httpresponse.appendTail();
                httpresponse.appendMultiline(body);
                httpresponse.appendTail();
                return httpresponse;

            }
        } else if (req.contains("POST")) {
            // Turns this connection into the reverse channel. The reply switches protocols, the
            // socket is registered under the session id, and the device starts sending heartbeats
            // to the phone over it.
            if (myhttppacket.getDirectory().contains("/reverse")) {
                if (playbackService.getInstance().sessionEnable(35)) {
                    String clientmac = playbackService.getInstance().session_clientmac;
                    String id = playbackService.getInstance().session_id;
                    MyDataReported.getInstance().SessionEvent(mContext, id, "lcreverse", "", clientmac, "");
                }
                isreverse = true;
                String tmpsess = null;
                try {
                    tmpsess = myhttppacket.valueOfHeader("X-LeLink-Session-ID");
                    LeLog.d(TAG, "X-LeLink-Session-ID=*" + tmpsess);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                // The session id is replaced only by a non-empty header value; otherwise UUID
                // keeps its previous value.
                if (tmpsess != null && !tmpsess.equals("")) {
                    UUID = tmpsess.trim();
                }
                if (myhttppacket.valueOfHeader("LeLink-ET") != null && !myhttppacket.valueOfHeader("LeLink-ET").equals("")) {
                    ET = myhttppacket.valueOfHeader("LeLink-ET").trim();
                }
                LeLog.i(TAG, "sll :/reverse , et=" + ET);

                // The reply has headers only; appendTail follows the last header because no body
                // is sent.
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 101 Switching Protocaols");
                httpresponse.append("ResponseEvent", "reverse");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Upgrade", "PTTH/1.0");
                httpresponse.append("Connection", "Upgrade");
                httpresponse.appendTail();

                // This entry links the session id to the socket. The volume branches look up uuids
                // in phonelink, and run's teardown removes the entry again.
                LelinkSocketPlist lspr = new LelinkSocketPlist();
                lspr.uuid = UUID.trim();
                lspr.socket = mysocket;
                lspr.et = ET.trim();
                mPlaybackValue.phonelink.add(lspr);
                // Counting the link as alive from now means the first heartbeat tick, 100 ms
                // later, reports connected.
                currenttime = System.currentTimeMillis();
                // A second /reverse on the same connection replaces the earlier task, so only one
                // heartbeat runs per connection.
                if (mTimerTaskHeatBeart != null) {
                    mTimerTaskHeatBeart.cancel();
                    mTimerTaskHeatBeart = null;
                }

                // Cleared so that the first live tick broadcasts the device name once.
                mPlaybackValue.isTVclient = false;
                // heartbeat: report the link state and ping the phone over the reverse connection
                mTimerTaskHeatBeart = new TimerTask() {

                    // Runs on the Timer thread every 2000 ms. Each tick first reports link status
                    // from currenttime, then sends one heartbeat request, or shuts the timer down
                    // when the socket is gone.
                    public void run() {
                        LeLog.d(TAG, "sll :/run + currenttime =" + currenttime);
                        // Alive means a 200 or a /reverse within the last 5000 ms. Example: last
                        // 200 at 0 s; ticks at 2 s and 4 s report connected, and the tick at 6 s
                        // reports disconnected.
                        if (System.currentTimeMillis() - currenttime > 3000 + 2000) {
                            // A stale link is reported as gone, but the timer keeps running and
                            // heartbeats keep being sent. A later 200 turns the status back to
                            // connected.
                            setDevicesConnectStatus(0, clientName);
                            mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.DEVICE_ONDESTROY"));
                            mPlaybackValue.phoneIsLink = false;
                        } else {
                            setDevicesConnectStatus(1, clientName);

                            // The name broadcast is sent only while isTVclient is false, so once
                            // per link cycle. /reverse and teardown clear the flag again.
                            if (clientName != null && !clientName.equals("")) {
                                Intent mIntent = new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.DEVICE_NAME");
                                Bundle mBundle = new Bundle();
                                mBundle.putString("DEVICE_NAME", clientName);
                                mIntent.putExtras(mBundle);
                                if (!mPlaybackValue.isTVclient)
                                    mContext.sendBroadcast(mIntent);
                                mPlaybackValue.isTVclient = true;
                            } else {
                                Intent intent1 = new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.DEVICE_NAME");
                                Bundle mBundle = new Bundle();
                                mBundle.putString("DEVICE_NAME", "");
                                intent1.putExtras(mBundle);
                                if (!mPlaybackValue.isTVclient)
                                    mContext.sendBroadcast(intent1);
                                mPlaybackValue.isTVclient = true;
                            }


                            mPlaybackValue.phoneIsLink = true;
                        }
                        // mysocket is null only after run's teardown. In that case the else branch
                        // reports the device as gone and cancels the timer.
                        if (mysocket != null) {
                            // The phone's 200 reply to this request comes back through run and
                            // refreshes currenttime, which keeps the link reported as alive.
                            RTSPResponse httpresponse1 = new RTSPResponse("POST /heartbat HTTP/1.1");
                            httpresponse1.append("Date", getGMTTime());
                            httpresponse1.append("Content-Type", "text/x-apple-plist+xml");
                            httpresponse1.append("Content-Length", "0");
                            httpresponse1.append("X-LeLink-Session-ID", UUID);
                            httpresponse1.appendTail();
                            // A local copy keeps the write on one socket object, even if mysocket
                            // changes after the null check above.
                            Socket socket = mysocket;
                            try {
                                OutputStream mOutputStream = socket.getOutputStream();
                                mOutputStream.write(httpresponse1.toString().getBytes());
                                mOutputStream.flush();
                            } catch (SocketTimeoutException e1) {
                                LeLog.i(TAG, "*****************send heart time out");
                                LeLog.w(TAG, e1);
                            } catch (NullPointerException ept) {
                                LeLog.w(TAG, ept);
                            } catch (IOException ie) {
                                LeLog.w(TAG, ie);
                            }
                        } else {
                            mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.DEVICE_ONDESTROY"));
                            setDevicesConnectStatus(0, clientName);
                            if (hearttimer != null) {
                                hearttimer.cancel();
                                hearttimer.purge();
                                hearttimer = null;
                            }
                            mPlaybackValue.phoneIsLink = false;
                        }
                    }

                };
                // A cancelled Timer cannot schedule new tasks, so a fresh Timer is created each
                // time instead of reusing the old one.
                if (hearttimer != null) {
                    hearttimer.cancel();
                    hearttimer.purge();
                    hearttimer = null;
                }
                hearttimer = new Timer();
                // First tick after 100 ms, then every 2000 ms.
                hearttimer.schedule(mTimerTaskHeatBeart, 100, 2000);
                return httpresponse;
            }
            // The version after the first "=" is weighted by powers of ten according to each
            // part's position. "1.3.3" gives 100 + 30 + 3 = 133, which marks a new SDK. "1.2.10"
            // gives 100 + 20 + 10 = 130, which does not.
            if (myhttppacket.getDirectory().contains("/sendAppVersion")) {
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "sendAppVersion");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();

                // A path without "=", or a part that is not a number, throws. The exception is
                // caught in run, so the phone gets no reply and isNewSDK keeps its earlier value.
                String curVersion = myhttppacket.getDirectory().toString().split("=")[1];
                String[] versionParts = curVersion.split("\\.");
                for (int i = 0; i < versionParts.length; i++) {
                    mversion = mversion + Integer.parseInt(versionParts[i]) * (int) Math.pow(10, versionParts.length - i - 1);
                }
                LeLog.d(TAG, "****mversion=" + mversion);
                if (mversion >= 133) {
                    mPlaybackValue.isNewSDK = true;
                } else {
                    mPlaybackValue.isNewSDK = false;
                }
                return httpresponse;
            }
            // Only the major version before the first dot is used. "11.2" gives 11 and forces
            // mirroring to stop. "9.3.5" gives 9 and restarts discovery instead.
            if (myhttppacket.getDirectory().contains("/disconnectAirPlay?systemVersion=")) {
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "disconnectAirPlay");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();

                LeLog.d(TAG, "/disconnectAirPlay?systemVersion=" + myhttppacket.getDirectory().toString());
                String curVersion = myhttppacket.getDirectory().toString().split("=")[1];
                mversion = Integer.parseInt(curVersion.toString().split("\\.")[0]);
                LeLog.d(TAG, "****mversion=" + mversion);
                // For major versions below 10, discovery is stopped and started again. The
                // two-second sleep in between blocks this connection's reader thread, so no
                // further requests are read meanwhile.
                if (mversion >= 10) {
                    mContext.sendBroadcast(new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP"));
                } else {
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplaysdk.jmdns.STOP"));
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        LeLog.w(TAG, e);
                    }
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplaysdk.jmdns.START"));
                }

                return httpresponse;
            }
            // The volume is raised in every case but one. While music or video plays, a request
            // whose session id differs from the playing session is ignored if that playing session
            // is registered in phonelink. Example: playing uuid A with A registered and a request
            // from B does nothing; if A is not registered, B's request still raises the volume.
            if (myhttppacket.getDirectory().contains("/add_volume")) {
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "system_volume_add");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();

                String tmpuuid = null;
                try {
                    // If the header is missing, trim throws. The catch leaves tmpuuid null, which
                    // falls into the branch that always broadcasts.
                    tmpuuid = myhttppacket.valueOfHeader("X-LeLink-Session-ID").trim();
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                LeLog.d(TAG, "phonevideohide shi zhege uui volume_ad!! and MusicSession.isplay ="
                        + MusicSession.getInstance().isPlaying + " and VideoSession="
                        + VideoSession.getInstance().isPlaying + "tmpuuid=" + tmpuuid);
                if (MusicSession.getInstance().isPlaying || VideoSession.getInstance().isPlaying) {
                    if (tmpuuid != null && tmpuuid.equals(mPlaybackValue.uuid)) {
                        mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_ADD"));
                    } else if (tmpuuid == null || mPlaybackValue.uuid == null) {
                        mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_ADD"));
                    } else {
                        boolean isexit = false;
                        int size = mPlaybackValue.phonelink.size();
                        for (int i = 0; i < size; i++) {
                            LeLog.d(TAG, "***playuuid=" + mPlaybackValue.uuid + ",storyuuid="
                                    + mPlaybackValue.phonelink.get(i).uuid);
                            if (mPlaybackValue.phonelink.get(i).uuid != null && mPlaybackValue.uuid != null
                                    && mPlaybackValue.uuid.equals(mPlaybackValue.phonelink.get(i).uuid)) {
                                isexit = true;
                            } else {
                                isexit = isexit || false;
                            }
                        }
                        LeLog.d(TAG, "***isexit=" + isexit);
                        if (!isexit)
                            mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_ADD"));
                    }
                } else {
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_ADD"));
                }
                return httpresponse;
            }
            if (myhttppacket.getDirectory().contains("/sub_volume")) {
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "system_volume_sub");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                String tmpuuid = null;
                try {
                    tmpuuid = myhttppacket.valueOfHeader("X-LeLink-Session-ID").trim();
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }

                // Same selection rules as /add_volume, applied to lowering the volume.
                if (MusicSession.getInstance().isPlaying || VideoSession.getInstance().isPlaying) {
                    if (tmpuuid != null && tmpuuid.equals(mPlaybackValue.uuid)) {
                        mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_SUB"));
                    } else if (tmpuuid == null || mPlaybackValue.uuid == null) {
                        mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_SUB"));
                    } else {
                        boolean isexit = false;
                        int size = mPlaybackValue.phonelink.size();
                        for (int i = 0; i < size; i++) {
                            LeLog.d(TAG, "***playuuid=" + mPlaybackValue.uuid + ",storyuuid="
                                    + mPlaybackValue.phonelink.get(i).uuid);
                            if (mPlaybackValue.phonelink.get(i).uuid != null && mPlaybackValue.uuid != null
                                    && mPlaybackValue.uuid.equals(mPlaybackValue.phonelink.get(i).uuid)) {
                                isexit = true;
                            } else {
                                isexit = isexit || false;
                            }
                        }
                        LeLog.d(TAG, "***isexit=" + isexit);
                        if (!isexit)
                            mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_SUB"));
                    }
                } else {
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.VOLUME_SUB"));
                }
                return httpresponse;
            }
            // Reports the music stream's maximum and current volume in "key: value" lines.
            if (myhttppacket.getDirectory().contains("/system_volume")) {
                AudioManager audioManager = (AudioManager) mContext
                        .getSystemService(Context.AUDIO_SERVICE);

                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);


                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // Example: maximum 15 and current 7 give "volumemax: 15\r\ncurrentvolume: 7\r\n",
                // a Content-Length of 33.
                String body = "volumemax: " + maxVolume + "\r\n" + "currentvolume: "
                        + currentVolume + "\r\n";

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "system_volume");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Type", "text/parameters");
                httpresponse.append("Content-Length", "" + body.length());
                httpresponse.appendTail();
                httpresponse.appendMultiline(body);
                httpresponse.appendTail();
                return httpresponse;

            }
            // Sets whether playback continues after this phone disconnects, which run's teardown
            // checks.
            if(myhttppacket.getDirectory().contains("/BackgroundPlay")){
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "BackgroundPlay");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Upgrade", "PTTH/1.0");
                httpresponse.append("Connection", "Upgrade");
                httpresponse.appendTail();
                LeLog.d(TAG,"**************="+myhttppacket.valueOfHeader("BackgroundPlay"));
                // Only the exact value "No" turns background play off; any other value turns it
                // on. A missing header throws here, the exception is caught in run, and no reply
                // is sent.
                if(myhttppacket.valueOfHeader("BackgroundPlay").equals("No")){
                    mPlaybackValue.isServicePlay = false;
                }else {
                    mPlaybackValue.isServicePlay = true;
                }
                return httpresponse;
            }
            // "/FpsShow_status" also contains "/FpsShow", so it is excluded here to reach its own
            // branch below.
            if(myhttppacket.getDirectory().contains("/FpsShow") && !myhttppacket.getDirectory().contains("/FpsShow_status")){
                RTSPResponse rsp = new RTSPResponse("HTTP/1.1 101 Switching Protocaols");
                rsp.append("ResponseEvent", "FpsShow");
                rsp.append("Date", getGMTTime());
                rsp.append("Upgrade", "PTTH/1.0");
                rsp.append("Connection", "Upgrade");
                rsp.appendTail();
                LeLog.d(TAG,"**************="+myhttppacket.valueOfHeader("FpsShow"));
                // Only "1" shows the frame rate; any other value hides it. A missing header
                // throws, the exception is caught in run, and no reply is sent.
                if(myhttppacket.valueOfHeader("FpsShow").equals("1")){
                    mContext.sendBroadcast(new Intent("com.hpplay.jartest.setshowrate"));
                }else {
                    mContext.sendBroadcast(new Intent("com.hpplay.jartest.sethiderate"));
                }


                return rsp;
            }
            // The current setting is read from preferences and returned in the ResponseFpsEvent
            // header, with no body.
            if(myhttppacket.getDirectory().contains("/FpsShow_status")){

                Boolean isShownFps = prefMgr.getBoolean("happyplay_is_show_fps", false);
                RTSPResponse rsp = new RTSPResponse("HTTP/1.1 101 Switching Protocaols");
                rsp.append("ResponseFpsEvent", isShownFps?"true":"false");
                rsp.append("Date", getGMTTime());
                rsp.append("Upgrade", "PTTH/1.0");
                rsp.append("Connection", "Upgrade");
                rsp.appendTail();
                LeLog.d(TAG,"******getBoolean(Constant.RATESTATUS********="+isShownFps);


                return rsp;
            }
            // Starts video from a JSON body that holds the page URL and the play URL. The mirror
            // check uses the device name from the Mobile-Devices-Info JSON header; if that header
            // is not valid JSON, the name stays empty.
            if (myhttppacket.getDirectory().contains("/send_videoInfo")) {

                String data = myhttppacket.valueOfHeader("Mobile-Devices-Info");
                String device = "";
                try {
                    JSONObject jso = new JSONObject(data);
                    device = jso.optString("device");
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                // A refusal status returns before any playback state changes.
                int value = MirrorModel.getInstance(mContext).connect(mysocket, device);
                switch (value) {
                    case 401: {
                        return MirrorModel.getInstance(mContext).get401Response();
                    }
                    case 453: {
                        return MirrorModel.getInstance(mContext).get453Response();
                    }
                    case 499: {
                        return MirrorModel.getInstance(mContext).get499Response();
                    }
                }

                if (playbackService.getInstance().sessionEnable(39)) {
                    String clientmac = playbackService.getInstance().session_clientmac;
                    String id = playbackService.getInstance().session_id;
                    MyDataReported.getInstance().SessionEvent(mContext, id, "lcplay", "", clientmac, "");
                }
                // This runs before the uuid is replaced below, so the hide message is addressed to
                // the session that was playing until now.
                sendMsgToLastPhone("phonevideohide");
                String headerValue = myhttppacket.valueOfHeader("Client-Info");
                if (headerValue != null && !headerValue.equals("")) {
                    mPlaybackValue.initclientinfo(mContext);
                    SaveClientInfo(headerValue);
                }

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "/send_videoInfo");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();

                String mpv = myhttppacket.valueOfHeader("Mobile-Devices-Channel");
                String mpvversion = myhttppacket.valueOfHeader("Mobile-Devices-Version");
                String headerValue2 = myhttppacket.valueOfHeader("Mobile-Devices-Info");
                // The new session id becomes the playing session used by the stop, seek and volume
                // checks. A missing header throws here, so nothing is played and no reply is sent.
                mPlaybackValue.uuid = myhttppacket.valueOfHeader("X-LeLink-Session-ID").trim();
                LeLog.d(TAG, "AAAAAAAAAAAA UUID =" + mPlaybackValue.uuid);
                if (headerValue2 != null) {
                    SaveMobileInfo(headerValue2);
                }


                LeLog.d(TAG, "/send_videoInfo=" + boardString);
                if (boardString != null) {
                    // ignore the same request repeated within two seconds
                    if (TextUtils.equals(boardString, preVideoInfo) && (System.currentTimeMillis() - preVideoTime <= 2000)) {
                        return httpresponse;
                    }
                    // These are stored only when the request is acted on, so a repeat keeps its
                    // two-second window measured from the first request.
                    preVideoInfo = boardString;
                    preVideoTime = System.currentTimeMillis();
                    BoardPacketPageUrl(boardString, mpv, mpvversion);
                } else {
                    // Without a body there is nothing to play and no reply.
                    return null;
                }
                return httpresponse;
            }
            // Starts video from a body of "Key: value" lines. The playing uuid is cleared, so
            // stop, seek and volume requests from any session apply to this playback.
            if (myhttppacket.getDirectory().contains("/play")) {
                String data = myhttppacket.valueOfHeader("Mobile-Devices-Info");
                String device = "";
                try {
                    JSONObject jso = new JSONObject(data);
                    device = jso.optString("device");
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                int value = MirrorModel.getInstance(mContext).connect(mysocket, device);
                switch (value) {
                    case 401: {
                        return MirrorModel.getInstance(mContext).get401Response();
                    }
                    case 453: {
                        return MirrorModel.getInstance(mContext).get453Response();
                    }
                    case 499: {
                        return MirrorModel.getInstance(mContext).get499Response();
                    }
                }


                if (playbackService.getInstance().sessionEnable(39)) {
                    String clientmac = playbackService.getInstance().session_clientmac;
                    String id = playbackService.getInstance().session_id;
                    MyDataReported.getInstance().SessionEvent(mContext, id, "lcplay", "", clientmac, "");
                }

                if ("partnertv".equals("")) {
                    mContext.sendBroadcast(new Intent(mContext.getPackageName() + "startmainActivity"));
                }


                RTSPResponse rsp = new RTSPResponse("HTTP/1.1 200 OK");
                rsp.append("ResponseEvent", "play");
                rsp.append("Date", getGMTTime());
                rsp.append("Content-Length", "0");
                rsp.appendTail();


                String mpv = myhttppacket.valueOfHeader("Mobile-Devices-Channel");
                String mpvversion = myhttppacket.valueOfHeader("Mobile-Devices-Version");
                String headerValue2 = myhttppacket.valueOfHeader("Mobile-Devices-Info");
                String headerValue = myhttppacket.valueOfHeader("Client-Info");
                // A null uuid makes /stop and /scrub?position= act for every session, and the
                // volume branches adjust volume for every request.
                mPlaybackValue.uuid = null;
                if (headerValue != null && !headerValue.equals("")) {
                    mPlaybackValue.initclientinfo(mContext);
                    SaveClientInfo(headerValue);
                }
                if (headerValue2 != null) {
                    SaveMobileInfo(headerValue2);
                }


                LeLog.d(TAG, "/play=" + boardString);
                if (boardString != null) {
                    // ignore the same request repeated within two seconds
                    if (TextUtils.equals(boardString, preVideoInfo) && (System.currentTimeMillis() - preVideoTime <= 2000)) {
                        return rsp;
                    }
                    preVideoInfo = boardString;
                    preVideoTime = System.currentTimeMillis();
                    BoardPacket(boardString, mpv, mpvversion);
                } else {
                    return null;
                }
                return rsp;
            }
            // Audio playback: the body is parsed by the one-argument BoardPacket, and there is no
            // duplicate check. The hide message is sent before the uuid is replaced, so it goes to
            // the previous session.
            if (myhttppacket.getDirectory().contains("/music_play")) {
                sendMsgToLastPhone("phonemusichide");
                RTSPResponse rsp = new RTSPResponse("HTTP/1.1 200 OK");
                rsp.append("ResponseEvent", "music_play");
                rsp.append("Date", getGMTTime());
                rsp.append("Content-Length", "0");
                rsp.appendTail();
                try {
                    // A missing session header leaves the previous uuid in place rather than
                    // clearing it.
                    mPlaybackValue.uuid = myhttppacket.valueOfHeader("X-LeLink-Session-ID").trim();
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                String headerValue = myhttppacket.valueOfHeader("Client-Info");
                if (headerValue != null && !headerValue.equals("")) {
                    mPlaybackValue.initclientinfo(mContext);
                    SaveClientInfo(headerValue);
                }

                LeLog.d(TAG, "/play=" + boardString);
                if (boardString != null) {
                    BoardPacket(boardString);
                } else {
                    return null;
                }
                return rsp;

            }

            if (myhttppacket.getDirectory().contains("/remote_control_str")) {
                if (!"partnertv".equalsIgnoreCase("partnertv")) {
                    RTSPResponse rsp = new RTSPResponse("HTTP/1.1 403 Forbidden");
                    rsp.append("ResponseEvent", "remote_control_str");
                    rsp.append("Date", getGMTTime());
                    rsp.append("Content-Length", "0");
                    rsp.appendTail();
                    return rsp;
                }

                RTSPResponse rsp = new RTSPResponse("HTTP/1.1 200 OK");
                rsp.append("ResponseEvent", "remote_control_str");
                rsp.append("Date", getGMTTime());
                rsp.append("Content-Length", "0");
                rsp.appendTail();

                // A LeLink-ET header on this request means the payload is encrypted.
                String headerValue = myhttppacket.valueOfHeader("LeLink-ET");
                LeLog.i(TAG, "/remote_control_str=" + boardString);
                if (boardString != null && !boardString.equals("")) {

                    String str = null;
                    // The payload is the text after the first "Content-Location:". A body without
                    // that marker makes sz[1] throw, and run catches the exception without sending
                    // a reply.
                    String[] sz = boardString.split("Content-Location:");
                    LeLog.i(TAG, "**" + sz[1]);

                    if (headerValue != null && !headerValue.equals("")) {
                        // encrypted payload, key and iv are MD5 hashes of fixed seeds
                        String key = stringToMD5("KEY_SEED_PLACEHOLDER");
                        String iv = stringToMD5("IV_SEED_PLACEHOLDER");
                        String tmpstring3 = AesEncryptionUtil.decrypt(key, sz[1].trim(), iv);
                        str = tmpstring3;
                        LeLog.i(TAG, "itransport=" + str);
                    } else {
                        str = sz[1].trim();
                    }
                    // The payload is delivered only if an itransport is registered. The reply is
                    // 200 in either case; an empty body falls through to the null at the end of
                    // handlePacket.
                    if (mPlaybackValue.itransport != null) {
                        LeLog.i(TAG, "itransport");
                        mPlaybackValue.itransport.getTransportdata(str);

                        if ("release".equals("debuge")) {
                            mPlaybackValue.TransportData = str;
                            Intent mIntent = new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplaysdk.TransportDataToPhone");
                            mContext.sendBroadcast(mIntent);
                        }

                    }
                    return rsp;
                }

            } else if (myhttppacket.getDirectory().contains("/stop")) {
                // Stops playback only if the session id matches the playing session, or if no
                // session is playing. A request from another session still gets 200 but stops
                // nothing.
                if (playbackService.getInstance().sessionEnable(41)) {
                    String clientmac = playbackService.getInstance().session_clientmac;
                    String id = playbackService.getInstance().session_id;
                    MyDataReported.getInstance().SessionEvent(mContext, id, "lcstop", "", clientmac, "");
                }

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "stop");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();

                String tmpuuid = null;
                try {
                    tmpuuid = myhttppacket.valueOfHeader("X-LeLink-Session-ID").trim();
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }
                if (tmpuuid != null && tmpuuid.equals(mPlaybackValue.uuid)) {
                    mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP"));
                } else if (mPlaybackValue.uuid == null) {
                    mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_STOP"));
                }

                {

                    // The client info is rebuilt from the socket's IP, its ARP-looked-up MAC and
                    // the BSSID before the stop event is reported.
                    playbackService.getInstance().initclientinfo(mContext);

                    String ip = mysocket.getInetAddress().getHostAddress();
                    String mac_address = playbackService.getInstance().getArpMac(ip.trim());
                    String essid = playbackService.getInstance().getBSSid();
                    playbackService.getInstance().SetClientinfo("", mac_address, "", "", "", "", ip, "", "", "",
                            essid);
                    // Play duration in seconds is now minus LelinkPlayTime, which the play methods
                    // set. Example: started at 1000 s and stopped at 1090 s gives 90. The token
                    // pairs this event with the matching play event.
                    MyDataReported.getInstance().Event(mContext, "lelink", "Stop", "", mac_address, "",
                            System.currentTimeMillis() / 1000 - mPlaybackValue.LelinkPlayTime, mPlaybackValue.mLelinkToken, 0,
                            mPlaybackValue.iphonemodel, 0, 0, 0, 0,
                            playbackService.getInstance().GetClientInfo());
                }
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_hide")) {
                // The overlay-text show, hide, pause and resume commands are plain broadcasts with
                // no body and no package prefix on the action.
                mContext.sendBroadcast(new Intent("com.hpplay.happyplay.aw.DANMU_HIDE"));
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_hide");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_show")) {
                mContext.sendBroadcast(new Intent("com.hpplay.happyplay.aw.DANMU_SHOW"));
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_show");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_pause")) {
                mContext.sendBroadcast(new Intent("com.hpplay.happyplay.aw.DANMU_PAUSE"));
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_pause");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_resume")) {
                mContext.sendBroadcast(new Intent("com.hpplay.happyplay.aw.DANMU_RESUME"));
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_resume");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_speed")) {
                if (boardString != null) {
                    try {
                        // The speed is read as an int from the JSON body and sent as a float
                        // extra. Bad JSON is logged and the reply is still 200.
                        int speed = new JSONObject(boardString).getInt("speed");
                        Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_SPEED");
                        mIntent.putExtra("speed", (float) speed);
                        mContext.sendBroadcast(mIntent);
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }
                }
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_speed");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_overtext")) {
                if (boardString != null) {
                    try {
                        // A missing or non-boolean "overtext" key skips the broadcast; the reply
                        // is still 200.
                        boolean overtext = new JSONObject(boardString).getBoolean("overtext");
                        Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_OVERTEXT");
                        mIntent.putExtra("overtext", overtext);
                        mContext.sendBroadcast(mIntent);
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }
                }
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "valuapp_danmu_overtext");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_maxlines")) {
                if (boardString != null) {
                    try {
                        // A missing or non-integer "maxlines" key skips the broadcast; the reply
                        // is still 200.
                        int value = new JSONObject(boardString).getInt("maxlines");
                        Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_MAXLINES");
                        mIntent.putExtra("maxlines", value);
                        mContext.sendBroadcast(mIntent);
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }
                }
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_maxlines");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_isbottom")) {
                if (boardString != null) {
                    try {
                        // A missing or non-boolean "isbottom" key skips the broadcast; the reply
                        // is still 200.
                        boolean isbottom = new JSONObject(boardString).getBoolean("isbottom");
                        Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_ISBOTTOM");
                        mIntent.putExtra("isbottom", isbottom);
                        mContext.sendBroadcast(mIntent);
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }
                }
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_isbottom");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_sendtext")) {
                if (playbackService.getInstance().sessionEnable(42)) {
                    String clientmac = playbackService.getInstance().session_clientmac;
                    String id = playbackService.getInstance().session_id;
                    MyDataReported.getInstance().SessionEvent(mContext, id, "lcdanmu", "", clientmac, "");
                }

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_sendtext");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                // The raw body is left on the singleton for the receiver of the broadcast to read.
                // Without a body there is neither a broadcast nor a reply.
                if (boardString != null) {
                    playbackService.getInstance().danmukustring = boardString;
                    Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_SENDTEXT");
                    mContext.sendBroadcast(mIntent);
                    return httpresponse;
                } else {
                    return null;
                }
            } else if (myhttppacket.getDirectory().contains("/app_danmu_sendusermsg")) {
                if (boardString != null) {
                    try {
                        // Every key below is required: one missing key throws JSONException, and
                        // no broadcast is sent. The reply is still 200.
                        JSONObject jsonObject = new JSONObject(boardString);
                        String value = jsonObject.getString("content");
                        int type = jsonObject.getInt("type");
                        int padding = jsonObject.getInt("padding");
                        int delaytime = jsonObject.getInt("delaytime");
                        int textsize = jsonObject.getInt("fontsize");
                        int color = jsonObject.getInt("fontcolor");

                        int ShadowColor = jsonObject.getInt("shadowcolor");
                        int underlineColor = jsonObject.getInt("underlincolor");
                        int borderColor = jsonObject.getInt("bordercolor");
                        int userid = jsonObject.getInt("userid");
                        int danmakuid = jsonObject.getInt("danmukuid");
                        int aplha = jsonObject.getInt("aplha");

                        Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_SENDTEXTLIVE");
                        mIntent.putExtra("text", value);
                        mIntent.putExtra("type", type);
                        mIntent.putExtra("padding", padding);
                        mIntent.putExtra("delaytime", delaytime);
                        mIntent.putExtra("textsize", textsize);
                        mIntent.putExtra("color", color);

                        mIntent.putExtra("ShadowColor", ShadowColor);
                        mIntent.putExtra("underlineColor", underlineColor);
                        mIntent.putExtra("borderColor", borderColor);
                        mIntent.putExtra("userid", userid);
                        mIntent.putExtra("danmakuid", danmakuid);
                        mIntent.putExtra("aplha", aplha);

                        mContext.sendBroadcast(mIntent);
                    } catch (JSONException e) {
                        LeLog.w(TAG, e);
                    }
                }

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_sendtextlive");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_sendpic_text")) {
                Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_SENDPIC_TEXT");
                mIntent.putExtra("text", "value");
                mIntent.putExtra("pic", "pic");
                mContext.sendBroadcast(mIntent);

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_sendpic_text");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/app_danmu_send_timer")) {
                Intent mIntent = new Intent("com.hpplay.happyplay.aw.DANMU_SENDTIMER");
                mIntent.putExtra("timer", "value");
                mContext.sendBroadcast(mIntent);

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "app_danmu_send_timer");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/rate?value=1.000000")) {
                // Only these two exact rate strings are handled, as play and pause. Any other rate
                // value matches no branch, and handlePacket returns null.
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "rate?value=1.000000");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                        + "com.hpplay.happyplay.aw.RTMP_PLAY"));
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/rate?value=0.000000")) {
                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "rate?value=0.000000");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                        + "com.hpplay.happyplay.aw.RTMP_PASUE"));
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/scrub?volume=")) {
                String tmpstring1 = myhttppacket.getDirectory().toString().split("=")[1];
                // The volume is the integer after the first "=". A non-integer throws, the
                // exception is caught in run, and no reply is sent.
                mPlaybackValue.mVolume = Integer.parseInt(tmpstring1);
                LeLog.d(TAG, "mPlaybackValue.mVolume=" + mPlaybackValue.mVolume);
                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                        + "com.hpplay.happyplay.aw.RTMP_VOLUME"));
                // The value is saved to preferences so it survives until the next volume request.
                SharedPreferences.Editor editor = prefMgr.edit();
                editor.putInt("happycast_videomvolume", mPlaybackValue.mVolume);
                editor.commit();
                editor.clear();

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "scrub?volume=");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/scrub?position=")) {
                // The seek target is stored on the singleton before the broadcast, so the receiver
                // can read it.
                tempValue = myhttppacket.getDirectory().toString().split("=")[1];
                mPlaybackValue.mSeek = Integer.parseInt(tempValue);
                String tmpuuid = null;
                try {
                    tmpuuid = myhttppacket.valueOfHeader("X-LeLink-Session-ID").trim();
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }

                LeLog.i(TAG, "tmpuuid =" + tmpuuid + " and mPlaybackValue.uuid=" + mPlaybackValue.uuid);
                // Same session rule as /stop: the seek applies to a matching session, or when
                // either id is missing.
                if (tmpuuid != null && tmpuuid.equals(mPlaybackValue.uuid)) {
                    mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK"));
                } else if (tmpuuid == null || mPlaybackValue.uuid == null) {
                    mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName() + "com.hpplay.happyplay.aw.RTMP_SEEK"));
                }

                SharedPreferences.Editor editor = prefMgr.edit();
                editor.putInt("happycast_videoseek", mPlaybackValue.mSeek);
                editor.commit();
                editor.clear();
                LeLog.i(TAG, "mplayDuration=" + mPlaybackValue.mSeek + "," + myhttppacket.toString());

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "scrub?position=");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/scrub")) {
                // A plain /scrub is checked after the volume and position forms, because those
                // also contain "/scrub".
                String body = "duration: " + mPlaybackValue.getDuration() / 1000 + "\r\n"
                        + "position: " + mPlaybackValue.getPosition() / 1000 + "\r\n";


                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "scrub");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Type", "text/parameters");
                httpresponse.append("Content-Length", "" + body.length());
                httpresponse.appendTail();
                httpresponse.appendMultiline(body);
                httpresponse.appendTail();
                return httpresponse;

            } else if (myhttppacket.getDirectory().contains("/picture?quality=")) {
                LeLog.d(TAG, "/picture?quality=" + myhttppacket.getDirectory().toString());
                tempValue = myhttppacket.getDirectory().toString().split("=")[1];
                LeLog.i(TAG, "****result=" + tempValue);
                // A non-integer quality throws, and run then sends no reply. Otherwise the value
                // goes to the singleton and is saved as "mirrorhq".
                int rate = Integer.parseInt(tempValue);
                LeLog.d(TAG, "qualityType=" + rate);
                mPlaybackValue.setQuality(rate);
                SharedPreferences.Editor editor = prefMgr.edit();
                editor.putInt("mirrorhq", rate);
                editor.commit();
                editor.clear();

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "/picture?quality=");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            } else if (myhttppacket.getDirectory().contains("/setwatermark")) {
                LeLog.i(TAG, "****result=" + boardString);
                logoPosition = myhttppacket.valueOfHeader("Watermark-Location");
                LeLog.i(TAG, "****result= position = " + logoPosition);
                try {
                    // A missing or non-integer header is logged and the position is left
                    // unchanged; the reply is still 200.
                    playbackService.getInstance().logoPosition = Integer.valueOf(logoPosition);
                    Intent mintent = new Intent(mContext.getPackageName() + "updatelogoposition");
                    mContext.sendBroadcast(mintent);
                } catch (Exception e) {
                    LeLog.w(TAG, e);
                }

                RTSPResponse httpresponse = new RTSPResponse("HTTP/1.1 200 OK");
                httpresponse.append("ResponseEvent", "/Watermark-Location");
                httpresponse.append("Date", getGMTTime());
                httpresponse.append("Content-Length", "0");
                httpresponse.appendTail();
                return httpresponse;
            }
        }
        // No matching method or path: run sends no reply.
        return null;

    }


    /**
     * Starts audio playback from "Key: value" lines. Values are used by position, whatever their
     * keys: the first is the URL, the second the start time, and an optional third the play id.
     * With fewer than two lines elementAt throws; the exception reaches run's catch and no reply
     * is sent.
     */
    private void BoardPacket(String boardstring) {
        // A line starts with a key made of word characters or hyphens, then a colon, one non-word
        // character and the value up to CRLF. "Content-Location: a.mp3\r\nStart-Position:
        // 12.5\r\n" gives "a.mp3" and "12.5".
        Pattern regex = Pattern.compile("^([\\w-]+):\\W(.+)\r\n", Pattern.MULTILINE);
        Matcher mathcher = regex.matcher(boardstring);

        Vector<String> keys = new Vector<String>();
        Vector<String> values = new Vector<String>();
        keys.clear();
        values.clear();

        while (mathcher.find()) {
            keys.add(mathcher.group(1));
            values.add(mathcher.group(2));
            LeLog.d(TAG, mathcher.group(1) + "=" + mathcher.group(2));
        }
        mPlaybackValue.isVideoService = true;
        mPlaybackValue.mIsNewLink = true;
        mPlaybackValue.mplayUrl = values.elementAt(0);
        mPlaybackValue.mplayUrlStartTime = values.elementAt(1);
        if (values.size() > 2) {
            mPlaybackValue.playId = values.elementAt(2);

        }
        mPlaybackValue.PlayStartTime = System.currentTimeMillis();

        mContext.sendBroadcast(new Intent(mContext.getPackageName()
                + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_AUDIO_START"));

        Intent stopAdActivity = new Intent(mContext.getPackageName() + "com.hpplay.happyplay.aw.STOP_YPAD");
        mContext.sendBroadcast(stopAdActivity);

        LeLog.i(TAG, "StartMusicPlayer");
        Intent i = new Intent(mContext.getPackageName() + "com.hpplay.jartest.playmusic");
        Bundle bb = new Bundle();
        bb.putString("URL", mPlaybackValue.mplayUrl);
        // The start time must parse as a float, so "12.5" becomes 12.5f. Any other text throws
        // before the player is started.
        bb.putFloat("SP", Float.parseFloat(mPlaybackValue.mplayUrlStartTime));
        bb.putString("TYPE", "LELINK");
        bb.putString("SESSIONID", mPlaybackValue.playId);
        i.putExtras(bb);
        mContext.sendBroadcast(i);
        // The token ranges from 0 to 999999998 and is reported with this play event and with the
        // later stop event.
        Random r = new Random();
        mPlaybackValue.mLelinkToken = r.nextInt(999999999);

        {
            String ip = mysocket.getInetAddress().getHostAddress();
            String mac_address = playbackService.getInstance().getArpMac(ip.trim());
            String essid = playbackService.getInstance().getBSSid();
            playbackService.getInstance().SetClientinfo("", mac_address, "", "", "", "", ip, "", "", "", essid);
            MyDataReported.getInstance().Event(this.mContext, "lelink", "play", mPlaybackValue.mplayUrl, mac_address,
                    "", 0L, mPlaybackValue.mLelinkToken, 0, mPlaybackValue.iphonemodel, 0, 0, 0, 0,
                    playbackService.getInstance().GetClientInfo());
            // Saved in seconds so that /stop can compute how long playback lasted.
            mPlaybackValue.LelinkPlayTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * Starts video from a JSON body, optionally with an ad first. pageUrl, playUrl, startPosition
     * and urlId are required, and "num" defaults to 0. If a key is missing, the fields assigned
     * before it keep their new values and the rest keep their old ones, yet playback is started
     * anyway.
     */
    public void BoardPacketPageUrl(String boardstring, String movietype, String Mobile_Devices_Version) {
        LeLog.d(TAG, "BoardPacketPageUrl playbackService.getInstance().isServiceAnalysis="
                + playbackService.getInstance().isServiceAnalysis);

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(boardstring.toString().trim());
            mPlaybackValue.mpageUrl = jsonObject.getString("pageUrl");
            mPlaybackValue.mplayUrl = jsonObject.getString("playUrl");
            mPlaybackValue.mplayUrlStartTime = jsonObject.getString("startPosition");
            mPlaybackValue.playId = jsonObject.getString("urlId");

            mPlaybackValue.currentNO = jsonObject.optInt("num", 0);
            mPlaybackValue.mAnalysispageUrl = mPlaybackValue.mpageUrl;
            LeLog.i(TAG, "mpageUrl=" + mPlaybackValue.mpageUrl + ",anysisurl=" + mPlaybackValue.mAnalysispageUrl + ","
                    + mPlaybackValue.mplayUrl + "," + mPlaybackValue.mplayUrlStartTime);
        } catch (JSONException e) {
            LeLog.w(TAG, e);
        }

        mPlaybackValue.mIsNewLink = true;
        mContext.sendBroadcast(new Intent(mContext.getPackageName()
                + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_VIDEO_START"));
        LeLog.d(TAG, "**start VideoPlayerActivity,");

        mPlaybackValue.isVideoService = true;
        mPlaybackValue.PlayStartTime = System.currentTimeMillis();

        // ask a running ad to stop and wait for it about a second at most
        int i = 0;
        // The stop broadcast is sent once, on the first turn; later turns only poll isplayAd.
        while (mPlaybackValue.isplayAd) {
            if (i == 0) {
                mContext.sendBroadcast(new Intent(mContext.getPackageName() + "stop_adactivity"));
            }

            // Polls every 100 ms and gives up after eleven sleeps, about 1.1 s, even if the ad is
            // still playing.
            if (i > 10) {
                break;
            }
            i++;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                LeLog.w(TAG, e);
            }

        }

        int2BytesArray(mPlaybackValue.mplaypostionflag);
        int2BytesArray(mPlaybackValue.mplayactiontype);

        // Audio URLs skip the ad and go straight to the player broadcast.
        boolean ismusic = ismusic(mPlaybackValue.mplayUrl);
        LeLog.i(TAG, "mplayUrl=" + mPlaybackValue.mplayUrl);
        // The phone's IP is stored on the singleton for code that runs later in the playback.
        playbackService.getInstance().mLocalIp = mysocket.getInetAddress().getHostAddress();

        // The ad activity is started with the new-task flag because it is launched from a
        // non-activity context. If that fails, including a start time that does not parse, the
        // player is started directly instead.
        if (mPlaybackValue.mIsOpenAD && !ismusic) {
            try {
                clearAdEtl();
                Intent adact = new Intent();
                adact.setClass(mContext, AllCastAd.class);
                adact.putExtra("SESSIONID", "");
                adact.putExtra("playurl", "");
                adact.putExtra("starttime", Float.valueOf(mPlaybackValue.mplayUrlStartTime));
                adact.putExtra("TYPE", "LELINK");
                adact.putExtra("ClientName", "");

                adact.putExtra("sumchannl", movietype);
                adact.putExtra("aumchannlversion", Mobile_Devices_Version);
                adact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                mContext.startActivity(adact);
            } catch (Exception e) {
                LeLog.w(TAG, e);
                mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                        + "com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY"));
            }
        } else {
            mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                    + "com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY"));
        }

        // The same token goes into this play event and the stop event that follows it.
        Random r = new Random();
        mPlaybackValue.mLelinkToken = r.nextInt(999999999);

        {
            String ip = mysocket.getInetAddress().getHostAddress();
            String mac_address = playbackService.getInstance().getArpMac(ip.trim());
            String essid = playbackService.getInstance().getBSSid();
            playbackService.getInstance().SetClientinfo("", mac_address, "", "", "", "", ip, "", "", "", essid);
            MyDataReported.getInstance().Event(this.mContext, "lelink", "play", mPlaybackValue.mplayUrl, mac_address,
                    "", 0L, mPlaybackValue.mLelinkToken, 0, mPlaybackValue.iphonemodel, 0, 0, 0, 0,
                    playbackService.getInstance().GetClientInfo());
            mPlaybackValue.LelinkPlayTime = System.currentTimeMillis() / 1000;
        }

    }

    /**
     * Starts video from "Key: value" lines, but only when a Content-Location line exists with a
     * non-empty value. As in the one-argument version, the URL, start time and play id are taken
     * from the first, second and third lines, whatever their keys. It does not clear pageUrl and
     * mAnalysispageUrl until playback is certain to start.
     */
    public void BoardPacket(String boardstring, String movietype, String Mobile_Devices_Version) {
        Pattern regex = Pattern.compile("^([\\w-]+):\\W(.+)\r\n", Pattern.MULTILINE);
        Matcher mathcher = regex.matcher(boardstring);

        Vector<String> keys = new Vector<String>();
        Vector<String> values = new Vector<String>();
        keys.clear();
        values.clear();

        while (mathcher.find()) {
            keys.add(mathcher.group(1));
            values.add(mathcher.group(2));
            LeLog.d(TAG, mathcher.group(1) + "=" + mathcher.group(2));
        }
        int index = keys.indexOf("Content-Location");
        LeLog.i(TAG, "index=" + index);
        if (index >= 0) {
            // An empty Content-Location value skips playback and reaches the log line below.
            if (values.elementAt(index) != null && !values.elementAt(index).equals("")) {
                mPlaybackValue.mIsNewLink = true;
                mContext.sendBroadcast(new Intent(mContext.getPackageName()
                        + "com.hpplay.happyplay.aw.STOP_BEFORE_LELINK_VIDEO_START"));
                LeLog.d(TAG, "**start VideoPlayerActivity," + values.size());
                mPlaybackValue.isVideoService = true;
                mPlaybackValue.mpageUrl = "";
                mPlaybackValue.mAnalysispageUrl = "";
                // Requires at least two matched lines; elementAt(1) throws otherwise, and run then
                // sends no reply.
                mPlaybackValue.mplayUrl = values.elementAt(0);
                mPlaybackValue.mplayUrlStartTime = values.elementAt(1);
                if (values.size() > 2) {
                    mPlaybackValue.playId = values.elementAt(2);
                }
                mPlaybackValue.PlayStartTime = System.currentTimeMillis();

                // ask a running ad to stop and wait for it about a second at most
                int i = 0;
                // The same wait as in BoardPacketPageUrl: one stop broadcast, then up to eleven
                // 100 ms polls of isplayAd.
                while (mPlaybackValue.isplayAd) {
                    if (i == 0) {
                        mContext.sendBroadcast(new Intent(mContext.getPackageName() + "stop_adactivity"));
                    }

                    if (i > 10) {
                        break;
                    }
                    i++;
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                    }

                }

                int2BytesArray(mPlaybackValue.mplaypostionflag);
                int2BytesArray(mPlaybackValue.mplayactiontype);

                boolean ismusic = ismusic(mPlaybackValue.mplayUrl);
                LeLog.i(TAG, "mplayUrl=" + mPlaybackValue.mplayUrl);
                playbackService.getInstance().mLocalIp = mysocket.getInetAddress().getHostAddress();

                // As in the JSON path, audio URLs skip the ad, and a failed ad start falls back to
                // the player broadcast.
                if (mPlaybackValue.mIsOpenAD && !ismusic) {
                    try {
                        clearAdEtl();
                        Intent adact = new Intent();
                        adact.setClass(mContext, AllCastAd.class);
                        adact.putExtra("SESSIONID", "");
                        adact.putExtra("playurl", "");
                        adact.putExtra("starttime", Float.valueOf(mPlaybackValue.mplayUrlStartTime));
                        adact.putExtra("TYPE", "LELINK");
                        adact.putExtra("ClientName", "");

                        adact.putExtra("sumchannl", movietype);
                        adact.putExtra("aumchannlversion", Mobile_Devices_Version);
                        adact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        mContext.startActivity(adact);
                    } catch (Exception e) {
                        LeLog.w(TAG, e);
                        mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                                + "com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY"));
                    }
                } else {
                    mContext.sendBroadcast(new Intent(mContext.getApplicationContext().getPackageName()
                            + "com.hpplay.happyplay.aw.START_VIDEOPLAYACTIVITY"));
                }

                Random r = new Random();
                mPlaybackValue.mLelinkToken = r.nextInt(999999999);

                {
                    String ip = mysocket.getInetAddress().getHostAddress();
                    String mac_address = playbackService.getInstance().getArpMac(ip.trim());
                    String essid = playbackService.getInstance().getBSSid();
                    playbackService.getInstance().SetClientinfo("", mac_address, "", "", "", "", ip, "", "", "", essid);
                    MyDataReported.getInstance().Event(this.mContext, "lelink", "play", mPlaybackValue.mplayUrl, mac_address,
                            "", 0L, mPlaybackValue.mLelinkToken, 0, mPlaybackValue.iphonemodel, 0, 0, 0, 0,
                            playbackService.getInstance().GetClientInfo());
                    mPlaybackValue.LelinkPlayTime = System.currentTimeMillis() / 1000;
                }
                return;
            }
            // Reached only when the Content-Location line exists but its value is empty; with no
            // such line the method returns silently.
            LeLog.i(TAG, "Content-Location is null:" + index);
        }
    }

    /**
     * Formats the current time for the Date header: weekday, day, month, year, time and the
     * literal GMT. Locale.US keeps the day and month names in English whatever the device locale
     * is.
     */
    private String getGMTTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return sdf.format(new Date());
    }

    /**
     * Big-endian split of an int into four bytes, most significant byte first. Example: 0x01020304
     * gives {1, 2, 3, 4}, and 258 gives {0, 0, 1, 2}.
     */
    public static byte[] int2BytesArray(int num) {
        byte[] result = new byte[4];
        result[0] = (byte) (num >> 24);
        result[1] = (byte) (num >> 16);
        result[2] = (byte) (num >> 8);
        result[3] = (byte) (num >> 0);
        return result;
    }

    /**
     * True when the trimmed URL contains any of the listed audio extensions. Because contains also
     * covers endsWith, an extension anywhere in the path or query counts. "song.m4a?x=1" is true,
     * while "clip.mp4" is false. A null URL throws.
     */
    public boolean ismusic(String url) {
        url = url.trim();
        if (url.endsWith(".mp3") || url.endsWith(".ape") || url.endsWith(".flac") || url.endsWith(".ogg")
                || url.endsWith(".ac3") || url.endsWith(".aac") || url.endsWith(".wav") || url.endsWith(".wma")
                || url.endsWith(".mpa") || url.endsWith(".mid") || url.endsWith(".amr") || url.endsWith(".3ga")
                || url.endsWith(".m4a") || url.endsWith(".mka") || url.endsWith(".s3m") || url.endsWith(".mpga")
                || url.contains(".mp3") || url.contains(".ape") || url.contains(".flac") || url.contains(".ogg")
                || url.contains(".ac3") || url.contains(".aac") || url.contains(".wav") || url.contains(".wma")
                || url.contains(".mpa") || url.contains(".mid") || url.contains(".amr") || url.contains(".3ga")
                || url.contains(".m4a") || url.contains(".mka") || url.contains(".s3m") || url.contains(".mpga")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the Mobile-Devices-Info JSON onto the singleton. Keys are read in order, so a missing
     * key stops the copy there: earlier fields take new values and later ones keep old ones.
     */
    private void SaveMobileInfo(String boardstring) {
        JSONObject jsonObject;
        try {
            LeLog.i(TAG, "SaveMobileInfo  MobileInfo =" + boardstring);
            jsonObject = new JSONObject(boardstring);
            mPlaybackValue.mobileMac = jsonObject.getString("mac");
            mPlaybackValue.mobileIp = jsonObject.getString("ip");
            mPlaybackValue.mobileDevice = jsonObject.getString("device");
            mPlaybackValue.mobileProduct = jsonObject.getString("product");
            mPlaybackValue.mobileLinux = jsonObject.getString("linux");
            mPlaybackValue.mobileBord = jsonObject.getString("bord");
            mPlaybackValue.mobileApi = jsonObject.getString("api");
            mPlaybackValue.mobileBuild = jsonObject.getString("build");
            mPlaybackValue.mobileSize = jsonObject.getString("size");
            mPlaybackValue.mobileDensity = jsonObject.getString("density");
            mPlaybackValue.mobileResolution = jsonObject.getString("resolution");
            LeLog.i(TAG, "SaveMobileInfo  mobileMac =" + mPlaybackValue.mobileMac + "JJJ" + mPlaybackValue.mobileDevice
                    + "DDDDD" + mPlaybackValue.mobileBuild);
        } catch (JSONException e) {
            LeLog.w(TAG, e);
        }
    }

    /**
     * Copies the Client-Info JSON onto the singleton after callers have run initclientinfo. Like
     * SaveMobileInfo, the copy stops at the first missing key.
     */
    private void SaveClientInfo(String boardstring) {
        JSONObject jsonObject;
        try {
            LeLog.i(TAG, "SaveClientInfo  ClientInfo =" + boardstring);
            jsonObject = new JSONObject(boardstring);
            mPlaybackValue.clientname = jsonObject.getString("name");
            mPlaybackValue.clientmac = jsonObject.getString("mac");
            mPlaybackValue.clientmodel = jsonObject.getString("model");
            mPlaybackValue.clientver = jsonObject.getString("ver");
            mPlaybackValue.clientimei = jsonObject.getString("imei");
            mPlaybackValue.clientidfa = jsonObject.getString("idfa");
            mPlaybackValue.clientip = jsonObject.getString("ip");
            mPlaybackValue.clientcpu = jsonObject.getString("cpu");
            mPlaybackValue.clientmem = jsonObject.getString("mem");
            mPlaybackValue.clientflash = jsonObject.getString("flash");
            mPlaybackValue.clientrouter = jsonObject.getString("router");

        } catch (JSONException e) {
            LeLog.w(TAG, e);
        }
    }

    /**
     * Dismisses the current ad before a new one starts. The reference on the singleton is left in
     * place; run's teardown is what clears it.
     */
    private void clearAdEtl() {
        ADcallback object = playbackService.getInstance().adobject;
        if (object != null) {
            LeLog.i(TAG, "gandiao qianmian nage");
            object.onBackpress();
        }
    }

    /**
     * Broadcasts a message addressed to the session id held in mPlaybackValue.uuid. Callers send
     * it before replacing that id, so the message reaches the session being replaced.
     */
    private void sendMsgToLastPhone(String string) {
        Intent intent = new Intent();
        intent.putExtra("UUID", mPlaybackValue.uuid);
        intent.putExtra("MSG", string);
        intent.setAction(mContext.getPackageName() + "com.hpplay.happyplay.aw.PHONE_VIDEO_HIDE");
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters. run uses it to build the
     * session id, and /remote_control_str uses it to derive the decryption key and iv.
     */
    public String stringToMD5(String string) {
        String s = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(string.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (byte b : bytes) {
                // Pads bytes below 0x10 with a leading zero, so 0x0a becomes "0a" rather than "a"
                // and the result is always 32 characters long.
                if ((b & 0xff) < 0x10)
                    sb.append("0");
                sb.append(Integer.toHexString(b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LeLog.w(TAG, e);
        } catch (UnsupportedEncodingException e) {
            LeLog.w(TAG, e);
        }
        // Reached only if MD5 or UTF-8 is unavailable; the caller then gets null.
        return s;
    }

    /**
     * Reports a connection status change with the client name to generalCallback. It is called
     * from both the reader thread and the heartbeat thread.
     */
    private void setDevicesConnectStatus(int status, String name) {
        LeLog.d(TAG, "connectStatus=" + connectStatus + ", evenStatus=" + status);
        // Only changes are forwarded, so a heartbeat reporting 1 every two seconds produces a
        // single callback.
        if (connectStatus != status) {
            connectStatus = status;
            if (playbackService.getInstance().generalCallback != null) {
                playbackService.getInstance().generalCallback.setEvenStatus(1, status, name);
            }
        }
    }


}
