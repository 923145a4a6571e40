/*
 * Dialog asking whether to resume playback from a saved point or start over, with the episode
 * label and elapsed time filled into one prompt string. Each button reports GOON or REDO to a
 * weakly held listener and then dismisses the dialog. When redo is true the restart button gets
 * different text and the displayed episode is one higher.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import java.lang.ref.WeakReference;

public class DialogWithHistory extends Dialog {
	private long historyTime;
	public static final int GOON = 1;
	public static final int REDO = 2;
	/**
	 * Held weakly, so the caller must keep its own reference; if the listener has been collected
	 * the choice is silently dropped.
	 */
	private WeakReference<onChoiceListener> listenerRef;
	private int episode;
	private boolean redo;

	public DialogWithHistory(Context context, int episode, long historyTime, onChoiceListener listener, boolean redo) {
		super(context, R.style.dialog);
		listenerRef = new WeakReference<DialogWithHistory.onChoiceListener>(listener);
		this.episode = episode;
		this.historyTime = historyTime;
		this.redo = redo;
		initView(context);

	}

	public static interface onChoiceListener {
		public void onChoice(int choice);
	}

	private void notifyChoice(int choice) {
		if (listenerRef.get() != null) {
			listenerRef.get().onChoice(choice);
		}
	}

	private String formatTime(long time) {

		// Milliseconds are converted to whole seconds with one second added; 3725000 ms becomes
		// 3726 s, shown as 1 h, 2 min, 6 s.
		time = (time + 1000) / 1000;
		long second = time % 60;

		long minute = time / 60 % 60;

		long hours = time / 3600;

		// Uses the shortest format that still shows the largest nonzero unit.
		if (hours > 0) {
			return String.format(getContext().getString(R.string.time_h), hours, minute, second);
		} else if (minute > 0) {
			return String.format(getContext().getString(R.string.time_m), minute, second);
		} else {
			return String.format(getContext().getString(R.string.time_s), second);
		}
	}

	private String formatSeriesNum(int seriesNum) {
		// Zero or negative episode numbers produce an empty label.
		if (seriesNum > 0) {
			return String.format(getContext().getString(R.string.series_num), seriesNum);
		} else {
			return "";
		}
	}

	private void initView(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_with_history);
		TextView tvHistoryTime = (TextView) findViewById(R.id.tvHistory);
		Button btnGoON = (Button) findViewById(R.id.goon);
		Button btnRedo = (Button) findViewById(R.id.redo);

		if (redo) {
			btnRedo.setText(context.getString(R.string.play_redo_series));
		}

		btnGoON.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyChoice(GOON);
				dismiss();
			}
		});

		btnRedo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyChoice(REDO);
				dismiss();
			}
		});

		if (redo) {
			tvHistoryTime.setText(String.format(getContext().getString(R.string.play_history),
					formatSeriesNum(episode + 1), formatTime(historyTime)));
		} else {

			tvHistoryTime.setText(String.format(getContext().getString(R.string.play_history),
					formatSeriesNum(episode), formatTime(historyTime)));
		}
	}

}
