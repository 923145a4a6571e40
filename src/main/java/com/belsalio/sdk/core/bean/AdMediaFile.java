/*
 * Holds an immutable pair of a media file's location and MIME type, both set once in the
 * constructor.
 */
package com.belsalio.sdk.core.bean;

/**
 * One media file of an ad creative: where it is and its MIME type.
 */
public class AdMediaFile {
	private final String source;
	private final String type;

	public AdMediaFile(String source, String type) {
		this.source = source;
		this.type = type;
	}

	public String getSource() {
		return source;
	}

	public String getType() {
		return type;
	}
}
