/*
 * Abstract RelativeLayout base shared by the overlay views. It also declares the callback through
 * which an overlay can ask a media player whether it is playing and what its current progress is.
 */
package com.ixravan.tvbuy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class BaseOverLayout extends RelativeLayout {
    public interface ZPMediaPlayerCallback {

        public boolean zpIsPlaying();

        public long zpCurrentProgress();
    }

    ;


    public BaseOverLayout(Context context) {
        super(context);
    }

    public BaseOverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseOverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
