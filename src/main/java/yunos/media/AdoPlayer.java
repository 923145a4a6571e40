/*
 * Client-side player that drives a media player living in a separate bound service, mirroring a
 * familiar media-player API. prepareAsync binds the service, and the connection callback then runs
 * the queued setup in startPlayback: listeners, data source, surface, parameters and prepare.
 * Listener setters called before binding are queued as callbacks and replayed once the remote
 * player exists. Remote callbacks arrive on binder threads and are posted as messages to an
 * EventHandler on the creating thread's looper, which dispatches them to the app's listeners.
 * Service death can be reported by binderDied, a crash broadcast or disconnection, and flags keep
 * the error from being reported twice.
 */
package yunos.media;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.yunos.adoplayer.aidl.AdoPlayerFactory;
import com.yunos.adoplayer.aidl.InfoExtend;
import com.yunos.adoplayer.aidl.InputParameterParcel;
import com.yunos.adoplayer.aidl.RemoteAdoPlayer;
import com.yunos.adoplayer.aidl.SubtitleData;
import com.yunos.adoplayer.aidl.TimedText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements DeathRecipient so it can be linked to the service binder in onServiceConnected;
 * binderDied is then called on a binder thread, not the handler thread.
 */
public class AdoPlayer implements IBinder.DeathRecipient {

	/**
	 * Interface definition of a callback to be invoked when the media source is
	 * ready for playback.
	 */
	public interface OnPreparedListener {
		/**
		 * Called when the media file is ready for playback.
		 * 
		 * @param mp
		 *            the AdoPlayer that is ready for playback
		 */
		void onPrepared(AdoPlayer mp);
	}

	/**
	 * Interface definition of a callback to be invoked when playback of a media
	 * source has completed.
	 */
	public interface OnCompletionListener {
		/**
		 * Called when the end of a media source has been reached during
		 * playback.
		 * 
		 * @param mp
		 *            the AdoPlayer that reached the end of the file
		 */
		void onCompletion(AdoPlayer mp);
	}

	/**
	 * Interface definition of a callback to be invoked indicating buffering
	 * status of a media resource being streamed.
	 */
	public interface OnBufferingUpdateListener {
		/**
		 * Called to update status in buffering a media stream.
		 * 
		 * @param mp
		 *            the AdoPlayer the update pertains to
		 * @param percent
		 *            the percentage of the content that has been buffered
		 */
		void onBufferingUpdate(AdoPlayer mp, int percent);
	}

	/**
	 * Interface definition of a callback to be invoked indicating the
	 * completion of a seek operation.
	 */
	public interface OnSeekCompleteListener {
		/**
		 * Called to indicate the completion of a seek operation.
		 * 
		 * @param mp
		 *            the AdoPlayer that issued the seek operation
		 */
		public void onSeekComplete(AdoPlayer mp);
	}

	/**
	 * Interface definition of a callback to be invoked when the video size is
	 * first known or updated
	 */
	public interface OnVideoSizeChangedListener {
		/**
		 * Called to indicate the video size.
		 * 
		 * @param mp
		 *            the AdoPlayer associated with this callback
		 * @param width
		 *            the width of the video
		 * @param height
		 *            the height of the video
		 */
		public void onVideoSizeChanged(AdoPlayer mp, int width, int height);
	}

	/**
	 * Interface definition of a callback to be invoked to communicate extended
	 * info about the media or its playback.
	 */
	public interface OnInfoExtendListener {
		/**
		 * Called to indicate extended info.
		 * 
		 * @param mp
		 *            the AdoPlayer associated with this callback
		 * @param what
		 *            the information code
		 * @param extra1
		 *            an extra code, specific to the info
		 * @param extraObj
		 *            an extra object, specific to the info
		 */
		public boolean onInfoExtend(AdoPlayer mp, int what, int extra1,
				Object extraObj);
	}

	/**
	 * Interface definition of a callback to be invoked once the adoplayer
	 * service is bound
	 */
	public interface BindServiceCompletedCallback {
		/**
		 * Called to indicate the service binding completed
		 */
		public void callBack();
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some info
	 * and/or warning about the media or its playback.
	 */
	public interface OnInfoListener {
		/**
		 * Called to indicate an info or a warning.
		 * 
		 * @param mp
		 *            the AdoPlayer the info pertains to.
		 * @param what
		 *            the information code indicating the cause of the info.
		 * @param extra
		 *            an extra code, specific to the info.
		 * 
		 * @return True if the method handled the info, false if it didn't.
		 */
		boolean onInfo(AdoPlayer mp, int what, int extra);
	}

	/**
	 * Interface definition of a callback to be invoked when a timed text is
	 * available for display.
	 */
	public interface OnTimedTextListener {
		/**
		 * Called to indicate an avaliable timed text
		 * 
		 * @param mp
		 *            the AdoPlayer associated with this callback
		 * @param text
		 *            the timed text sample, or null
		 */
		public void onTimedText(AdoPlayer mp, TimedText text);
	}

	/**
	 * Interface definition of a callback to be invoked when subtitle data is
	 * available.
	 */
	public interface OnSubtitleDataListener {
		/**
		 * Called to indicate available subtitle data
		 * 
		 * @param mp
		 *            the AdoPlayer associated with this callback
		 * @param data
		 *            the subtitle data, or null
		 */
		public void onSubtitleData(final AdoPlayer mp, SubtitleData data);
	}

