/*
 * Bit-level readers that all advance the shared static bit cursor mBIPos, so callers must set it
 * before a run of reads and reads must not interleave, plus makePackage, which reframes a
 * length-prefixed payload behind a four-byte start code.
 */
package com.garretix.sdk.common;

import android.util.Log;

public final class PacketUtil {
    static int mBIPos;

    static int readSignedGolomb(byte[] data, int bits) {
        // Turns the unsigned code into a signed value: 1 gives 1, 2 gives -1, 3 gives 2; e.g. 6
        // gives ceil(3)=3, which is even, so -3.
        long uev = readGolomb(data, (long) bits);
        int ret = (int) Math.ceil((double) uev / 2);
        return (uev % 2 == 0) ? -ret : ret;
    }

    /**
     * Counts leading zero bits within 8*bits positions, skips the one bit, reads that many bits
     * and adds 2^zeros-1; e.g. 00111 has 2 zeros and then reads 11=3, so it returns 3+4-1=6.
     */
    static long readGolomb(byte[] data, long bits) {
        long pos = 0;
        while (mBIPos < 8 * bits && (data[mBIPos / 8] & (0x80 >> (mBIPos % 8))) == 0) {
            pos++;
            mBIPos++;
        }
        mBIPos++;
        int ret = 0;
        for (int i = 0; i < pos; i++) {
            ret <<= 1;
            ret += ((data[mBIPos / 8] & (0x80 >> (mBIPos % 8))) != 0) ? 1 : 0;
            mBIPos++;
        }
        return ret + (1 << pos) - 1;
    }

    static int readBits(int nbits, byte[] src) {
        int result = 0;

        for (int i = 0; i < nbits; ++i) {
            result <<= 1;
            byte current = src[mBIPos / 8];
            int bit = current & 128 >> mBIPos % 8;
            if (bit != 0) {
                ++result;
            }

            ++mBIPos;
        }

        return result;
    }
    public static void sleepMillis(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class Range {
        public int start;
        public int end;
    }

    public static byte[] makePackage(byte[] buf) {
        if (buf[0] != 0x17 && buf[0] != 0x27) {
            Log.d("makePackage", "error");
        }
        // Bytes 5 to 8 hold a big-endian payload length, e.g. 00 00 01 00 gives 256 and a 260-byte
        // result; a set high bit makes the length negative, the allocation throws and null is
        // returned.
        int a1 = (buf[5] & 0xff) << 24;
        int a2 = (buf[6] & 0xff) << 16;
        int a3 = (buf[7] & 0xff) << 8;
        int a4 = (buf[8] & 0xff);
        int len = a1 + a2 + a3 + a4;
        byte[] avc = null;
        try {
            avc = new byte[len + 4];
        } catch (Exception e) {
            return null;
        }
        avc[0] = 0x00;
        avc[1] = 0x00;
        avc[2] = 0x00;
        avc[3] = 0x01;
        System.arraycopy(buf, 9, avc, 4, len);
        return avc;
    }

}
