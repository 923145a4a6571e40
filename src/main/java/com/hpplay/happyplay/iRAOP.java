package com.hpplay.happyplay;

/**
 * The host's hook for AirPlay audio (RAOP): asked to show its audio screen when sound starts.
 */
public interface iRAOP {

	void Show();
}
