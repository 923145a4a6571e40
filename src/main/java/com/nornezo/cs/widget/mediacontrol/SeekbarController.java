/*
 * Drives the player's seek bar: onShow sizes it to the playable range, arrow keys move it in
 * growing steps, and a delayed task commits the seek to the player. Each left or right press
 * updates the bar and time labels at once but only reschedules seekCommitTask 500 ms ahead, so a
 * burst of presses ends in a single seekTo. While a seek is pending or the player reports seeking,
 * onProgress stops copying the player position into the bar so it doesn't overwrite the user's
 * target. seekStep and seekSpeed are static and so shared by every instance; onShow resets
 * seekStep and a commit resets seekSpeed.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class SeekbarController extends FrameLayout implements
		SeekBar.OnSeekBarChangeListener, IMediaControllerChildView<IMediaController> {

	private MediaController mediaController;
	private TextView startDurationView;
	private TextView totalDurationView;
	private TextView currentDurationView;
	private LinearLayout currentDurationLayout;
	private SeekBar seekBar;
	/**
	 * Upper bound for forward seeks in ms; Integer.MAX_VALUE means no bound, and clear() restores
	 * it.
	 */
	private int limitTime = Integer.MAX_VALUE;

	/**
	 * 快进快退时间间隔
	 */
	private static int seekStep = 30 * 1000;

	/**
	 * Multiplied by 1.1 before each press is applied and reset to 1 on commit, so with a 30 s step
	 * the first press moves 33 s and the third about 39.9 s (30000 × 1.331).
	 */
	private static float seekSpeed = 1.0f;
	private ImageView seekIndicator;
	/**
	 * True between the player's onSeeking and onSeekComplete callbacks.
	 */
	private boolean seeking;
	/**
	 * True from the first arrow press until seekCommitTask sends the seek to the player.
	 */
	private boolean seekPending;
	/**
	 * Negative until the first onShow reads the measured width in a posted runnable; later shows
	 * reuse it.
	 */
	private int seekBarWidth = -1;
	/**
	 * Left edge of the bar's track, used by onProgressChanged as the origin for placing the time
	 * label.
	 */
	private float seekBarStartX;

	/**
	 * Only when the player is in a playback state is the bar's progress sent to seekTo, the speed
	 * reset, the indicator hidden and the pending flag cleared.
	 */
	private Runnable seekCommitTask = new Runnable() {

		@Override
		public void run() {
			if (!mediaController.getPlayer().isInPlaybackState()){
				return;
			}
			seekSpeed = 1.0f;
			setSeekIndicatorVisible(false);
			mediaController.getPlayer().seekTo(
					seekBar.getProgress());
			seekPending = false;
		}
	};
	/**
	 * Views linked to this one; setRelativeViews keeps it free of duplicates.
	 */
	private List<IMediaControllerChildView<IMediaController>> relativeViews = new ArrayList<IMediaControllerChildView<IMediaController>>();

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}

	public SeekbarController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SeekbarController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SeekbarController(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setId(MediaController.generateID());
		LayoutInflater.from(context).inflate(
				R.layout.media_controller_seekbar, this);
		totalDurationView = (TextView) findViewById(R.id.total_duration);
		currentDurationLayout = (LinearLayout) findViewById(R.id.ll_current_duration);
		currentDurationView = (TextView) findViewById(R.id.current_duration);
		startDurationView  = (TextView) findViewById(R.id.start_duration);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekIndicator = (ImageView) findViewById(R.id.seek_indicator);
		seekBarStartX = seekBar.getLeft() + seekBar.getPaddingLeft();
		// Starts the floating time label at the track's left edge until onProgressChanged places
		// it.
		currentDurationLayout.setTranslationX(seekBarStartX);
	}

	private void setSeekIndicatorVisible(boolean visible) {
		seekIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void resetSeekIndicatorToPause() {
		seekIndicator
				.setImageResource(R.drawable.media_controller_seekbar_pause_indicator);
	}

	@Override
	public void onShow(IMediaController controller) {
		currentDurationLayout.setVisibility(View.INVISIBLE);
		final MediaController mediaController = (MediaController) controller;
		this.mediaController = mediaController;
		// Both values are in ms, the unit the bar's max and progress use.
		int totalDuration = controller.getPlayer().getDuration();
		int currDuration = controller.getPlayer().getCurrentPosition();
		// Clamped so the thumb never starts past the end of the bar.
		if (currDuration > totalDuration){
			currDuration = totalDuration;
		}
		
		/******************特定资产：可拖动范围限制在预览时长内*****************/
		if(mediaController.getWasuPlayer().getAssetInfo()!=null && mediaController.getWasuPlayer().getAssetInfo().getAssetFrom()==91&&mediaController.getWasuPlayer().getAssetInfo().getAssetType()==1&&mediaController.getWasuPlayer().getUrlProperty()!=null&&mediaController.getWasuPlayer().getUrlProperty().getPrice()==99999.0&&mediaController.getWasuPlayer().getmOriginPrice()==99999.0){
			// For assets matching the source, type and price values tested above, the range is cut
			// to the preview time in seconds × 1000, or to 5 minutes (300000 ms) when no positive
			// preview time is set.
			if (mediaController.getWasuPlayer().assetSeries.getPreviewTime()>0){
				totalDuration = mediaController.getWasuPlayer().assetSeries.getPreviewTime()*1000;
			}else{
				totalDuration = 5*60*1000;
			}
		}
		
		/********需付费时 暂停/前进时间限制在预览时间内**********************/
        else if(controller != null && mediaController.getWasuPlayer() != null && mediaController.getWasuPlayer().mbNeedPay
                && (mediaController.getWasuPlayer().assetSeries.getPreviewTime()>0
                && mediaController.getWasuPlayer().getAssetInfo() != null
                && mediaController.getWasuPlayer().getAssetInfo().getOttEarly() != null
                && !mediaController.getWasuPlayer().getAssetInfo().getOttEarly().equals("1"))){
			// When payment is needed, the preview time is positive and the OttEarly flag is
			// present and not "1", the range is likewise cut to the preview time.
			if (mediaController.getWasuPlayer().assetSeries.getPreviewTime()>0){
				totalDuration = mediaController.getWasuPlayer().assetSeries.getPreviewTime()*1000;
			}else{
				totalDuration = 5*60*1000;
			}
        }
		
		
		// Short ranges step by a tenth, e.g. 20000 ms gives 2000 ms; anything above 30 s steps
		// 30000 ms.
		if (totalDuration <= 30 * 1000) {
			seekStep = totalDuration / 10;
		} else {
			seekStep = 30 * 1000;
		}
		// Attached on show and removed in onHide, so the label only tracks the bar while it is
		// visible.
		seekBar.setOnSeekBarChangeListener(this);
		currentDurationView.setText(formatTime(currDuration));
		startDurationView.setText(formatTime(currDuration));
		totalDurationView.setText(formatTime(totalDuration));
		seekBar.setMax(totalDuration);
		seekBar.setKeyProgressIncrement(seekStep);
		seekBar.setProgress(currDuration);
		// On the first show the width is not yet measured, so placing the label waits for a posted
		// runnable.
		if (seekBarWidth < 0) {
			final int startPosition = currDuration;
			seekBar.post(new Runnable() {

				@Override
				public void run() {
					seekBarWidth = seekBar.getMeasuredWidth();
					onProgressChanged(seekBar, startPosition, false);
				}
			});
		} else {
			onProgressChanged(seekBar, currDuration, false);
		}
		// The indicator is shown only while playback is paused.
		setSeekIndicatorVisible(!controller.getPlayer().isPlaying());
		requestFocus();
	}

	@Override
	public void onHide(IMediaController controller) {
		seekBar.setOnSeekBarChangeListener(null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int currentDuration = seekBar.getProgress();
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_BACK:
				// BACK is handed to the controller with this view's id and consumed.
				mediaController.currentViewBack(getId());
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
                currentDurationLayout.setVisibility(View.VISIBLE);
				// Seeking is allowed only when the bar's range covers at least one step.
				if (seekBar.getMax() >= seekStep) {
					seekIndicator
							.setImageResource(R.drawable.media_controller_seekbar_forward_indicator);
					seekPending = true;
					seekSpeed *= 1.1f;
					setSeekIndicatorVisible(true);
					// Cancelling the pending commit makes only the last press of a burst reach the
					// player.
					removeCallbacks(seekCommitTask);
					// E.g. at 60000 ms with step 30000 and speed 1.1 the target is 93000 ms, then
					// clamped first to limitTime and then to the bar's max.
					int target = (int) (currentDuration + seekStep * seekSpeed);
					if (target > limitTime) {
						target = limitTime;
					}
					if (target > seekBar.getMax()){
						target = seekBar.getMax();
					}
					seekBar.setProgress(target);
					currentDurationView.setText(formatTime(target));
					startDurationView.setText(formatTime(target));
					postDelayed(seekCommitTask, 500);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
                currentDurationLayout.setVisibility(View.VISIBLE);
				if (seekBar.getMax() >= seekStep) {
					seekIndicator
							.setImageResource(R.drawable.media_controller_seekbar_back_indicator);
					seekPending = true;
					seekSpeed *= 1.1f;
					setSeekIndicatorVisible(true);
					removeCallbacks(seekCommitTask);
					// Backward targets are clamped at 0; limitTime does not apply in this
					// direction.
					int target = (int) (currentDuration - seekStep * seekSpeed);
					if (target < 0) {
						target = 0;
					}
					seekBar.setProgress(target);
					currentDurationView.setText(formatTime(target));
					startDurationView.setText(formatTime(target));
					postDelayed(seekCommitTask, 500);
				}
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
                currentDurationLayout.setVisibility(View.INVISIBLE);
				break;
			}
		}
		// After the arrow handling every event still goes through FrameLayout's dispatch, whose
		// result is returned.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onShield(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				break;
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
                currentDurationLayout.setVisibility(View.INVISIBLE);
				break;
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
                currentDurationLayout.setVisibility(View.VISIBLE);
				if (seekBar.getMax() >= seekStep) {
					int currentDuration = seekBar.getProgress();
					seekIndicator
							.setImageResource(R.drawable.media_controller_seekbar_forward_indicator);
					seekPending = true;
					seekSpeed *= 1.1f;
					setSeekIndicatorVisible(true);
					removeCallbacks(seekCommitTask);
					int target = (int) (currentDuration + seekStep * seekSpeed);
					if (target > limitTime) {
						target = limitTime;
					}
					if (target > seekBar.getMax()){
						target = seekBar.getMax();
					}
					seekBar.setProgress(target);
					currentDurationView.setText(formatTime(target));
					startDurationView.setText(formatTime(target));
					postDelayed(seekCommitTask, 500);
					return true;
				} else {
					return false;
				}
			case KeyEvent.KEYCODE_DPAD_LEFT:
                currentDurationLayout.setVisibility(View.VISIBLE);
				if (seekBar.getMax() >= seekStep) {
					int currentDuration = seekBar.getProgress();
					seekIndicator
							.setImageResource(R.drawable.media_controller_seekbar_back_indicator);
					seekPending = true;
					seekSpeed *= 1.1f;
					setSeekIndicatorVisible(true);
					removeCallbacks(seekCommitTask);
					int target = (int) (currentDuration - seekStep * seekSpeed);
					if (target < 0) {
						target = 0;
					}
					seekBar.setProgress(target);
					currentDurationView.setText(formatTime(target));
					startDurationView.setText(formatTime(target));
					postDelayed(seekCommitTask, 500);
					return true;
				} else {
					return false;
				}
			default:
				return true;
			}
		}
		return false;
	}

	@Override
	public void clear() {
		// Resets limits and flags and cancels any pending commit so a later show starts without a
		// queued seek.
		limitTime = Integer.MAX_VALUE;
		seekPending = false;
		seeking = false;
		removeCallbacks(seekCommitTask);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {

        // Nothing is moved while the controller's state is 1.
        if(mediaController.getCurState() == 1){
            return;
        }
		float tempWidth = currentDurationLayout.getMeasuredWidth() / 2f;
		float seekBarPanningWidth = seekBarWidth - seekBar.getPaddingLeft()
				- seekBar.getPaddingRight();
		// x = start + progress / max × track width − half the label width; e.g. 30000 of 60000 on
		// a 1000 px bar with 40 px padding each side and a 100 px label gives start + 460 − 50 =
		// start + 410.
		float currX = seekBarStartX + progress*1.0f/seekBar.getMax()*1.0f*seekBarPanningWidth - tempWidth;
		currentDurationLayout.setTranslationX(currX);
	}

	private String formatTime(int positionMs) {
		// Truncates to whole seconds and splits them, e.g. 3725400 ms gives 1 : 02 : 05; under an
		// hour the hours field is the literal 00, so 65000 ms gives 00 : 01 : 05.
		float totalSeconds = (float) ((int) (positionMs / 1000f));
		int seconds = (int) (totalSeconds % 60);
		float totalMinutes = totalSeconds / 60;
		int minutes = (int) (totalMinutes % 60);
		int hours = (int) (totalSeconds / 3600);
		StringBuilder formatBuilder = new StringBuilder();
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
		formatBuilder.setLength(0);
		if (hours > 0) {
			String text = formatter.format("%d : %02d : %02d", hours, minutes, seconds)
					.toString();
			formatter.close();
			return text;
		}

		String text = formatter.format("00 : %02d : %02d", minutes, seconds)
				.toString();
		formatter.close();
		return text;
	}

	@Override
	public void onStart(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onStop(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onPause(MediaPlayer mediaPlayer) {
		// A pause swaps the indicator image without changing whether the indicator is visible.
		seekIndicator
				.setImageResource(R.drawable.media_controller_seekbar_pause_indicator);
	}

	@Override
	public void onResume(MediaPlayer mediaPlayer) {
	}

	@Override
	public void onProgress(int curr, int secondProgress, int total) {

        // The controller is known once the seek bar has been shown; until then there is nothing to move.
        if(mediaController == null || mediaController.getCurState() == 1){
            return;
        }
		// Also skipped while max is still ProgressBar's default of 100, which onShow replaces with
		// the duration.
		if (seekPending || seeking || seekBar.getMax()==100) {
			return;
		}
		Log.i("SeekbarController", "onProgress: "+curr+"arg1:"+secondProgress+" arg2:"+total);
		// The player's current position is used instead of the curr argument.
		int currDuration = mediaController.getPlayer()
				.getCurrentPosition();
		Log.i("SeekbarController", "currDuration: "+currDuration);
		seekBar.setProgress(currDuration);
		currentDurationView.setText(formatTime(currDuration));
		startDurationView.setText(formatTime(currDuration));
	}

	@Override
	public void onSeeking(MediaPlayer mediaPlayer) {
		seeking = true;
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		seeking = false;
	}

	@Override
	public void onError(MediaPlayer mediaPlayer, int what, int extra) {
	}

	@Override
	public void onInfo(MediaPlayer mp, int what, int extra) {
	}

	@Override
	public void setRelativeViews(
			@SuppressWarnings("unchecked") IMediaControllerChildView<IMediaController>... views) {
		for (IMediaControllerChildView<IMediaController> v : views) {
			// Views already present are skipped, so repeated calls don't add duplicates.
			if (!relativeViews.contains(v)) {
				relativeViews.add(v);
			}
		}
	}

	@Override
	public List<IMediaControllerChildView<IMediaController>> getRelativeViews() {
		return relativeViews;
	}

	@Override
	public boolean isAutoHide() {
		// The controller may hide this view on its own.
		return true;
	}

	@Override
	public void onPrepareComplete(MediaPlayer player) {
	}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

	@Override
	public void onCompletion(MediaPlayer player) {
	}

	@Override
	public void onPreparing(MediaPlayer player) {
	}

	@Override
	public void onStatusChanged(MediaPlayer player, int status) {
	}

	@Override
	public void onWasuError(int status,String message) {
	}

	@Override
	public void onWasuPlayLimit(int type, String message) {
	}

	@Override
	public void onAdStatusChanged(int status, int timeLeft) {
	}
}
