/*
 * Shows a player area above a scrolling list of titles for one news column. The column address
 * comes from the jsonUrl argument; when it is absent or empty, nothing is fetched and the views
 * stay empty. After a successful fetch, the player gets the address as group 0 along with the
 * data, one focusable title is added per asset, and the first asset starts playing. Clicking a
 * title plays that asset's index in group 0. onPause pauses playback, and onDestroyView stops it
 * and drops the player reference.
 */
package com.nornezo.cs.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nornezo.cs.model.CatData;
import com.nornezo.cs.protocol.CatProtocol;
import com.nornezo.cs.widget.NeteaseNewsVideoLayout;

import java.util.List;

/**
 * 新闻正文页：上方为新闻视频的播放区（NeteaseNewsVideoLayout），下方为栏目（参数jsonUrl）的新闻标题，
 * 点击标题在播放区播放该条
 */
public class FragmentNeteaseNewsBody extends Fragment {

    public static final String KEY_JSON_URL = "jsonUrl";

    private NeteaseNewsVideoLayout videoLayout;
    private LinearLayout titleList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        videoLayout = new NeteaseNewsVideoLayout(inflater.getContext());
        videoLayout.setParent(this);
        // The player is fixed at 360 dp high, and the list below has zero height with weight 1, so
        // the list takes all the remaining space.
        root.addView(videoLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (360 * density)));
        ScrollView scrollView = new ScrollView(inflater.getContext());
        titleList = new LinearLayout(inflater.getContext());
        titleList.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(titleList);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final String jsonUrl = getArguments() == null ? null : getArguments().getString(KEY_JSON_URL);
        if (!TextUtils.isEmpty(jsonUrl)) {
            // A null handler is passed here, unlike the channel pages, so the thread the callback
            // runs on is whatever CatProtocol uses in that case.
            CatProtocol.fetchData(null, jsonUrl, new CatProtocol.CatFetchCallback() {
                @Override
                public void onResult(boolean isSuccess, CatData catData) {
                    // videoLayout is set to null in onDestroyView, so this check drops a result
                    // that arrives after the view is gone; a failed fetch is dropped and never
                    // retried.
                    if (isSuccess && videoLayout != null) {
                        showNews(jsonUrl, catData);
                    }
                }
            });
        }
        return root;
    }

    private void showNews(String jsonUrl, CatData catData) {
        // Only key 0 is used, so the player sees a single group whose address is this column,
        // matching the 0 passed to addCatData and playVideo.
        SparseArray<String> jsonUrls = new SparseArray<String>();
        jsonUrls.put(0, jsonUrl);
        videoLayout.setJsonUrls(jsonUrls);
        videoLayout.addCatData(catData, 0);
        List<CatData.AssetElement> assets = catData.getAssets();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < assets.size(); i++) {
            // Copied into a final local so that each title's click listener plays its own index.
            final int index = i;
            TextView title = new TextView(titleList.getContext());
            title.setText(assets.get(i).getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(20);
            title.setFocusable(true);
            title.setPadding((int) (24 * density), (int) (10 * density), (int) (24 * density), (int) (10 * density));
            title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setBackgroundColor(hasFocus ? Color.rgb(255, 202, 40) : Color.TRANSPARENT);
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoLayout.playVideo(0, index);
                }
            });
            titleList.addView(title);
        }
        // Autoplay of the first item happens only when the column has at least one asset.
        if (!assets.isEmpty()) {
            videoLayout.playVideo(0, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoLayout != null) {
            videoLayout.pausePlaying();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (videoLayout != null) {
            // The listener is removed before playback stops, and the field is cleared last, so any
            // later fetch result or lifecycle call skips the player.
            videoLayout.removePlayIndexChangedListener();
            videoLayout.stopPlaying();
            videoLayout = null;
        }
    }
}
