/*
 * Runs a long-image split off the main thread: doInBackground hands the first bitmap given to
 * execute to BitmapUtil.splitLongBitmap, and onPostExecute passes the resulting list, back on the
 * main thread, to the SplitCallback given at construction.
 */
package com.zalriria.tvvenue.bitmap;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.zalriria.tvvenue.util.BitmapUtil;

import java.util.List;

public class LongBitmapSplitTask extends AsyncTask {
    private boolean cancelled;
    private SplitCallback callback;

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is cast as a whole to Bitmap[], and splitBitmap reads only its first
        // element.
        return splitBitmap((Bitmap[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((List<Bitmap>) o);
    }

    public LongBitmapSplitTask(SplitCallback callback) {
        this.callback = callback;
    }

    protected List<Bitmap> splitBitmap(Bitmap... params) {
        final Bitmap bitmap = params[0];
        return BitmapUtil.splitLongBitmap(bitmap);
    }

    protected void notifyResult(List<Bitmap> result) {
        super.onPostExecute(result);
        if (callback != null) {
            // With a null callback the result is dropped; the list itself may be null when
            // splitting failed with an IOException.
            callback.onSplit(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    public interface SplitCallback {
        void onSplit(List<Bitmap> list);
    }
}
