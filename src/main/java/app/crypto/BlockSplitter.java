/*
 * Cuts a byte array into consecutive copies of maxBlockSize bytes, with a shorter final block for
 * any remainder.
 */
package app.crypto;

public class BlockSplitter {
    public static byte[][] split(byte[] bytes, int maxBlockSize) {
        int quot = bytes.length / maxBlockSize, rem = bytes.length % maxBlockSize;
        // Adds one extra slot only when bytes remain: 10 bytes at size 4 give blocks of 4, 4 and
        // 2, and empty input gives no blocks.
        byte[][] blocks = new byte[quot + (rem != 0 ? 1 : 0)][];
        for (int i = 0; i < blocks.length; ++i) {
            if (i == blocks.length - 1 && rem != 0) {
                blocks[i] = new byte[rem];
                System.arraycopy(bytes, i * maxBlockSize, blocks[i], 0, rem);
            } else {
                blocks[i] = new byte[maxBlockSize];
                System.arraycopy(bytes, i * maxBlockSize, blocks[i], 0, maxBlockSize);
            }
        }
        return blocks;
    }
}
