/*
 * Shows voice search results in a grid, driven by the launching intent's "mode", "dataUrl" and
 * "searchWord" extras. The JSON at the URL is fetched through DataFetcher and parsed with fastjson
 * into a model. That model is flattened into realSearchResultList, which a new
 * VoiceSearchResultAdapter then reads. Mode "0" shows star entries, then the first category's
 * assets, in 6 columns. Mode "1" shows up to 8 hot assets in 4 columns. A missing mode or URL, or
 * any other mode, shows a toast and closes the screen, and onNewIntent reruns the same path with
 * the new extras.
 */
package com.nornezo.tv.page.voicesearch.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetcher;
import com.nornezo.tv.R;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.home.HomeContentRecyclerView;
import com.nornezo.tv.page.voicesearch.adapter.VoiceSearchResultAdapter;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchAssetsModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchStarModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchTopModel;
import com.nornezo.tv.page.voicesearch.model.VoiceSearchVodResultModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceSeachResultActivity extends BaseActivity {
    /**
     * ButterKnife fills these four views in bind(), using the generated
     * VoiceSeachResultActivity_ViewBinding.
     */
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.text_sumary)
    TextView textSumary;
    @BindView(R.id.search_result)
    HomeContentRecyclerView searchResult;
    @BindView(R.id.pre_text)
    TextView preText;
    private VoiceSearchResultAdapter adapter;
    /**
     * The adapter reads this list directly, not a copy. It mixes VoiceSearchStarModel and
     * VoiceSearchAssetsModel entries and is cleared and refilled on each response.
     */
    private List<Object> realSearchResultList = new ArrayList<>();
    private String mode;//"0": search results; "1": recommended hot content
    private String searchUrl;
    private String searchWord;
    /**
     * Hot assets copied from the latest mode "1" response, capped at 8.
     */
    private List<VoiceSearchAssetsModel> voiceHotSearchAssetsModels = new ArrayList<>();
    private VoiceSearchTopModel voiceSearchTopModel;
    private VoiceSearchVodResultModel voiceSearchVodResultModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicesearch);
        // Binding must come after setContentView, so the views exist, and before getData, which
        // writes to them.
        ButterKnife.bind(this);
        getData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getData(intent);
    }

    private void getData(Intent intent) {
        if (intent == null) {
            return;
        }
        // All three extras are read fresh on each call, so a new intent fully replaces the
        // previous request.
        mode = intent.getStringExtra("mode");
        searchUrl = intent.getStringExtra("dataUrl");
        searchWord = intent.getStringExtra("searchWord");
        // The labels change only when a search word is given, and the search word is not needed to
        // fetch. Mode "1" also sets fixed prefix and summary texts and moves the summary down by
        // d_90dp. The cast needs textSumary's parent to be a LinearLayout.
        if (!TextUtils.isEmpty(searchWord) && "0".equals(mode)) {
            name.setText("\"" + searchWord + "\"");
        } else if (!TextUtils.isEmpty(searchWord) && "1".equals(mode)) {
            preText.setText("没有");
            name.setText("\"" + searchWord + "\"");
            textSumary.setText("为你推荐以下内容");
            LinearLayout.LayoutParams laypam = (LinearLayout.LayoutParams) textSumary.getLayoutParams();
            laypam.topMargin = getResources().getDimensionPixelOffset(R.dimen.d_90dp);
            textSumary.setLayoutParams(laypam);
        }
        // For example, mode "2" with a URL, or mode "0" with an empty URL, both end in dataError
        // without any fetch.
        if (TextUtils.isEmpty(mode) || TextUtils.isEmpty(searchUrl)) {
            dataError();
        } else {
            if ("0".equals(mode)) {
                getSearchData();
            } else if ("1".equals(mode)) {
                getHotData();
            } else {
                dataError();
            }
        }
    }

    /**
     * Shared by every bad-input case: the toast is shown, then the activity finishes, so nothing
     * is left on screen.
     */
    private void dataError() {
        Toast.makeText(this, "搜索数据为空", Toast.LENGTH_LONG).show();
        finish();
    }

    private void getHotData() {
        DataFetcher.getInstance().getJson(searchUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String msg, JSONObject json) {
                // The model is reset first, so a failed parse cannot reuse the previous response.
                // A null json throws inside the try, is caught, and is treated the same way.
                voiceSearchTopModel = null;
                try {
                    voiceSearchTopModel = JSON.parseObject(json.toString(), VoiceSearchTopModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (voiceSearchTopModel == null) {
                    return;
                }
                // If the data or its asset list is missing or empty, the method returns before
                // clearing anything, so whatever the grid showed before stays.
                if (voiceSearchTopModel != null && voiceSearchTopModel.getData() != null) {
                    List<VoiceSearchAssetsModel> assetsX = voiceSearchTopModel.getData().getAssetsX();
                    if (assetsX != null && assetsX.size() > 0) {
                        voiceHotSearchAssetsModels.clear();
                        realSearchResultList.clear();
                        // at most 8 hot items are shown
                        for (int i = 0; i < assetsX.size() && i < 8; i++) {
                            // Item type 3 equals VoiceSearchResultAdapter.HOT_ASSET, so these
                            // items get the 4-wide layout. For example, 12 assets give indices 0
                            // to 7 tagged and added, and 4 to 11 dropped.
                            assetsX.get(i).setItemType(3);
                            voiceHotSearchAssetsModels.add(assetsX.get(i));
                        }
                        // Both lists were cleared just above, so the grid shows only this
                        // response's items.
                        realSearchResultList.addAll(voiceHotSearchAssetsModels);
                        setHotadapter();
                    }
                }
            }
        });
    }


    private void setHotadapter() {
        // A new adapter is built on every call and is given the shared list by reference.
        adapter = new VoiceSearchResultAdapter();
        adapter.setDataList(realSearchResultList);
        // Four columns with the default span size of 1, so the 8 hot items fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResult.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each side gets d_10dp, so neighbouring items end up twice that apart.
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        });
        searchResult.setLayoutManager(gridLayoutManager);
        searchResult.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void getSearchData() {
        DataFetcher.getInstance().getJson(searchUrl, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int code, String msg, JSONObject json) {
                // The model is reset so that a failed parse leaves it null rather than holding the
                // previous result.
                voiceSearchVodResultModel = null;
                try {
                    voiceSearchVodResultModel = JSON.parseObject(json.toString(), VoiceSearchVodResultModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the hot path, this runs even when parsing failed. changeSearchData then
                // leaves the list empty, and the adapter shows an empty grid.
                changeSearchData();
                setSearchAdapter();
            }
        });
    }


    private void setSearchAdapter() {
        adapter = new VoiceSearchResultAdapter();
        adapter.setDataList(realSearchResultList);
        // Six columns, the same grid width as the 1_6 layout that the adapter inflates for ASSET
        // items.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResult.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_10dp);
            }
        });
        searchResult.setLayoutManager(gridLayoutManager);
        searchResult.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void changeSearchData() {
        // Both values start null. Any null along a getter chain, or an empty category list, throws
        // inside the try and is caught, leaving the value that failed as null.
        List<VoiceSearchStarModel> star_data = null;
        List<VoiceSearchAssetsModel> voiceSearchAssetsModels = null;
        try {
            // Star data is read before the categories, so it is kept even when the category lookup
            // fails.
            star_data = voiceSearchVodResultModel.getDataX().getStar_data();
            // Only the first category's assets are used; any other categories are ignored.
            voiceSearchAssetsModels = voiceSearchVodResultModel.getDataX().getVoiceSearchResultCategoryList().get(0).getAssets();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stars are added first, then assets. For example, 2 stars and 5 assets give the positions
        // star, star, a1 to a5, where positions 0 and 1 get the STAR view type.
        if (realSearchResultList.size() > 0) {
            realSearchResultList.clear();
        }
        if (star_data != null && star_data.size() > 0) {
            realSearchResultList.addAll(star_data);
        }
        if (voiceSearchAssetsModels != null && voiceSearchAssetsModels.size() > 0) {
            realSearchResultList.addAll(voiceSearchAssetsModels);
        }
    }
}