	/**
	 * Register a callback to be invoked when the end of a media source has been
	 * reached during playback.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
		// The field is stored before registering, so the EventHandler reads whichever listener is
		// current at dispatch time even though the remote stub itself never changes.
		completionListener = listener;
		if (remotePlayer != null) {
			// Already bound: install the remote stub right away.
			registerCompletionListener();
		} else {
			// Not bound yet: defer registration to startPlayback. The callback reads
			// completionListener only when it runs, so calling this setter twice before binding
			// queues two callbacks that both register the latest listener.
			BindServiceCompletedCallback callback = new BindServiceCompletedCallback() {

				@Override
				public void callBack() {
					registerCompletionListener();
				}
			};
			// Entries are not removed after startPlayback replays them, so the list keeps growing
			// with each setter call made before binding.
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Register a callback to be invoked when the media source is ready for
	 * playback.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		// Same queue-or-register pattern as the completion setter. Setting null while bound leaves
		// the old remote stub in place, but the handler skips dispatch because the field is null.
		preparedListener = listener;
		if (remotePlayer != null) {
			registerPreparedListener();
		} else {
			BindServiceCompletedCallback callback = new BindServiceCompletedCallback() {

				@Override
				public void callBack() {
					registerPreparedListener();
				}
			};
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Register a callback to be invoked when the status of a network stream's
	 * buffer has changed.
	 * 
	 * @param listener
	 *            the callback that will be run.
	 */
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// The remote stub is a RemoteOnBufferingUpdateListener, which forwards the percentage as
		// arg1 of a MEDIA_BUFFERING_UPDATE message.
		bufferingUpdateListener = listener;
		if (remotePlayer != null) {
			registerBufferingUpdateListener();
		} else {
			BindServiceCompletedCallback callback = new BindServiceCompletedCallback() {

				@Override
				public void callBack() {
					registerBufferingUpdateListener();
				}
			};
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Register a callback to be invoked when the video size is known or updated
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		// Width and height travel as arg1 and arg2 of a MEDIA_SET_VIDEO_SIZE message.
		videoSizeChangedListener = listener;
		if (remotePlayer != null) {
			registerVideoSizeChangedListener();
		} else {

			BindServiceCompletedCallback callback = new BindServiceCompletedCallback() {

				@Override
				public void callBack() {
					registerVideoSizeChangedListener();
				}
			};
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Register a callback to be invoked when an error has happened during an
	 * asynchronous operation.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		// Besides installing the remote stub, this field decides whether notifyError posts
		// anything at all, so errors raised before it is set are only logged.
		errorListener = listener;
		if (remotePlayer != null) {
			registerErrorListener();
		} else {
			BindServiceCompletedCallback callback = new BindServiceCompletedCallback() {

				@Override
				public void callBack() {
					registerErrorListener();
				}
			};
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Register a callback to be invoked when an info/warning is available.
	 * 
	 * @param listener
	 *            the callback that will be run
	 */
	public void setOnInfoListener(OnInfoListener listener) {
		// Remote info events with code 2 also trigger start() inside postEvent, whether or not
		// this listener is set, provided it is registered with the service.
		infoListener = listener;
		if (remotePlayer != null) {
			registerInfoListener();
		} else {
			BindServiceCompletedCallback callback = new BindServiceCompletedCallback() {

				@Override
				public void callBack() {
					registerInfoListener();
				}
			};
			pendingCallbacks.add(callback);
		}
	}

	/**
	 * Interface definition of a callback to be invoked to communicate some info
	 * and/or warning about the media or its playback.
	 */
	public interface OnAdoBundleInfoListener {
		/**
		 * Called to indicate an info or a warning.
		 * 
		 * @param mp
		 *            the AdoPlayer the info pertains to.
		 * @param what
		 *            the information code indicating the cause of the info.
		 * @param extra
		 *            an extra code, specific to the info.
		 * @param bundle
		 *            a bundle that hold more info according to the code
		 */
		void onAdoBundleInfo(AdoPlayer mp, int what, int extra, Bundle bundle);
	}

	/**
	 * Interface definition of a callback to be invoked when an error has
	 * happened during an asynchronous operation.
	 */
	public interface OnErrorListener {
		/**
		 * Called to indicate an error.
		 * 
		 * @param mp
		 *            the AdoPlayer the error pertains to
		 * @param what
		 *            the type of error that has occurred
		 * @param extra
		 *            an extra code, specific to the error.
		 * @return True if the method handled the error, false if it didn't.
		 *         Returning false, or not having an OnErrorListener at all,
		 *         will cause the OnCompletionListener to be called.
		 */
		boolean onError(AdoPlayer mp, int what, int extra);
	}

	/**
	 * Duplicated descriptor handed to the service by setDataSource2 when usingFileDescriptor is
	 * true.
	 */
	private ParcelFileDescriptor parcelFd;
	/**
	 * Offset and length travel with parcelFd and are passed unchanged to the service.
	 */
	private long fdOffset;
	private long fdLength;
	/**
	 * Selects the descriptor path over dataSourcePath in startPlayback. The string setters do not
	 * clear it, so once set, a descriptor source takes precedence.
	 */
	private boolean usingFileDescriptor;

	/**
	 * Key and parcel are forwarded once by setRemoteParameter in startPlayback. With a null parcel
	 * nothing is sent.
	 */
	private int parameterKey;
	private InputParameterParcel parameterParcel;
	/**
	 * Only stored here and sent during startPlayback; the default is 0 if never set.
	 */
	private int audioStreamType;
	/**
	 * All listener fields are read on the handler thread when a message is dispatched, and
	 * releaseHandlerAndListeners sets them to null.
	 */
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnBufferingUpdateListener bufferingUpdateListener;
	/**
	 * Dispatched by the EventHandler cases for seek-complete, extended info, timed text, subtitles
	 * and bundle info; nothing in this class registers a remote stub for these.
	 */
	private OnSeekCompleteListener seekCompleteListener;
	private OnVideoSizeChangedListener videoSizeChangedListener;
	private OnInfoExtendListener infoExtendListener;
	private OnTimedTextListener timedTextListener;
	private OnSubtitleDataListener subtitleDataListener;
	private OnErrorListener errorListener;
	private OnInfoListener infoListener;
	private OnAdoBundleInfoListener bundleInfoListener;

	/**
	 * Deferred listener registrations, replayed in insertion order by startPlayback once
	 * remotePlayer is set.
	 */
	private List<BindServiceCompletedCallback> pendingCallbacks;
	/**
	 * Created in the constructor and set to null by unbindAndUnregister after unbinding.
	 */
	private ServiceConnection serviceConnection;
	/**
	 * Bound to the constructing thread's looper, or the main looper as a fallback. Set to null on
	 * release, after which postEvent drops every event.
	 */
	private EventHandler eventHandler;
	/**
	 * Both remote references are set in onServiceConnected and set to null on death, release or a
	 * low-memory broadcast. Public getters return defaults such as -1, 0 or false while
	 * remotePlayer is null.
	 */
	private AdoPlayerFactory playerFactory;
	private RemoteAdoPlayer remotePlayer;
	private Context context;
	/**
	 * Path plus parallel header key and value arrays, sent by setDataSource1 when no descriptor
	 * source is set.
	 */
	private String dataSourcePath;
	private String[] headerKeys;
	private String[] headerValues;
	/**
	 * Must be valid when the service connects, otherwise startPlayback reports an error and stops
	 * before prepare.
	 */
	private Surface surface;
	/**
	 * Only used for keep-screen-on. It is non-null only when the surface came from setDisplay.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by prepareAsync. It chooses the async prepare path in startPlayback and is also required
	 * by start().
	 */
	private boolean usePrepareAsync;
	/**
	 * Registered in bindService and unregistered in unbindAndUnregister.
	 */
	private LowMemoryReceiver lowMemoryReceiver;
	/**
	 * Set when the crash or low-memory broadcast arrives. Together with binderDied it ensures only
	 * the first of the two death paths posts an error, and makes the error handler tear down
	 * listeners.
	 */
	private boolean lowMemoryReceived;
	private boolean binderDied;
	/**
	 * Resolved in startPlayback and also sent with the upload intent built for fatal errors.
	 */
	private String appPackageName;
	/**
	 * Extracted from the header keys by setDataSourceInternal; added to the error upload bundle
	 * only when non-null.
	 */
	private String videoId;
	private String videoName;
	/**
	 * Guards the listener-nulling block so it runs once even when release, reset and the error
	 * handler all call releaseHandlerAndListeners.
	 */
	private boolean listenersReleased;
	/**
	 * Written by AudioDebugTask on an executor thread.
	 */
	private int presentationCount;

	private PowerManager.WakeLock wakeLock;
	/**
	 * Keep-screen-on applies only when both flags are true; screenOnEnabled starts true in the
	 * constructor.
	 */
	private boolean screenOnWhilePlaying;
	private boolean screenOnEnabled;

	/**
	 * Remembered so the synchronous prepare path can seek to it right after start; it stays 0 if
	 * seekTo was never called.
	 */
	private int seekPosition;
	/**
	 * Receives the two broadcast actions registered in bindService and treats either one as the
	 * service dying.
	 */
	class LowMemoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			AdoLog.debug(
					TAG,
					"LowMemoryReceiver & AdoService crash onReceive()");
			// Posts the error only if binderDied has not already done so. Both paths then clear
			// the remote references.
			if (!binderDied) {
				lowMemoryReceived = true;
				notifyError(
						MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
						"Notify error code to application,adoPlayer service died!");
			} else {
				AdoLog.debug(
						TAG,
						"Already callback binder died method,no need again nofify!");
			}
			// Cleared without unlinking or unbinding; release still runs unbindAndUnregister
			// later.
			playerFactory = null;
			remotePlayer = null;
		}

	}

	/**
	 * Sets up state and the event handler but does not bind; binding starts in prepareAsync. Build
	 * the player on a thread with a looper if callbacks should arrive there, because the main
	 * looper is used otherwise.
	 */
	public AdoPlayer(Context context) {
		wakeLock = null;
		screenOnEnabled = true;
		// Kept non-null from construction so applyBundleParameters can iterate it without checks.
		bundleParameters = new HashMap<Integer, Bundle>();
		pendingCallbacks = new ArrayList<BindServiceCompletedCallback>();

		// Runs on the main thread when binding completes. All setup happens here, so nothing
		// reaches the remote player before this point.
		serviceConnection = new ServiceConnection() {

			public void onServiceConnected(ComponentName name, IBinder service) {
				AdoLog.debug(TAG,
						"onServiceConnected");

				try {
					// Turns the raw binder into the factory proxy; a null result is reported as
					// the service having died.
					playerFactory = AdoPlayerFactory.Stub.asInterface(service);
					if (playerFactory == null) {
						AdoLog.error(
								TAG,
								"Remoter AdoPlayerFactory  == null");
						notifyError(
								MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
								"Notify error code to application,adoPlayer service died!");
						return;
					}
					// Each connection asks the factory for a fresh remote player instance.
					remotePlayer = playerFactory.crateAdoPlayer();
					if (remotePlayer == null) {
						AdoLog.error(
								TAG,
								"Remoter AdoPlayer == null");
						notifyError(
								MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
								"Notify error code to application,adoPlayer service died!");
						return;
					}
					// Links to the service binder so its death calls binderDied;
					// unbindAndUnregister later unlinks through playerFactory.asBinder().
					service.linkToDeath(AdoPlayer.this, 0);
				} catch (RemoteException remoteexception) {
					AdoLog.error(
							TAG,
							(new StringBuilder())
									.append("onServiceConnected , exception 1:")
									.append(remoteexception.getMessage())
									.toString());
					notifyError(
							MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
							"Notify error code to application,adoPlayer service died!");
					return;
				} catch (IllegalStateException illegalstateexception) {
					AdoLog.error(
							TAG,
							(new StringBuilder())
									.append("onServiceConnected , exception 2:")
									.append(illegalstateexception.getMessage())
									.toString());
					notifyError(
							MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
							"Notify error code to application,adoPlayer service died!");
					return;
				} catch (Exception exception) {
					AdoLog.error(
							TAG,
							(new StringBuilder())
									.append("onServiceConnected , exception 3:")
									.append(exception.getMessage()).toString());
					notifyError(
							MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
							"Notify error code to application,adoPlayer service died!");
					return;
				}
				// Reached only when both remote references were obtained and linked.
				startPlayback();
			}

			// Only the factory is cleared here, and remotePlayer is kept. An error is posted only
			// if neither binderDied nor the broadcast receiver has already reported the loss.
			public void onServiceDisconnected(ComponentName name) {
				playerFactory = null;
				AdoLog.debug(TAG,
						"onServiceDisconnected");
				if (!binderDied && !lowMemoryReceived)
					notifyError(
							MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
							"Notify error code to application,adoPlayer service died!");
			}
		};
		// The log threshold comes from a system property read once per instance.
		AdoPlayerUtils.setLogLevel(AdoPlayerUtils
				.getProperty("debug.adoplayer.log.level"));
		this.context = context;
		// The handler must exist before any remote callback can arrive, because postEvent drops
		// events while eventHandler is null.
		createEventHandler();
		AdoPlayerUtils
				.logVersion("2015-6-9(Modify the method of unbindservice for setting context = null)-v2.3.5");
	}

	/**
	 * Posts MEDIA_ERROR with the given code as arg1 and 0 as arg2, but only when an error listener
	 * is set. Without one, the error is just logged, and the completion fallback in the handler is
	 * never reached either.
	 */
	private final void notifyError(int what, String logInfo) {
		if (logInfo != null)
			AdoLog.error(
					TAG, logInfo);
		if (errorListener != null)
			postEvent(this, MEDIA_ERROR, what, 0, null);
	}

	/**
	 * Registers the crash receiver and binds with BIND_AUTO_CREATE, which starts the service if it
	 * is not running. Success or failure is only logged or reported; the real work continues in
	 * onServiceConnected.
	 */
	private void bindService(Context context) {
		AdoLog.debug(
				TAG,
				(new StringBuilder()).append("Start :bindAdoPalyerService:")
						.append(AdoPlayerUtils.currentTime())
						.toString());
		// A null context skips the receiver, and context.bindService below then throws. That
		// exception is caught, so the flag stays false and a server-died error is posted.
		if (context != null) {
			IntentFilter intentfilter = new IntentFilter();
			lowMemoryReceiver = new LowMemoryReceiver();
			intentfilter
					.addAction("com.yunos.adoplayer.lowmemory");
			intentfilter
					.addAction("com.yunos.adoplayer.adocrash");
			context.registerReceiver(lowMemoryReceiver, intentfilter);
		}

		Intent intent = new Intent();
		// Property value 0 selects the normal service action and 1 the debug action. Any other
		// value leaves the intent without an action.
		int value = AdoPlayerUtils
				.getIntProperty("debug.adoplayer.debugservice");
		if (value == 0) {
			intent.setAction("com.yunos.adoplayer.service.action");
			AdoLog.info(
					TAG,
					"Set Action:com.yunos.adoplayer.service.action");
		} else if (value == 1) {
			intent.setAction("com.yunos.adoplayer.service.debug");
			AdoLog.debug(
					TAG,
					"Set Action:com.yunos.adoplayer.service.debug");
		}
		boolean flag = false;
		try {
			flag = context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE);
		} catch (Exception exception) {
			exception.printStackTrace();
			flag = false;
		}
		// A true result only means the bind request was accepted; the connection arrives later
		// through serviceConnection.
		if (flag)
			AdoLog.debug(
					TAG,
					(new StringBuilder()).append("End :bindAdoPalyerService:")
							.append(AdoPlayerUtils.currentTime())
							.toString());
		else {
			AdoLog.debug(
					TAG,
					"Bind adoPlayer service fail#############");
			notifyError(
					MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
					"Bind adoPlayer service fail.Please check that whether or not installed AdoPlayerService.apk");
		}
	}

