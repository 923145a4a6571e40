/*
 * Extends VideoView_ so that it accepts encrypted video paths. setVideoPath decrypts the path with
 * DecryptUtil.decrypt(context, 1, path) and then hands the result to the superclass. All three
 * constructors pass the application context to super rather than the caller's context.
 */
package com.nornezo.comp.videoview;

import android.content.Context;
import android.util.AttributeSet;

import com.nornezo.decode.DecryptUtil;

public class UrlVideoView extends VideoView_ {

    public UrlVideoView(Context context) {
        super(context.getApplicationContext());
    }

    public UrlVideoView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    public UrlVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    @Override
    public void setVideoPath(String path, UrlProperty property) throws IllegalArgumentException {
        try {
            super.setVideoPath(DecryptUtil.decrypt(getContext(), 1, path), property);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("url can't decode");
        }
    }
}
