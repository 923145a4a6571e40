/*
 * Reveals a string in a TextView a few characters at a time and calls the listener once the whole
 * text has been shown. Each step runs on a new thread: it posts the current prefix to the view,
 * sleeps for the fixed delay, then starts the next step itself.
 */
package com.nornezo.cs.anim;

import android.widget.TextView;

import com.nornezo.cs.viewinterface.OnTextAnimFinishListener;

/**
 * Description : TextView文字动画
 */

public class TextAnimUtils {

    private TextView textView;
    private int currentIndex;
    private String text;
    private OnTextAnimFinishListener listener;
    private long delay;
    private int textLength;
    private boolean finished = false;

    public TextAnimUtils(TextView textView, String text, long delay, OnTextAnimFinishListener listener) {
        this.listener = listener;
        this.textView = textView;
        this.text = text;
        this.delay = delay;
        textLength = text.length();
    }

    /**
     * @param index current index;
     */
    public void startTvAnim(final int index) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String temp = text.substring(0, index);
                    textView.post(new Runnable() {

                        @Override
                        public void run() {
                            textView.setText(temp);
                        }
                    });
                    Thread.sleep(delay);
                    // Steps grow by one for the first two characters and by two after that; for
                    // five characters the indices run 0, 1, 2, 4, then 6 is clamped to 5, finished
                    // is set and the full text is shown.
                    if (index == 0 || index == 1) {
                        currentIndex = index + 1;
                    } else {
                        currentIndex = index + 2;
                    }
                    if (currentIndex >= textLength && !finished) {
                        currentIndex = textLength;
                        finished = true;
                    }

                    if (currentIndex <= textLength) {
                        startTvAnim(currentIndex);
                    }
                    if (currentIndex > textLength && finished) {
                        // Runs on the worker thread, not the UI thread, once the full text has
                        // been shown and the next index, 7 in that example, passes the length.
                        listener.hasFinish();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }

}
