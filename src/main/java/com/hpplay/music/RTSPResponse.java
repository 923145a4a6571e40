/*
 * Builds an RTSP response as text. The constructor writes the status line, each append adds a
 * "tag: content" header ending in CRLF, and appendTail adds the blank line that closes the
 * headers. A body byte array is held separately and is not part of getRawPacket().
 */
package com.hpplay.music;

public class RTSPResponse {
    private StringBuilder response = new StringBuilder();
    private byte[] data = null;

    public RTSPResponse(String command) {
        response.append(command + "\r\n");
    }

    public void append(String tag, String content) {
        response.append(tag + ": " + content + "\r\n");
    }

    /**
     * No CRLF is added, so the caller must supply the line ending.
     */
    public void append_value(String tag, String content) {
        response.append(tag + ": " + content);
    }

    public void appendMultiline(String content) {
        response.append(content);
    }

    public void appendTail() {
        response.append("\r\n");
    }

    public String getRawPacket() {
        return response.toString();
    }

    public byte[] getExtraData() {
        return data;
    }

    public void appendExtraData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
