/*
 * Full overlay that MediaControllerPreviewVideo adds to its video container when preview playback
 * fails. Each constructor calls init, which inflates the error layout and sets the background; the
 * view has no other behavior.
 */
package com.nornezo.tv.page.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nornezo.tv.R;

public class MediaControllerPreviewVideoError extends ConstraintLayout {

    public static final String TAG = "DBG_ContrSmaVidError";

    public MediaControllerPreviewVideoError(Context context) {
        super(context);
        init(context);
    }

    public MediaControllerPreviewVideoError(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaControllerPreviewVideoError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Focusable like the other preview overlays, though it defines no key handling of its own.
        setFocusable(true);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.layout_live_controller_preview_video_error, this, true);
        setBackgroundResource(R.drawable.bg_playing);
    }
}
