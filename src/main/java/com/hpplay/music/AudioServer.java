/*
 * Receives one audio stream's RTP packets over UDP, places them into a sequence-indexed
 * AudioBuffer played by PCMPlayer, or hands the socket to UDPListenerMC, and keeps a clock in step
 * with the sender. The constructor picks the decode path, opens a data socket and a control/timing
 * socket in initRTP, and starts a thread that sends a timing request every three seconds.
 * UDPListener delivers data packets to packetReceived. UDPListenerTC delivers timing responses,
 * sync packets and resent packets to packetReceivedTC, which update mDiffToSource and may force
 * the buffer to resync. stop() must be called to end the thread, listeners, sockets and player.
 */
package com.hpplay.music;

import android.content.Context;
import android.content.Intent;

import com.hpplay.common.utils.LeLog;
import com.hpplay.happyplay.playbackService;
import com.hpplay.media.lebosample.MirrorCourseActivity;
import com.hpplay.player.Mirror;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AudioServer implements UDPDelegate, UDPDelegateTC {
    private final String TAG = "AudioServer";
    public final int MAX_PACKET = 2048;
    /**
     * Seconds from 1900 to 1970 (25567 days times 86400 = 2208988800), used to convert between NTP
     * timestamps and Unix-epoch milliseconds.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private Context mContext;
    private Socket mSocket;
    private DatagramSocket sock;
    private DatagramSocket csock;
    private PCMPlayer player;
    private AudioBuffer audioBuf;
    private AudioSession session;
    private UDPListener listenerUdp;
    private UDPListenerTC listenerTc;
    private UDPListenerMC listenerMc;
    private Thread mTC;
    /**
     * Stream kind chosen by the caller: 0 stores packets with putPacketInBuffer, any other value
     * uses the AAC-ELD ordering logic in packetReceived.
     */
    private int mType = 0;
    /**
     * Set by stop() or by the bad-sequence handler; both packet callbacks and the timing loop
     * check it first, so nothing touches the closed sockets afterwards.
     */
    private boolean mStopped = false;
    /**
     * Local wall time of the last timing response or sync packet; the timing thread subtracts it
     * from now to extrapolate the sender clock.
     */
    private long mLastSyncPacketTime = 0;
    private long mLastTimeStampsSp = 0;
    private long mLastTimeStampsAp = 0;
    private long mLastTimeStampsPc = 0;
    private long mLastTimeStampsTp = 0;
    private long mLastMirrorPts = 0;
    /**
     * Sender clock in milliseconds taken from the last timing response or sync packet, added to
     * the elapsed local time when building timing requests.
     */
    private long mDiffToSource = 0;
    private long mStartClockTime = 0;
    private long mSessionStartTime = 0;
    /**
     * Threshold compared with the timestamp gap in packetReceivedTC; 500 for AAC-ELD and 1000
     * otherwise, set in the constructor.
     */
    private int synctime = 500;
    /**
     * False until the first data packet after a marker packet, so that packet rebases
     * mCurrentPlaySeqNo to one below itself and is then accepted as in order.
     */
    private boolean mIsSync = false;
    private long mSeqCount = 0;
    private int mCurrentSeqNo = 0;
    /**
     * Last data sequence number; -1 means none yet, and the jump check runs only while it is above
     * zero.
     */
    private int mPreSeqNo = -1;
    /**
     * Counts jumps of more than 12 between consecutive sequence numbers; it is cleared only when
     * it reaches 6, not by normal packets.
     */
    private int mBadSeqCount = 0;
    private int mCurrentSeqNo_tc = 0;
    /**
     * Highest sequence accepted in order for AAC-ELD; packets at or below it go through the
     * late-packet path.
     */
    private int mCurrentPlaySeqNo = 0;
    private int type = 0, type_tc = 0;
    private boolean mAudioUseMediaCodec = true;
    private Cipher cipher;
    private SecretKeySpec secretKey;
    /**
     * Process-wide singleton that also receives the byte count, port numbers and channel value
     * used here.
     */
    private playbackService mPlaybackService = playbackService.getInstance();
    private long sessionstart = 0;

    private short inbuf[];

    /**
     * Reused scratch copy of one payload; zero-filled before each copy so bytes from a longer
     * earlier packet do not remain past size.
     */
    private byte packet_buffer[];
    private byte packet_buffer_retry[];
    /**
     * 32-byte timing request shared by the timing thread and request_time_sync; only bytes 24..31
     * are rewritten, with the outgoing timestamp.
     */
    private byte request[] = {(byte) 0x80, (byte) 0xd2, 0x00,
            0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00};
    private byte request1[] = {(byte) 0x80, (byte) 0xd2, 0x00,
            0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * curtime only seeds the session start fields; the timing thread overwrites mSessionStartTime
     * with the current time once it runs.
     */
    public AudioServer(final AudioSession session, final int type, Socket mSocket, long curtime, boolean audioUseMediaCodec, Context mContext) {
        this.mContext = mContext;
        this.mSocket = mSocket;
        this.session = session;
        mAudioUseMediaCodec = audioUseMediaCodec;

        mType = type;
        mStopped = false;
        mSessionStartTime = curtime;
        sessionstart = curtime;

        packet_buffer = new byte[MAX_PACKET];
        packet_buffer_retry = new byte[MAX_PACKET];

        inbuf = new short[session.getFrameSize()];

        mContext.sendBroadcast(new Intent("com.hpplay.jartest.JIMI_AIRPLAY_PLAYAUDIO"));
        // AAC-ELD with MediaCodec creates no AudioBuffer or PCMPlayer here, because UDPListenerMC
        // (chosen in initRTP) decodes from the socket itself; audioBuf and player stay null on
        // that path.
        if (mType == 1 && session.mAaceld != null) {

            synctime = 500;
            if (!mAudioUseMediaCodec) {
                // The FDK decoder must be ready before PCMPlayer starts pulling frames; a nonzero
                // return is only logged and construction goes on.
                int error = session.mAaceld.InitFdkAacDecoder();
                if (error != 0) {
                    LeLog.d(TAG, "Error init audio decoder");
                }
                audioBuf = new AudioBuffer(session, this, mType);
                player = new PCMPlayer(session, audioBuf, mType, mContext);
                player.start();
            }
        } else {
            synctime = 1000;
            // Every path except AAC-ELD is forced off MediaCodec so initRTP creates the plain
            // UDPListener that feeds packetReceived.
            mAudioUseMediaCodec = false;
            audioBuf = new AudioBuffer(session, this, mType);
            player = new PCMPlayer(session, audioBuf, mType, mContext);
            player.start();
        }
        //Initialize the rtp transmission protocol
        initRTP();

        // Timing loop: every 3000 ms it sends the request with the extrapolated sender time, for
        // example 1200 ms since the last sync plus a diff of 50000 gives 51200. It stops on
        // mStopped, on a send error or a null socket (after stop), or on interrupt during sleep.
        mTC = new Thread() {
            public void run() {
                mStartClockTime = System.currentTimeMillis();
                mLastSyncPacketTime = System.currentTimeMillis();

                mSessionStartTime = System.currentTimeMillis();
                mDiffToSource = 0;
                long clock;

                while (!mStopped) {
                    clock = (System.currentTimeMillis() - mLastSyncPacketTime) + mDiffToSource;
                    writeTimeStamp(request, 24, clock);
                    try {
                        DatagramPacket packet = new DatagramPacket(request, request.length, mSocket.getInetAddress(), session.getTimingPort());
                        csock.send(packet);
                    } catch (IOException e) {
                        LeLog.w(TAG, e);
                        break;
                    } catch (NullPointerException e) {
                        LeLog.w(TAG, e);
                        break;
                    }
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        LeLog.w(TAG, e);
                        break;
                    }
                }
            }
        };
        mTC.start();
    }

    public void stop() {
        mStopped = true;
        // Interrupting wakes the timing thread from its 3-second sleep so it sees mStopped at once
        // instead of sending one more request.
        if (mTC != null) mTC.interrupt();
        // Listener threads are told to stop before their sockets are closed, so a blocked receive
        // ends through the close rather than leaving a thread on a live socket.
        if (listenerUdp != null) listenerUdp.stopThread();
        if (listenerTc != null) listenerTc.stopThread();
        if (listenerMc != null) listenerMc.stopThread();
        if (sock != null && !sock.isClosed()) sock.close();
        if (csock != null && !csock.isClosed()) csock.close();
        if (player != null) player.stopThread();
        if (audioBuf != null) audioBuf.stop();
        listenerUdp = null;
        listenerTc = null;
        listenerMc = null;
        player = null;
        csock = null;
        sock = null;
    }

    /**
     * Routes to the PCMPlayer when one exists, otherwise to the MediaCodec listener; with neither
     * the call has no effect.
     */
    public void setVolume(double volume) {
        if (player == null) {
            if (listenerMc != null) listenerMc.setVolume(volume);
        } else {
            player.setVolume(volume);
        }
    }

    public double getVolume() {
        // Returned unchanged when neither a player nor a MediaCodec listener exists.
        int defaultVolume = 1048591;

        if (player == null) {
            return listenerMc == null ? defaultVolume : listenerMc.getVolume();
        } else {
            return player.getVolume();
        }
    }

    /**
     * Valid only before stop(), which nulls sock; likewise for the control socket below.
     */
    public int getServerPort() {
        return sock.getLocalPort();
    }

    public int getServerTCPort() {
        return csock.getLocalPort();
    }

    /**
     * Both sockets bind to ephemeral ports; if either constructor throws, both are closed and the
     * pair is retried with no limit until both succeed.
     */
    private int initRTP() {
        while (true) {
            try {
                sock = new DatagramSocket();
                csock = new DatagramSocket();
            } catch (IOException e) {
                LeLog.w(TAG, e);
                if (sock != null) sock.close();
                if (csock != null) csock.close();
                continue;
            }
            break;
        }

        if (mAudioUseMediaCodec) {
            listenerMc = new UDPListenerMC(sock, session, mContext);
            listenerMc.setPriority(Thread.MAX_PRIORITY);
        } else {
            listenerUdp = new UDPListener(sock, this);
            listenerUdp.setPriority(Thread.MAX_PRIORITY);
        }
        listenerTc = new UDPListenerTC(csock, this);
        // These values are read from the sockets just created, before any peer is set.
        mPlaybackService.mPort1 = sock.getPort();
        mPlaybackService.mPort2 = csock.getPort();
        return 0;
    }


    private String abytetostr(byte[] a, int pos) {
        int i;
        String out = "";
        for (i = 0; i < pos; i++) {
            out = out + String.format("%02X", a[i]);
        }
        return out;
    }

    public void packetReceived(DatagramPacket packet) {
    }

    //overrides
    public void packetReceived(byte []packet, int size) {
        if (mStopped)
            return;
        if (packet == null || size < 2 || size > packet.length)
            return;
        int foffset = 0;
        mPlaybackService.mStreamCount += size;
        type = (packet[1] & 0x7f);

        if (type != 96 && type != 86) {
            return;
        }

        if (type == 86) {
            foffset = 4;
        }
        // Rejects packets too short for the header, and payloads larger than packet_buffer, before
        // any array copy.
        if (size < 12 + foffset || size - 12 - foffset > MAX_PACKET) {
            return;
        }
            mCurrentSeqNo = ((packet[2 + foffset] & 0xff) << 8) + (packet[3 + foffset] & 0xff);
            if (mPreSeqNo > 0) {
                // A gap over 12 either way counts as a bad jump; with previous 100, sequence 113
                // counts and 112 does not. Sequence wraparound from 65535 to 0 also counts once.
                if (Math.abs(mCurrentSeqNo - mPreSeqNo) > 12) {
                    mBadSeqCount++;
                    if (mBadSeqCount >= 6) {
                        LeLog.i(TAG, "bad seq count " + mBadSeqCount);
                        boolean vod = playbackService.getInstance().getPlayer();
                        // The six-jump response runs only when no video-on-demand player is active
                        // and no mirror activity is shown; otherwise the counters are just reset.
                        if (!vod && !Mirror.MirrorActivityStatus) {
                            Intent intentstart = new Intent(mContext, MirrorCourseActivity.class);
                            intentstart.putExtra("type", 4);
                            intentstart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intentstart);
                            mStopped = true;
                            Intent forceStopIntent = new Intent("com.hpplaysdk.happyplay.MIRROR_FORCE_STOP");
                            mContext.sendBroadcast(forceStopIntent);
                        }
                        mBadSeqCount = 0;
                        mPreSeqNo = -1;
                    }
                }
            }
            mPreSeqNo = mCurrentSeqNo;
            mLastTimeStampsAp = read32(packet, 4 + foffset);
            // A 4-byte payload with exactly these bytes is treated as a marker, not audio: it
            // triggers a buffer resync if playback has stopped and clears mIsSync so the next data
            // packet rebases the play position.
            if (size - 12 - foffset == 4 && packet[12 + foffset] == 0x00 && packet[13 + foffset] == 0x68 && packet[14 + foffset] == 0x34 && packet[15 + foffset] == 0x00) {
                if (audioBuf.getStopstatus()) {
                    audioBuf.setSync();
                }
                mCurrentPlaySeqNo = mCurrentSeqNo;
                mIsSync = false;
            } else {
                if (!mIsSync) {
                    mIsSync = true;
                    mCurrentPlaySeqNo = mCurrentSeqNo - 1;
                }
                if (mType == 0) {
                    //pcm
                    Arrays.fill(packet_buffer, (byte) 0);
                    System.arraycopy(packet, 12 + foffset, packet_buffer, 0, size - 12 - foffset);
                    LeLog.i(TAG, "mCurrentSeqNo=" + mCurrentSeqNo + ",size=" + (size - 12 - foffset));
                    audioBuf.putPacketInBuffer(mCurrentSeqNo, packet_buffer, size - 12 - foffset);
                    audioBuf.putAacEldPacketPts(mCurrentSeqNo, mLastTimeStampsAp);
                } else if ((mCurrentSeqNo & 0xFFFF) < ((mCurrentPlaySeqNo + 1) & 0xFFFF)) {
                    // A late packet is stored only if its ring slot (sequence mod 512, e.g. 99
                    // goes to slot 99) is not already ready, its sequence is nonzero and the
                    // service channel is below 14; it never moves mCurrentPlaySeqNo.
                    if ((mCurrentSeqNo & 0xFFFF) != 0 && mPlaybackService.channel < 14 && !audioBuf.audioBuffer[mCurrentSeqNo % 512].ready) {
                        LeLog.d(TAG, "Frame " + mCurrentSeqNo + " not ready, pushed");
                        Arrays.fill(packet_buffer, (byte) 0);
                        System.arraycopy(packet, 12 + foffset, packet_buffer, 0, size - 12 - foffset);
                        audioBuf.putAacEldPacketInBuffer(mCurrentSeqNo, packet_buffer, size - 12 - foffset);
                        audioBuf.putAacEldPacketPts(mCurrentSeqNo, mLastTimeStampsAp);
                    }
                } else {
                    Arrays.fill(packet_buffer, (byte) 0);
                    System.arraycopy(packet, 12 + foffset, packet_buffer, 0, size - 12 - foffset);
                    audioBuf.putAacEldPacketInBuffer(mCurrentSeqNo, packet_buffer, size - 12 - foffset);
                    audioBuf.putAacEldPacketPts(mCurrentSeqNo, mLastTimeStampsAp);

                    mSeqCount++;
                    // Only in-order packets advance the accepted position, so a later duplicate or
                    // older packet falls into the late path.
                    mCurrentPlaySeqNo = mCurrentSeqNo;
                }

            }


    }

    //overrides
    public void packetReceivedTC(DatagramPacket packet) {
    }

    //overrides
    public void packetReceivedTC(byte []packet, int size) {

        if (mStopped)
            return;
        if (packet == null || size < 4 || size > packet.length)
            return;

        type_tc = (packet[1] & 0x7f);
        if (type_tc == 0x53) {
            // timing Response
            if (size < 32)
                return;
            // Bytes 24..31 of the response carry the sender time, converted to Unix milliseconds
            // by readTimeStamp.
            mDiffToSource = readTimeStamp(packet, 24);
            mLastSyncPacketTime = System.currentTimeMillis();
            if (audioBuf != null) {
                // Timestamp gap times 10 / 441 is compared with synctime: a gap of 22050 gives
                // 500, not above the AAC-ELD threshold of 500, while 22100 gives 501 and forces a
                // resync.
                if (((mLastTimeStampsAp - audioBuf.getPlayPts()) * 10 / 441) > synctime) {
                    LeLog.d(TAG, "Sync Audio ...");
                    audioBuf.setSync();
                }

                if (((readTimeStamp(packet, 24) - mLastTimeStampsTp) > 2500)) {
                }
            }

        } else if (type_tc == 0x54) {
            if (size < 16)
                return;
            // Sync packet: sequence at bytes 2-3, stream timestamp at 4-7 and an NTP time at 8-15,
            // which replaces mDiffToSource and restarts the extrapolation.
            mCurrentSeqNo_tc = (((packet[2] & 0xff) << 8) + (packet[3] & 0xff));
            mLastTimeStampsPc = read32(packet, 4);
            mDiffToSource = readTimeStamp(packet, 8);
            mLastSyncPacketTime = System.currentTimeMillis();
            mSessionStartTime = System.currentTimeMillis();

            if (audioBuf != null)
                if ((read32(packet, 4) * 10 / 441 - audioBuf.getPlayPts() * 10 / 441) > 150) {
                }

        } else if (type_tc == 0x56) {

            if (size < 8)
                return;

            // Resent packet: the original sequence is at bytes 6-7, and the payload starts after
            // the 4-byte outer header plus the 12-byte inner RTP header, at index 16.
            int param = (packet[6] & 0xff) * 256 + (packet[7] & 0xff);
            mCurrentSeqNo_tc = (((packet[6] & 0xff) << 8) + (packet[7] & 0xff));
            if (size > 16 && size - 16 <= packet_buffer_retry.length) {
                Arrays.fill(packet_buffer_retry, (byte) 0);
                System.arraycopy(packet, 16, packet_buffer_retry, 0, size - 12 - 4);
                // Resent payloads are stored only for non-AAC-ELD streams; for mType 1 the copy is
                // made but discarded.
                if (mType != 1) {
                    audioBuf.putPacketInBuffer(mCurrentSeqNo_tc, packet_buffer_retry, size - 16);
                    audioBuf.putAacEldPacketPts(mCurrentSeqNo_tc, read32(packet, 4));
                }
            }
        } else {
            LeLog.d(TAG, "type=" + type_tc + "-->unkown\n");
            mCurrentSeqNo_tc = (short) (((packet[2] & 0xff) << 8) + (packet[3] & 0xff));
        }
    }

    /**
     * Requests retransmission of an inclusive range. Start 100 and end 104 give count 5, sent
     * big-endian as 0x00 0x64 0x00 0x05 after a 4-byte header. It returns without sending when
     * end_seq < start_seq.
     */
    public void request_resend(int start_seq, int end_seq) {
        if (end_seq < start_seq)
            return;
        int seq = end_seq - start_seq + 1;
        byte[] resend = {(byte) 0x80, (byte) 0xd5, 0x01, 0x00,
                (byte) ((start_seq & 0xff00) >> 8), (byte) (start_seq & 0xff),
                (byte) ((seq & 0xff00) >> 8), (byte) (seq & 0xff),};
        try {
            DatagramPacket packet = new DatagramPacket(resend, resend.length, mSocket.getInetAddress(), session.getControlPort());
            csock.send(packet);
        } catch (IOException e) {
            LeLog.w(TAG, e);
        } catch (NullPointerException e) {
            LeLog.w(TAG, e);
        }
    }

    /**
     * Unlike the timing thread, this writes the raw local wall clock, not the extrapolated sender
     * time, into the same shared request buffer.
     */
    public void request_time_sync() {
        long clock = System.currentTimeMillis();
        writeTimeStamp(request, 24, clock);

        try {
            DatagramPacket packet = new DatagramPacket(request, request.length, mSocket.getInetAddress(), session.getTimingPort());
            csock.send(packet);
        } catch (IOException e) {
            LeLog.w(TAG, e);
        } catch (NullPointerException e) {
            LeLog.w(TAG, e);
        }
    }

    /**
     * Pauses output and drops buffered frames. Zeroing mLastTimeStampsAp means the sync check in
     * packetReceivedTC uses 0 until the next data packet sets it again.
     */
    public void flush() {
        if (player != null) {
            player.pause();
        }
        if (audioBuf != null) {
            audioBuf.flush();
        }
        mLastMirrorPts = 0;
        mLastTimeStampsAp = 0;
    }

    /**
     * Passes the sequence to the player as its new header position; nothing happens when no
     * PCMPlayer exists (MediaCodec path or after stop).
     */
    public void playerflush(int seq) {
        if (player != null) {
            player.setHeaderPosition(seq);
        }
    }

    // return value in milliseconds
    private long readTimeStamp(byte[] data, int offset) {
        // NTP timestamp first 4 bytes are seconds from 01.01.1900, second 4 bytes are fraction
        long seconds = read32(data, offset) - OFFSET_1900_TO_1970;
        // The 32-bit fraction scales to milliseconds by times 1000 over 2^32; for example,
        // 0x80000000 gives 500 ms.
        long millis = (read32(data, offset + 4) * 1000) / 0x100000000L;
        return seconds * 1000 + millis; // return millis - they are enough for us
    }

    private long read32(byte[] data, int offset) {
        // Adding 0x100 and taking mod 0x100 maps a signed byte to 0..255 (for example -1 becomes
        // 255), so the result is an unsigned 32-bit big-endian value held in a long.
        long a = ((long) data[offset] + 0x100) % 0x100;
        long b = ((long) data[offset + 1] + 0x100) % 0x100;
        long c = ((long) data[offset + 2] + 0x100) % 0x100;
        long d = ((long) data[offset + 3] + 0x100) % 0x100;
        return (a << 24) + (b << 16) + (c << 8) + d;
    }

    private void writeTimeStamp(byte[] data, int offset, long clock) {
        // Inverse of readTimeStamp. A clock whose millisecond remainder is 250 gives fraction 250
        // * 2^32 / 1000 = 0x40000000, written as 0x40 0x00 0x00 followed by a random low byte.
        clock += OFFSET_1900_TO_1970 * 1000;
        long seconds = clock / 1000;
        data[offset++] = (byte) (seconds >> 24);
        data[offset++] = (byte) (seconds >> 16);
        data[offset++] = (byte) (seconds >> 8);
        data[offset++] = (byte) (seconds >> 0);
        long fraction = (clock - seconds * 1000) * 0x100000000L / 1000;
        data[offset++] = (byte) (fraction >> 24);
        data[offset++] = (byte) (fraction >> 16);
        data[offset++] = (byte) (fraction >> 8);
        data[offset++] = (byte) (Math.random() * 255.0); //this is low bits of fraction - we can just use random value
    }

    private String ptstostr(long dump) {
        long pts = dump;
        int source;
        String h, m, s;
        double sms;
        source = (int) (pts >> 32);
        sms = source;
        h = (source / 3600) + "";
        m = (source % 3600 / 60) + "";
        s = (source % 3600 % 60) + "";

        return h + ":" + m + ":" + s + "." + (int) ((pts & 0xFFFFFFFFL) / 4.294967296E06);
    }

    private String clocktostr(long dump) {
        long pts = dump;
        int source;
        String h, ms;
        double sms;
        source = (int) (pts / 1000);
        sms = (int) (pts % 1000);

        h = (source / 3600) + "";
        source %= 3600;
        ms = (source / 60) + "";
        source %= 60;
        return h + ":" + ms + ":" + source + "." + (int) sms;
    }
}
