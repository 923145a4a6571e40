package com.zalriria.tvcomponent.tangram.util;

import android.widget.ImageView;

/**
 * Loads a cell's pictures (the host's image loader).
 */
public interface IInnerImageSetter {
    <IMAGE extends ImageView> void doLoadImageUrl(IMAGE view, String url);
}
