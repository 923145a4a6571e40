/*
 * onPostExecute receives the result as a plain Object, so the listener must cast it.
 */
package com.nornezo.ad.vast.util;

/**
 * Callbacks of AsyncRequestTask.
 */
public interface AsyncRequestListener {
	void onPreExecute();

	void onProgressUpdate(Integer value);

	void onPostExecute(Object result);

	void onCancelled();
}
