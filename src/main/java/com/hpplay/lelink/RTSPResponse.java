/*
 * Builds a text response line by line: the status line from the constructor, then "key: value"
 * header lines ending in CRLF, then appendTail's bare CRLF to close the header block. Binary extra
 * data is held apart and not included in getRawPacket.
 */
package com.hpplay.lelink;

public class RTSPResponse {

	public RTSPResponse(String status) {
		response.append(status + "\r\n");
	}
	
	public void append(String key, String id) {
		response.append(key + ": " + id + "\r\n");
	}

	public void append_value(String key, String id) {
		// No line ending is added, so the caller must end the line itself.
		response.append(key + ": " + id);
	}
	
	public void appendMultiline(String id) {
		response.append(id);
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
	
	public String toString() {
		return response.toString();
	}
	
	private StringBuilder response = new StringBuilder();
	
	private byte[] data = null;
	
}