	// register listener --BufferingUpdateListener
	private boolean registerBufferingUpdateListener(){

		if (bufferingUpdateListener != null)
			try {
				RemoteOnBufferingUpdateListener ronbufferingupdatelistener = new RemoteOnBufferingUpdateListener();
				remotePlayer
						.setOnBufferingUpdateListener(ronbufferingupdatelistener);
			} catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
			} catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
			} catch (Exception exception) {
				return false;
			}
		return false;

	}

	/**
	 * Only logs. It neither notifies the app nor clears remotePlayer, so callers fall back to
	 * their own default return values.
	 */
	private void reportServiceDied(Exception exception) {
		AdoLog.error(
				TAG,
				(new StringBuilder())
						.append("AdoPlayer service has died ,please handle error code ! ")
						.append(exception != null ? exception.getMessage()
								: "").toString());
	}

	/**
	 * Stores the source and scans the headers for the two pass-through keys. Example: keys
	 * {"video-id","x"} with values {"42","y"} set videoId to "42". If there are duplicates, the
	 * last match wins. Mismatched or empty arrays are still stored but not scanned.
	 */
	private void setDataSourceInternal(String path, String[] keys,
			String[] values) throws IOException, IllegalArgumentException,
			SecurityException, IllegalStateException {
		dataSourcePath = path;
		headerValues = values;
		headerKeys = keys;
		if (headerKeys != null && headerValues != null
				&& headerKeys.length != 0
				&& headerValues.length == headerKeys.length) {
			for (int i = 0; i < headerKeys.length; i++) {
				if (headerKeys[i] != null
						&& headerKeys[i].equals(MEDIA_EXTEND_PASS_VIDEO_ID))
					videoId = headerValues[i];
				else if (headerKeys[i] != null
						&& headerKeys[i].equals(MEDIA_EXTEND_PASS_VIDEO_NAME))
					videoName = headerValues[i];
			}

		}
	}

	/**
	 * Returns false without a remote call when unbound or when the parcel is null. Remote failures
	 * also yield false after logging.
	 */
	private boolean  setRemoteParameter(int i, InputParameterParcel inputparameterparcel) {
		boolean flag;
		flag = false;
		if (remotePlayer == null || inputparameterparcel == null)
			return false;
		try {
			flag = remotePlayer.setParameter4Parcel(i, inputparameterparcel);
		} catch (RemoteException remoteexception) {
			AdoLog.error(
					TAG,
					(new StringBuilder())
							.append("setRemoteParameter exception:")
							.append(remoteexception.getMessage()).toString());
		} catch (Exception exception) {
			flag = false;
			AdoLog.error(
					TAG,
					"Set RemoteParameter fail...");
		}
		return flag;
	}

	/**
	 * ParcelFileDescriptor.dup makes an independent descriptor, so the caller may close the
	 * original (setDataSource with a Uri does so right afterwards). Nothing is sent now;
	 * startPlayback passes it once bound.
	 */
	private void setFdDataSource(FileDescriptor filedescriptor, long l, long l1)
			throws IOException, IllegalArgumentException, IllegalStateException {
		ParcelFileDescriptor parcelfiledescriptor = ParcelFileDescriptor
				.dup(filedescriptor);

		AdoLog.debug(
				TAG,
				"Fd to parcelFileDescriptor");
		usingFileDescriptor = true;
		parcelFd = parcelfiledescriptor;
		fdOffset = l;
		fdLength = l1;
	}

	/**
	 * Runs on a binder thread. The first death report wins: a preceding broadcast only gets a log
	 * line. In every case both remote references are cleared so later calls return defaults.
	 */
	@Override
	public void binderDied() {

		AdoLog.debug(TAG,
				"binderDied()");
		if (!lowMemoryReceived) {
			binderDied = true;
			notifyError(
					MEDIA_ERROR_ADOPLAYER_SERVER_DIED,
					"Notify error code to application,adoPlayer service died!");
		} else {

			AdoLog.debug(TAG,
					"Already callback LowMemoryReceiver method,no need again nofify!");
		}

		playerFactory = null;
		remotePlayer = null;

	}

	/**
	 * Static entry used from binder threads and the executor. It hands events to the player's
	 * handler thread. MEDIA_INFO with arg1 2 first calls start() on the calling thread. If the
	 * handler has been released, the event is silently dropped.
	 */
	static void postEvent(Object obj, int what, int i, int j,
			Object payload) {
		AdoPlayer mediaplayer = (AdoPlayer) obj;
		if (mediaplayer != null) {
			if (what == MEDIA_INFO && i == 2) {

				mediaplayer.start();
			}
			if (mediaplayer.eventHandler != null) {
				Message message = mediaplayer.eventHandler.obtainMessage(what,
						i, j, payload);
				mediaplayer.eventHandler.sendMessage(message);

			}
		}
	}

	private void setDataSourcePath(String path, String[] keys, String[] values) throws IOException, IllegalArgumentException,
					SecurityException, IllegalStateException{
		if (path == null) {
			AdoLog.error(
					TAG,
					"Path is null,please input right video path!");
			return;
		}
		Uri uri = Uri.parse(path);
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		}
		File file = new File(path);
		if (path != null && path.endsWith(".m3u8"))
			AdoLog.info(
					TAG,
					"path ends with .m3u8");
		if (!file.exists() || path.endsWith(".m3u8")) {

			setDataSourceInternal(path, keys, values);
		} else {
			setDataSourceInternal(path, keys, values);
			AdoLog.debug(
					TAG,
					"Local file do'nt change to Fd ,pass to Service!");
		}
	}

	/**
	 * Sends every stored bundle under its integer key. RemoteException is swallowed silently and
	 * other failures are only logged, so one failing key does not stop the rest.
	 */
	private void applyBundleParameters() {
		for (Iterator iterator = bundleParameters.keySet().iterator(); iterator
				.hasNext();) {
			Integer integer = (Integer) iterator.next();

			Bundle bundlekey = (Bundle) bundleParameters.get(integer);

			if (remotePlayer != null)
				try {
					remotePlayer.setBundleParameter(integer
							.intValue(), bundlekey);

				} catch (RemoteException remoteexception) {
				} catch (Exception exception) {
					AdoLog.error(
							TAG,
							(new StringBuilder())
									.append("Set BundleParameter fail ...")
									.toString());
				}

		}

	}

	/**
	 * The anonymous stub runs on a binder thread and only posts MEDIA_PLAYBACK_COMPLETE; the app
	 * listener is called later on the handler thread.
	 */
	private boolean registerCompletionListener() {
		if (completionListener != null)
			try {
				com.yunos.adoplayer.aidl.OnCompletionListener oncompletionlistener = new com.yunos.adoplayer.aidl.OnCompletionListener.Stub() {

					@Override
					public void onCompletion(RemoteAdoPlayer remoteadoplayer)
							throws RemoteException {
						postEvent(AdoPlayer.this, MEDIA_PLAYBACK_COMPLETE, 0, 0,
								null);
					}
				};
				remotePlayer.setOnCompletionListener(oncompletionlistener);
				return true;

			} catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
			} catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
			} catch (Exception exception) {
				return false;
			}
		return false;
	}

    /**
     * The stub returns true to the service at once, before the app's onError runs, so the app's
     * return value never reaches the service. A generic failure posts error code 1; the listener
     * exists at that point, so notifyError does post it.
     */
    private boolean registerErrorListener(){
        if (errorListener != null)
			try {
				com.yunos.adoplayer.aidl.OnErrorListener onerrorlistener = new com.yunos.adoplayer.aidl.OnErrorListener.Stub() {

					@Override
					public boolean onError(RemoteAdoPlayer remoteadoplayer,
							int i, int j) throws RemoteException {
						postEvent(AdoPlayer.this, MEDIA_ERROR,
								i, j, null);

						return true;
					}
				};
				remotePlayer.setOnErrorListener(onerrorlistener);
				return true;

			} catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
			} catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
			} catch (Exception exception) {

				AdoLog.error(
						TAG,
						"Set onErrorListener fail...");
				notifyError(1, null);
			}
		return false;
    }

    /**
     * Info codes pass through postEvent, so code 2 also triggers start() from the binder thread.
     */
    private boolean registerInfoListener(){
    	 if (infoListener != null)
 			try {
 				com.yunos.adoplayer.aidl.OnInfoListener oninfolistener = new com.yunos.adoplayer.aidl.OnInfoListener.Stub() {

 					@Override
 					public boolean onInfo(RemoteAdoPlayer remoteadoplayer,
 							int i, int j) throws RemoteException {
 						postEvent(AdoPlayer.this, MEDIA_INFO,
 								i, j, null);
 						return true;
 					}

 				};
 				remotePlayer.setOnInfoListener(oninfolistener);
 				return true;

 			} catch (RemoteException remoteexception) {
 				reportServiceDied(remoteexception);
 			} catch (IllegalStateException illegalstateexception) {
 				reportServiceDied(illegalstateexception);
 			} catch (Exception exception) {
 				return false;
 			}
 		return false;
    }

    /**
     * The prepared event is what the async flow waits for; without a prepared listener no stub is
     * installed.
     */
    private boolean registerPreparedListener(){
    	if (preparedListener != null)
			try {
				com.yunos.adoplayer.aidl.OnPreparedListener onpreparedlistener = new com.yunos.adoplayer.aidl.OnPreparedListener.Stub() {

					@Override
					public void onPrepared(RemoteAdoPlayer remoteadoplayer)
							throws RemoteException {
						postEvent(AdoPlayer.this, MEDIA_PREPARED, 0, 0,
								null);
					}
				};
				remotePlayer.setOnPreparedListener(onpreparedlistener);
				return true;

			} catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
			} catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
			} catch (Exception exception) {
				return false;
			}
		return false;

    }

    /**
     * Uses the named stub class, which forwards width and height as message arguments.
     */
    private boolean registerVideoSizeChangedListener(){

    	if (videoSizeChangedListener != null) {
			try {
				RemoteOnVideoSizeChangedListener ronvideosizechangedlistener = new RemoteOnVideoSizeChangedListener();
				remotePlayer
						.setOnVideoSizeChangedListener(ronvideosizechangedlistener);
				return true;

			} catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
			} catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
			} catch (Exception exception) {
				return false;
			}
		}
		return false;

    }

    /**
     * Prefers the calling thread's looper so callbacks come back on the thread that built the
     * player. Otherwise it uses the main looper, and only if neither exists does the handler stay
     * null.
     */
    private void createEventHandler(){
    	Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			eventHandler = new EventHandler(this, looper);
		} else {
			Looper looper1;
			if ((looper1 = Looper.getMainLooper()) != null) {
				eventHandler = new EventHandler(this, looper1);
			} else {
				eventHandler = null;
			}
		}

    }

    /**
     * removeCallbacksAndMessages(null) already drops everything queued, including the
     * self-rescheduling SET_PLAY_TIME loop. Setting the handler to null makes postEvent discard
     * later events. Listener fields are cleared only on the first call.
     */
    private void releaseHandlerAndListeners(){
    	if (eventHandler != null) {
			eventHandler.removeMessages(MEDIA_ERROR);
			eventHandler.removeMessages(MEDIA_TIMED_TEXT);
			eventHandler.removeMessages(MEDIA_SET_VIDEO_SIZE);
			eventHandler.removeMessages(MEDIA_SEEK_COMPLETE);
			eventHandler.removeMessages(MEDIA_BUFFERING_UPDATE);
			eventHandler.removeMessages(MEDIA_PLAYBACK_COMPLETE);
			eventHandler.removeMessages(MEDIA_INFO);
			eventHandler.removeMessages(MEDIA_EXTEND_INFO);
			eventHandler.removeMessages(SUBTITLE_DATA);
			eventHandler.removeMessages(MEDIA_ADO_INFO);
			eventHandler.removeCallbacksAndMessages(null);
			AdoLog.debug(
					TAG,
					"Remove message queue & all message !");
			eventHandler = null;
		}
		if (!listenersReleased) {
			preparedListener = null;
			bufferingUpdateListener = null;
			completionListener = null;
			seekCompleteListener = null;
			errorListener = null;
			infoListener = null;
			infoExtendListener = null;
			videoSizeChangedListener = null;
			subtitleDataListener = null;
			bundleInfoListener = null;
			timedTextListener = null;
			listenersReleased = true;
			AdoLog.debug(
					TAG,
					"Set all listener = null !");
		}

    }

    /**
     * Runs on the main thread right after connection. Stubs are registered before the data source
     * and prepare, so early prepared or error events already have a stub to reach. Any failure in
     * the listener or data source step aborts the rest of the flow.
     */
    private void startPlayback(){
		AdoLog.debug(
				TAG,
				(new StringBuilder()).append("Start to play flow... ")
						.append(AdoPlayerUtils.currentTime())
						.toString());

		// bind all listener --start

		try {
			if (pendingCallbacks != null) {
				AdoLog.debug(
						TAG,
						(new StringBuilder()).append("Listener size is: ")
								.append(pendingCallbacks.size()).toString());
				BindServiceCompletedCallback callback;
				for (Iterator iterator = pendingCallbacks.iterator(); iterator
						.hasNext();) {

					callback = (BindServiceCompletedCallback) iterator.next();

					// Guards against the remote player being cleared by a death notification while
					// the queue is being replayed.
					if (callback != null && remotePlayer != null) {
						callback.callBack();
					}
				}

			}

		} catch (Exception exception) {

			AdoLog.error(
					TAG,
					(new StringBuilder())
							.append("Set listener fail ...").toString());
			return;
		}
		// bind all listener --end

		// set data source
		try {
			// The descriptor source wins over the path whenever setFdDataSource has run.
			if (usingFileDescriptor) {
				remotePlayer.setDataSource2(parcelFd,
						fdOffset, fdLength);
			} else {

				remotePlayer.setDataSource1(dataSourcePath,
						headerKeys, headerValues);
			}
		} catch (Exception exception1) {

			AdoLog.error(
					TAG,
					(new StringBuilder())
							.append("Set datasource fail ...").toString());
			return;
		}

		// pass the app package name to the service
		Bundle bundle = new Bundle();
		// The package name goes in a bundle under a fixed parameter key, before the app's own
		// bundle parameters are applied.
		appPackageName = AdoPlayerUtils.getPackageName(
				(context));
		if (appPackageName != null) {
			bundle.putString("set_app_packagename", appPackageName);
			try {
				remotePlayer.setBundleParameter(65545, bundle);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		applyBundleParameters();

		// Surface -- start
		if (surface != null && surface.isValid()) {
			try {
				remotePlayer.setSurface(surface);
			} catch (Exception exception2) {

				AdoLog.error(
						TAG,
						(new StringBuilder())
								.append("Set surface fail ...").toString());
			}
		} else {
			AdoLog.debug(
					TAG,
					"Surface is invaliad,player video fail");
			notifyError(1, null);
			return;
		}
		// Surface -- end

		setRemoteParameter(parameterKey, parameterParcel);
		try {
			remotePlayer.setAudioStreamType(audioStreamType);
		} catch (Exception exception4) {
			AdoLog.error(
					TAG,
					(new StringBuilder())
							.append("Set AudioStreamType fail ...").toString());
		}
		// The async path waits for the prepared event, and the app then calls start(). The sync
		// path prepares, starts and seeks in one go: after seekTo(5000) playback begins and jumps
		// to 5000, and with no earlier seek it seeks to 0.
		if (usePrepareAsync) {
			try {
				remotePlayer.prepareAsync();

			} catch (Exception exception5) {

				AdoLog.error(
						TAG,
						(new StringBuilder()).append("Set prepareAsync fail...")
								.toString());
			}

		} else {
			try {
				remotePlayer.prepare();
				remotePlayer.start();
				remotePlayer.seekTo(seekPosition);
			} catch (Exception exception6) {

				AdoLog.error(
						TAG,
						(new StringBuilder()).append("Set prepare fail...")
								.toString());
			}
			AdoLog.debug(
					TAG,
					"App  invoke prepare method player video! ");
		}
		AdoLog.debug(
				TAG,
				(new StringBuilder()).append("End to play flow...  ")
						.append(AdoPlayerUtils.currentTime())
						.toString());

	}

    /**
     * Each step has its own try block so a failure (for example, unregistering when prepareAsync
     * never registered the receiver) does not skip the others. The finally blocks clear the
     * references whether or not the step succeeded.
     */
    private void unbindAndUnregister(){
    	try {
			if (context != null) {
				AdoLog.debug(
						TAG,
						"unregister lowMemory receiver receiver!");
				context.unregisterReceiver(lowMemoryReceiver);
			}
		} catch (Exception exception1) {

			exception1.printStackTrace();
		} finally {

			lowMemoryReceiver = null;
		}
		try {
			if (playerFactory != null) {
				AdoLog.debug(
						TAG,
						"unlinkToDeath!");
				// Unlinks the death recipient from the factory binder before unbinding, so a later
				// binderDied is not delivered.
				playerFactory.asBinder().unlinkToDeath(this, 0);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {

			playerFactory = null;
		}

		try {
			if (context != null) {
				AdoLog.debug(
						TAG,
						"unbind adoPlayer service!");
				context.unbindService(serviceConnection);
			}
		} catch (Exception exception2) {

			exception2.printStackTrace();
		} finally {

			// Once context is null, bindService and the error upload in the handler can no longer
			// use it.
			context = null;
			serviceConnection = null;
		}
    }

    /**
     * Keep-screen-on is only applied through a SurfaceHolder; a bare Surface has no such switch.
     */
    private void updateKeepScreenOn() {
		if (surfaceHolder != null) {
			surfaceHolder.setKeepScreenOn(screenOnWhilePlaying
					&& screenOnEnabled);
		}
	}

    private static final String TAG = "AdoPlayer-API";

    /**
     * Message codes for the EventHandler. MEDIA_ERROR (what) and MEDIA_ERROR_ADOPLAYER_SERVER_DIED
     * (arg1) share the value 100 but fill different message slots.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_TIMED_TEXT = 99;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    static final int MEDIA_EXTEND_INFO = 300;
    private static final int MEDIA_ADO_INFO = 400;
    private static final int SUBTITLE_DATA = 201;
    /**
     * Internal code: the handler re-posts it to itself to poll audio debug info.
     */
    private static final int SET_PLAY_TIME = 404;

    private static final int MEDIA_ERROR_ADOPLAYER_SERVER_DIED = 100;
    private static final int MEDIA_ERROR_AUTHENTICATION_FAIL = -110;

    static final String MEDIA_EXTEND_PASS_VIDEO_ID = "video-id";
    static final String MEDIA_EXTEND_PASS_VIDEO_NAME = "video-name";

    /**
     * Keyed by remote parameter id. Every entry is sent in startPlayback through
     * applyBundleParameters.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Bundle> bundleParameters;

    /**
     * Parcelable pair of track type and language. writeToParcel and the Parcel constructor must
     * keep the same field order: an int, then a string.
     */
    public static class TrackInfo implements Parcelable {

        int trackType;
        String language;
        /**
         * createFromParcel and newArray delegate to the two helper methods above them.
         */
        static final Parcelable.Creator<TrackInfo> CREATOR = new Parcelable.Creator<TrackInfo>() {

            public TrackInfo fromParcel(Parcel in) {
                return new TrackInfo(in);
            }

            public TrackInfo[] newTrackArray(int size) {
                return new TrackInfo[size];
            }

            @Override
            public TrackInfo createFromParcel(Parcel parcel) {
                return fromParcel(parcel);
            }

            @Override
            public TrackInfo[] newArray(int size) {
                return newTrackArray(size);
            }
        };

        public TrackInfo() {
        }

        TrackInfo(Parcel in) {
            trackType = in.readInt();
            language = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(trackType);
            dest.writeString(language);
        }
    }

    /**
     * Returns -1 when unbound or when the remote call fails, because i keeps its initial value.
     * Other runtime exceptions from the proxy propagate to the caller.
     */
    public int getCurrentPosition() {
        int i;
        i = -1;
        if (remotePlayer == null)
            return -1;
        try {
            i = remotePlayer.getCurrentPosition();
        } catch (RemoteException remoteexception) {
			reportServiceDied(remoteexception);
        } catch (IllegalStateException illegalstateexception) {
			reportServiceDied(illegalstateexception);

        }
        return i;
    }

    /**
     * Stores the position even while unbound, so the sync prepare path in startPlayback can seek
     * to it later.
     */
    public void seekTo(int i) {
        seekPosition = i;
        if (remotePlayer != null) {
            try {
                remotePlayer.seekTo(i);

            } catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
            } catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
            }

        }
    }

    /**
     * Resolves a Uri into one of the other setters. A missing scheme or "file" goes by path, with
     * m3u8 playlists passed as the full Uri string plus headers. Other schemes try a client-side
     * descriptor first and fall back to letting the service open the Uri. A null Uri or path is
     * only logged.
     */
    public void setDataSource(Context context1, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        AdoLog.info(
                TAG,
                "setDataSource(Context context, Uri uri, Map<String, String> headers)");
        if (uri != null && uri.getPath() != null) {
            String s;
            String path;
            s = uri.getScheme();
            if (s != null && s.endsWith(".m3u8"))
                AdoLog.info(
                        TAG,
                        "Video path endsWith .m3u8");
            if (s == null || s.equals("file")) {

                AdoLog.info(
                        TAG,
                        "Pass through here!");
                path = uri.getPath();
                if (path.endsWith(".m3u8")) {

                    // Playlists keep the headers; plain local files below drop the header map.
                    setDataSource(uri.toString(), map);
                } else {
                    setDataSource(uri.getPath());
                }
                return;
            }

            AssetFileDescriptor assetfiledescriptor = null;
            try {
                assetfiledescriptor = context1.getContentResolver()
                        .openAssetFileDescriptor(uri, "r");
                // A null descriptor ends the call with no source set.
                if (assetfiledescriptor == null) {
                    return;
                }
                // A negative declared length means the length is unknown, so the whole-descriptor
                // overload is used; otherwise the start offset and length are kept.
                if (assetfiledescriptor.getDeclaredLength() < 0L) {
                    setDataSource(assetfiledescriptor
                            .getFileDescriptor());
                } else {
                    setDataSource(assetfiledescriptor
                            .getFileDescriptor(), assetfiledescriptor
                            .getStartOffset(), assetfiledescriptor
                            .getDeclaredLength());
                }
                return;
            } catch (SecurityException securityexception) {
                // fall back to passing the uri to the service
            } catch (IOException ioexception) {
                // fall back to passing the uri to the service
            } finally {

                // Safe to close here because setFdDataSource already duplicated the descriptor.
                if (assetfiledescriptor != null)
                    assetfiledescriptor.close();
            }
            AdoLog.info(
                    TAG,
                    "Couldn't open file on client side, trying server side");
            // Reached only after a SecurityException or IOException. The service receives the Uri
            // string and headers.
            setDataSource(uri.toString(), map);
            if (!s.equalsIgnoreCase("http") && s.equalsIgnoreCase("https"))
                ;
        } else {
            AdoLog.error(
                    TAG,
                    "Path is null,please input right video path!");
        }
    }

    /**
     * Setting a bare Surface clears the holder, which turns off keep-screen-on control.
     */
    public void setSurface(Surface aSurface) {
        surface = aSurface;
        if (screenOnWhilePlaying && aSurface != null) {
            Log.w(TAG,
                    "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        surfaceHolder = null;
        updateKeepScreenOn();
    }

    /**
     * setSurface clears surfaceHolder, so it is restored afterwards and keep-screen-on is
     * recomputed with the holder present.
     */
    public void setDisplay(SurfaceHolder sh) {
        setSurface(sh != null ? sh.getSurface() : null);
        surfaceHolder = sh;
        updateKeepScreenOn();
    }

    public void setDataSource(FileDescriptor filedescriptor) throws IOException, IllegalArgumentException, IllegalStateException {
        // Uses offset 0 with the fixed length constant as the descriptor's range.
        setDataSource(filedescriptor, 0L, 0x7ffffffffffffffL);
    }

    /**
     * Only records the descriptor; it reaches the service in startPlayback after binding.
     */
    public void setDataSource(FileDescriptor filedescriptor, long l, long l1) throws IOException, IllegalArgumentException, IllegalStateException {
        setFdDataSource(filedescriptor, l, l1);

    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        setDataSourcePath(path, null, null);

    }

    /**
     * Flattens the header map into parallel arrays in the map's iteration order. For example,
     * {"video-id":"42"} gives keys ["video-id"] and values ["42"]. An empty map gives zero-length
     * arrays, which setDataSourceInternal stores but does not scan.
     */
    public void setDataSource(String path, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        String as[] = null;
        String as1[] = null;
        if (map != null) {
            as = new String[map.size()];
            as1 = new String[map.size()];
            int i = 0;
            for (Iterator iterator = map.entrySet().iterator(); iterator
                    .hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator
                        .next();
                as[i] = (String) entry.getKey();
                as1[i] = (String) entry.getValue();
                i++;
            }
        }
        setDataSourcePath(path, as, as1);
    }

    /**
     * Changes only take effect when the value differs. Without a SurfaceHolder the flag is stored
     * but has no visible effect.
     */
    public void setScreenOnWhilePlaying(boolean flag) {
        if (screenOnWhilePlaying != flag) {
            if (flag && surfaceHolder == null) {
                Log.w(TAG,
                        "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            screenOnWhilePlaying = flag;
            updateKeepScreenOn();
        }
    }

    /**
     * Returns -1 when unbound or when the remote call fails.
     */
    public int getDuration() {
        int k;
        k = -1;
        if (remotePlayer == null){
            return -1;
		}
		try {
                   k = remotePlayer.getDuration();
                } catch (RemoteException remoteexception) {
			reportServiceDied(remoteexception);
                } catch (IllegalStateException illegalstateexception) {
			reportServiceDied(illegalstateexception);
                }
        return k;
    }


    /**
     * Returns 0 when unbound or when the remote call fails; getVideoWidth follows the same rule.
     */
    public int getVideoHeight() {
        int j;
        if (remotePlayer == null){
        return 0;
		}

		try {
                    j = remotePlayer.getVideoHeight();
                } catch (RemoteException remoteexception) {
			reportServiceDied(remoteexception);
			j = 0;
                } catch (IllegalStateException illegalstateexception) {
			reportServiceDied(illegalstateexception);
			j = 0;
                }
        return j;
    }

    public int getVideoWidth() {
        int j;
        if (remotePlayer == null){
                return 0;
		}
		try {
                j = remotePlayer.getVideoWidth();
                } catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
                j = 0;
                } catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
                j = 0;
                }
        return j;
    }

    /**
     * Reports false while unbound or after a remote failure, so false does not distinguish paused
     * from disconnected.
     */
    public boolean isPlaying() {
        boolean flag;

        flag = false;
        if (remotePlayer == null){
            return false;
		}
		
		try {
              flag = remotePlayer.isPlaying();
				
          } catch (RemoteException remoteexception) {
            flag = false;
			reportServiceDied(remoteexception);
          } catch (IllegalStateException illegalstateexception) {
              flag = false;
			  reportServiceDied(illegalstateexception);
          }
        return flag;
    }

    /**
     * Without a bound player this only logs; the pause is not remembered for later.
     */
    public void pause() {
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("Start pause() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
        try {
            if (remotePlayer != null) {
                remotePlayer.pause();
			}
        } 
        catch (RemoteException remoteexception) {
			reportServiceDied(remoteexception);
        } catch (IllegalStateException illegalstateexception) {
			reportServiceDied(illegalstateexception);
        }
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("End pause() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
    }

    /**
     * Only starts binding. The data source, surface and listeners must already be set, because
     * startPlayback reads them when the connection arrives.
     */
    public void prepareAsync() {
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("Start prepareAsync() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
        usePrepareAsync = true;
        try {
            bindService(context);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("End prepareAsync() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
    }

    /**
     * Order matters. Handlers and listeners are dropped first so no callback fires during
     * teardown, then the remote player is released, and the finally block always unbinds and
     * unregisters even when the remote call fails.
     */
    public void release() {
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("Start release() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
        releaseHandlerAndListeners();
		try {
            if (remotePlayer != null) {
                remotePlayer.release();
                remotePlayer = null;
            }
        } 
        catch (RemoteException remoteexception) {
			reportServiceDied(remoteexception);
        } 
        catch (IllegalStateException illegalstateexception) {
			reportServiceDied(illegalstateexception);

        } finally {
            unbindAndUnregister();
        }
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("End release() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
    }

    /**
     * Clears listeners and the event handler like release, but keeps the binding and remotePlayer.
     */
    public void reset() {
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("Start reset() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
        releaseHandlerAndListeners();
				
		try {
                if (remotePlayer != null) {
                    remotePlayer.reset();
				}
            } catch (RemoteException remoteexception) {
				reportServiceDied(remoteexception);
            } catch (IllegalStateException illegalstateexception) {
				reportServiceDied(illegalstateexception);
            }
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("End reset() invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
    }

    /**
     * Stored only. It is sent once in startPlayback, so a change after binding is not forwarded.
     */
    public void setAudioStreamType(int streamtype){
        audioStreamType = streamtype;
    }

    /**
     * Acts only on the async path; the sync path already started playback inside startPlayback.
     */
    public void start(){
         AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("Start start player invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
		try {
			if (remotePlayer != null && usePrepareAsync) {
                    remotePlayer.start();
				}
        } 
        catch (RemoteException remoteexception) {
			reportServiceDied(remoteexception);
        }catch (IllegalStateException illegalstateexception) {
			reportServiceDied(illegalstateexception);
        }
        AdoLog.debug(
                (TAG),
                (new StringBuilder()).append("End start player invoke:")
                        .append(AdoPlayerUtils.currentTime())
                        .toString());
    }  

    /**
     * Runs on the shared executor, away from the handler thread, because it reads debug info from
     * a system file.
     */
    private class AudioDebugTask implements Runnable {
        private AdoPlayer player;

        public AudioDebugTask(AdoPlayer mediaplayer) {

            player = null;
            player = mediaplayer;
        }

        @Override
        public void run() {
            AudioDebugInfo info = AdoPlayerUtils.readAudioDebugInfo("/sys/class/amaudio/debug");
            // -1 stands in for the stream type when the debug info cannot be read.
            int i = info != null ? info.getAudioStreamType() : -1;

            if (info != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("audio_stream_type", info.getAudioStreamType());
                bundle.putInt("total_presention_count", info.getPresentationCount());
                bundle.putInt("HPS_hint", info.getHpsHint());
                presentationCount = info.getPresentationCount();
                // Sends the audio readings as a bundle through the handler, reaching the bundle
                // info listener if one is set.
                postEvent(player, MEDIA_ADO_INFO, 302, 413, bundle);
            }

            // Always posts an info event. Its arg1 is 2000, not 2, so postEvent does not trigger
            // start().
            postEvent(player, MEDIA_INFO, 2000, i, null);
        }
    }

    // init the event hander --start

    private  class EventHandler extends Handler {

        /**
         * The player passed in is the one given to listeners for most message types.
         */
        private AdoPlayer player;

        public EventHandler(AdoPlayer mediaplayer, Looper looper) {
            super(looper);
            player = null;
            player = mediaplayer;
        }

        // Dispatches player events to the registered listeners.
		public void handleMessage(Message message) {
			// Runs on the looper thread chosen in createEventHandler, so all app listeners are
			// called there.
			int k = message.what;
			switch (k) {

			// Code 0 is accepted and ignored rather than logged as unknown.
			case 0: {
				break;
			}
			
			case MEDIA_PREPARED: {
				if (preparedListener != null) {
					preparedListener.onPrepared(player);
				}
				break;
			}

			case MEDIA_PLAYBACK_COMPLETE: {
				if (completionListener != null) {
					completionListener.onCompletion(player);
				}
				break;
			}

			case MEDIA_BUFFERING_UPDATE: {
				if (bufferingUpdateListener != null) {
					bufferingUpdateListener.onBufferingUpdate(player,
							message.arg1);
				}
				break;
			}

			case MEDIA_SET_VIDEO_SIZE: {
				if (videoSizeChangedListener != null) {
					videoSizeChangedListener.onVideoSizeChanged(player,
							message.arg1, message.arg2);
				}
				break;
			}

			case MEDIA_SEEK_COMPLETE: {
				if (seekCompleteListener != null) {
					seekCompleteListener.onSeekComplete(player);
				}
				break;
			}

			// Logs, sends an upload intent for the error codes -110, 300 and server-died, then
			// asks the error listener. A missing listener or a false return falls through to
			// onCompletion. After a service death, handlers and listeners are torn down. Example:
			// binder death posts 100, the intent is sent, onError returns false, onCompletion
			// runs, then everything is released.
			case MEDIA_ERROR: {
				AdoLog.error(
						TAG,
						(new StringBuilder()).append("Error (").append(
								message.arg1).append(",").append(message.arg2)
								.append(")").toString());
				if (message.arg1 == AdoPlayer.MEDIA_ERROR_AUTHENTICATION_FAIL
						|| message.arg1 == 300
						|| message.arg1 == AdoPlayer.MEDIA_ERROR_ADOPLAYER_SERVER_DIED) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("errorCode", message.arg1);
					bundle.putString("appName", appPackageName);
					if (videoId != null) {
						bundle.putString("video-id", videoId);
					}
					if (videoName != null) {
						bundle.putString("video-name", videoName);
					}
					intent.putExtra("to_upload_service", bundle);
					intent.setAction("com.yunos.adoplayer.upload.action");
					// context is null after release, so no upload is attempted then.
					if (context != null) {
						try {
							context.startService(intent);
						} catch (Exception exception) {

							exception.printStackTrace();
						}
					}
				}
				boolean flag1;
				if (errorListener != null) {
					flag1 = errorListener.onError(player, message.arg1,
							message.arg2);
				} else {
					flag1 = false;
				}
				if (completionListener != null && !flag1) {
					completionListener.onCompletion(player);
				}
				if (binderDied || lowMemoryReceived) {

					AdoLog.error(
							TAG,
							"Binder died ,release all event hander");

					releaseHandlerAndListeners();
				}
				break;
			}

			case MEDIA_INFO: {
				// Code 700 is still dispatched to the listener, just not logged.
				if (message.arg1 != 700) {
					AdoLog.info(
							TAG,
							(new StringBuilder()).append("Info (")
									.append(message.arg1).append(",").append(
											message.arg2).append(")").toString());
				}

				if (infoListener != null) {
					infoListener.onInfo(player, message.arg1,
							message.arg2);
				}
				break;
			}

			case SUBTITLE_DATA: {
				if (subtitleDataListener != null) {
					if (message.obj != null
							&& (message.obj instanceof SubtitleData)) {
						// Fills the data field from the text using the platform default charset
						// before handing the same object to the listener.
						SubtitleData subtitledata = (SubtitleData) message.obj;
						if (subtitledata.getSubtitleText() != null) {
							byte abyte0[] = subtitledata.getSubtitleText()
									.getBytes();
							subtitledata.setData(abyte0);
						}
						subtitleDataListener.onSubtitleData(AdoPlayer.this,
										(SubtitleData) message.obj);
					} else {
						// Payloads of the wrong type reach the listener as null.
						subtitleDataListener.onSubtitleData(AdoPlayer.this, null);
					}
				}
				break;
			}

			case MEDIA_TIMED_TEXT: {
				if (timedTextListener != null) {
					if (message.obj != null
							&& (message.obj instanceof TimedText)) {
						timedTextListener.onTimedText(AdoPlayer.this,
								(TimedText) message.obj);
					} else {
						timedTextListener.onTimedText(AdoPlayer.this, null);
					}
				}
				break;
			}

			case MEDIA_EXTEND_INFO: {
				if (infoExtendListener != null) {

					// This specific code pair, with a DTS payload, starts the SET_PLAY_TIME
					// polling loop before the listener is told.
					if (message.arg1 == 302
							&& message.arg2 == 413) {
						if (message.obj != null
								&& (message.obj instanceof InfoExtend)
								&& ((InfoExtend) message.obj).isDtsAudio()) {

							AdoLog.info(
									TAG,
									"Is dts media file ,must parse dts config file.");
							if (eventHandler != null)
								eventHandler.sendEmptyMessage(SET_PLAY_TIME);
						}
					}
					infoExtendListener.onInfoExtend(player, message.arg1,
							message.arg2, message.obj);
				}
				break;
			}

			case SET_PLAY_TIME: {
				// While the debug file exists, each run schedules AudioDebugTask and re-posts
				// itself after 2000 ms. The loop stops when the file is gone or
				// releaseHandlerAndListeners clears the queue and the handler.
				if (new File("/sys/class/amaudio/debug").exists()) {
					try {
						AdoPlayerUtils.getExecutor().execute(
								new AudioDebugTask(player));
						if (AdoPlayer.this.eventHandler != null) {
							Message message1 = AdoPlayer.this.eventHandler
									.obtainMessage();
							message1.what = SET_PLAY_TIME;
							eventHandler.sendMessageDelayed(message1, 2000L);
						}
					} catch (Exception exception1) {

						AdoLog.error(
								TAG,
								"The thread pool execute exception");
					}
				}
				break;
			}

			case MEDIA_ADO_INFO: {
				// Bundle info without a Bundle payload is dropped silently.
				if (bundleInfoListener != null && message.obj != null
						&& (message.obj instanceof Bundle))
					bundleInfoListener.onAdoBundleInfo(AdoPlayer.this,
							message.arg1, message.arg2, (Bundle) message.obj);
				break;
			}
			default: {
				// Unknown codes are only logged.
				Log.e(
					AdoPlayer.TAG,
					(new StringBuilder()).append("Unknown message type ")
	         				.append(message.what).toString());
			}
			}
		}
    }

    private class RemoteOnVideoSizeChangedListener extends com.yunos.adoplayer.aidl.OnVideoSizeChangedListener.Stub {

        RemoteOnVideoSizeChangedListener() {
        }

        /**
         * Called on a binder thread; postEvent moves width and height to the handler thread.
         */
        public void onVideoSizeChanged(RemoteAdoPlayer remoteadoplayer, int i, int j)
                throws RemoteException {
            postEvent(AdoPlayer.this, MEDIA_SET_VIDEO_SIZE, i, j, null);
        }
    }

    private class RemoteOnBufferingUpdateListener extends com.yunos.adoplayer.aidl.OnBufferingUpdateListener.Stub {

        RemoteOnBufferingUpdateListener() {
        }

		/**
		 * The percentage goes into arg1; arg2 is unused and set to 0.
		 */
		public void onBufferingUpdate(RemoteAdoPlayer remoteadoplayer, int i)throws RemoteException {
				postEvent(AdoPlayer.this, MEDIA_BUFFERING_UPDATE, i, 0, null);
		}
	}
}
