/*
 * Six host callbacks; the metadata and the cover art arrive as raw byte arrays for the host to
 * decode.
 */
package com.hpplay.happyplay;

/**
 * The host's hook for AirPlay audio (RAOP): asked to show its audio screen when sound starts, and told of the
 * session, its progress, its metadata (DMAP) and cover art.
 */
public interface iRAOP {

	void InitSession();

	void SetProgress(long duration, long current, long seekBase, int rate);

	void SetDmap(byte[] data);

	void SetImage(byte[] data);

	void DestroySession();

	void Show();
}
