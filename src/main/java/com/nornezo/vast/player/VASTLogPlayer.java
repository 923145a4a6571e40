/*
 * Loads a still image from a URL through AsyncLogo and passes the result to a VASTLogListener.
 * Loading begins in the constructor through play. A loaded stream and a failure are forwarded to
 * the listener, while start and cancel are only logged. The playback control methods do nothing.
 */
package com.nornezo.vast.player;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.nornezo.vast.VASTLogListener;
import com.nornezo.vast.util.AsyncLogo;
import com.nornezo.vast.util.AsyncLogoListener;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class VASTLogPlayer extends VASTPlayer implements AsyncLogoListener {
	
	private VASTLogListener listener;
	
	/**
	 * isCompatibleWith matches these exact strings, so only PNG and JPEG types are accepted.
	 */
	protected final List<String> MEDIA_TYPES = Arrays.asList(
			"image/png",
			"image/jpeg"
			);
	private Context context;
	private String url;

	public VASTLogPlayer(
			ImageView iView,
			Context context,
			VASTLogListener listener, 
			String url) 
	{
		
		this.context = context;
		this.listener = listener;
		this.url = url;
		// Calling play here starts the download as soon as the player is built.
		play(url);
	}

	@Override
	public boolean isCompatibleWith(String MIMEType) {
		return MEDIA_TYPES.contains(MIMEType);
	}
	
	@Override
	public void play(String url) {
		Log.d("VASTLogPlayer", "show image " + url);
		AsyncLogo loader = new AsyncLogo(this);
		loader.execute(new String[] { url });
	}

	@Override
	public void pauseView() {}

	@Override
	public void stop() {}

	@Override
	public void destroy() {}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void ImageLoaded(InputStream inputStream) {
		Log.d("VASTLogPlayer", "ImageLoaded ");
		// The stream is passed on unchanged, so reading it is left to the listener.
		listener.ImageLoaded(inputStream);
	}

	@Override
	public void resumeView() {
		
	}

	@Override
	public void onImageStart() {
		Log.d("VASTLogPlayer", "Image start ");		
	}

	@Override
	public void onImageFailed() {
		Log.d("VASTLogPlayer", "onImageFailed");
		listener.onImageFailed();
	}

	@Override
	public void onImageCancelled() {
		Log.d("VASTLogPlayer", "image load cancelled");
	
	}

}
