// Stand-in for a video-ad SDK (com.videoyi.sdk, no registry serves it) that overlays ads on the detail page's
// player for programs its switch names (DetailPresenter.requestVdy). The ad service is not rebuilt: it keeps its
// layout and program and shows nothing.
package com.videoyi.sdk;

import android.content.Context;
import android.view.View;

public class VdySdk {

    private static VdySdk instance;

    private View playerView;
    private String assetId;
    private String catId;

    public static synchronized VdySdk getInstance() {
        if (instance == null) {
            instance = new VdySdk();
        }
        return instance;
    }

    public void initLayout(Context context, View playerView, int width, int height) {
        this.playerView = playerView;
    }

    public void sethttp(String assetId, String catId) {
        this.assetId = assetId;
        this.catId = catId;
    }

    public void release() {
        playerView = null;
    }
}
