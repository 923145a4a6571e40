/*
 * Holds its own copy of the first length bytes of a buffer, tagged with an integer kind and a
 * timestamp.
 */
package com.garretix.sdk.common;

public class DataChunk {
    public int kind = 0;
    public byte[] data = null;
    private long timestamp = 0;

    public DataChunk(byte[] data, int length, int kind, long timestamp) {
        this.kind = kind;
        this.data = new byte[length];
        this.timestamp = timestamp;
        System.arraycopy(data, 0, this.data, 0, length);
    }
}
