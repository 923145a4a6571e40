/*
 * Reveals a string in a TextView a growing prefix at a time. Each step runs on a new background
 * thread. That thread posts the prefix to the UI thread, sleeps for the given time, then recurses
 * with a longer prefix. The prefix grows by one for the first two steps, then by two. The last
 * step is clamped to the full length, and the listener is told once that frame has been shown.
 */
package com.nornezo.tv.page.voicesearch.utils;

import android.widget.TextView;

public class TextAnimUtils {
    private OnTextAnimFinishListener onTextAnimFinishListener;
    private TextView textView;
    private String text;
    private long time;
    private int nextCount;
    private int length;
    /**
     * Set when the full length is scheduled and never reset in this class, so the clamp to the
     * full length happens once per instance.
     */
    private boolean isFinish = false;

    public TextAnimUtils(TextView textView, String text, long time, OnTextAnimFinishListener onTextAnimFinishListener) {
        this.onTextAnimFinishListener = onTextAnimFinishListener;
        this.textView = textView;
        this.text = text;
        this.time = time;
        length = text.length();
    }

    /**
     * 描述：动画逻辑
     *
     * @param n 第几个文字
     */
    public void startTvAnim(final int n) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // n must lie between 0 and the text length or substring throws.
                    final String subText = text.substring(0, n);
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(subText);
                        }
                    });
                    Thread.sleep(time);

                    // Example for length 5: the frames are 0, 1, 2 and 4. Then 6 is clamped to 5,
                    // and the call for 5 computes 7, which fires the listener.
                    if (n == 0 || n == 1) {
                        nextCount = n + 1;
                    } else {
                        nextCount = n + 2;
                    }


                    if (nextCount >= length && !isFinish) {
                        nextCount = length;
                        isFinish = true;
                    }
                    if (nextCount <= length) {
                        startTvAnim(nextCount);
                    }
                    if (nextCount > length && isFinish) {
                        if (null != onTextAnimFinishListener) {
                            onTextAnimFinishListener.hasFinish();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
