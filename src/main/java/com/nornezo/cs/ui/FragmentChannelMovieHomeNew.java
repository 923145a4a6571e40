/*
 * Gives FragmentPageBase its grid shape from type: 1 gives 4 columns of 200×112 dp cards, and any
 * other value gives 5 columns of 150×210 dp cards.
 */
package com.nornezo.cs.ui;

import android.os.Bundle;

/**
 * 频道的节目列表页：type 0为竖版海报（电影、新闻列表等，每行5个），type 1为横版短视频（每行4个）
 */
public class FragmentChannelMovieHomeNew extends FragmentPageBase {

    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores a type set through setType, which would otherwise fall back to 0 when the
            // fragment is recreated.
            type = savedInstanceState.getInt("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    @Override
    protected int getSpanCount() {
        return type == 1 ? 4 : 5;
    }

    @Override
    protected int[] getItemSize() {
        float density = getResources().getDisplayMetrics().density;
        // dp are turned into pixels; at density 2, type 1 gives 400×224 px and other types give
        // 300×420 px.
        return type == 1 ? new int[]{(int) (200 * density), (int) (112 * density)}
                : new int[]{(int) (150 * density), (int) (210 * density)};
    }
}
