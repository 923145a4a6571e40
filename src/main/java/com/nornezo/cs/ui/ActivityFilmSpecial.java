/*
 * Shows a horizontally scrolling list of film-special items over a background image, loaded from
 * the URL passed in the launching intent's DATAURI extra. doCreate reads that URL and starts the
 * fetch. The fetch callback appends the returned items to filmSpecialList, stores the background
 * image URL, and only then builds the adapter and focuses an item. filmSpecialList also serves as
 * a liveness flag: onDestroy sets it to null, and the callback returns early when it finds null,
 * so a late response never touches released views. Key presses are forwarded to the horizontal
 * list before the base handling runs.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.ContAdapter;
import com.nornezo.cs.model.FilmSpecialModel;
import com.nornezo.cs.protocol.FilmSpecialProtocol;
import com.nornezo.cs.widget.FilmSpecialItem;
import com.nornezo.cs.widget.HorizontalListView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import sta.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影专题Activity
 */
public class ActivityFilmSpecial extends ActivityBase {

    private String logTag = "ActivityFilmSpecial";
    private String bgImageUrl; // 专题页背景图 url

    private ImageView backgroundImage;
    private HorizontalListView horizontalList;
    private Context activityContext;
    /**
     * Filled only by the fetch callback and passed to the adapter by reference. Set to null in
     * onDestroy, which the callback checks.
     */
    private List<FilmSpecialModel> filmSpecialList = new ArrayList<FilmSpecialModel>();

    /**
     * Holds the raw DATAURI extra until the fetch path overwrites it with the paged form.
     */
    private String dataUri=null;


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");

        setContentView(R.layout.activity_film_special);

        activityContext = this;

        Intent mIntent = getIntent();
        dataUri = mIntent.getStringExtra(IntentConstant.DATAURI.value());
        // Runs after setContentView, so the views the callback looks up later already exist.
        releaseImageResources();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (horizontalList != null) {
            horizontalList.removeAllViews();
            horizontalList = null;
        }
        // Nulling the list is what makes a pending fetch callback return without touching the
        // views.
        filmSpecialList = null;
    }

    @Override
    public void reTry(int type) {
        // Only type 1 reloads. That is the type the fetch callback passes to showDataFetchError.
        if (type == 1) {
            releaseImageResources();
        }
    }


    private void releaseImageResources() {
        // A null or blank URL closes the activity.
        if (dataUri == null || StringUtils2.isBlank(dataUri)) {
            finish();
        } else {
            dataUri = dataUri.trim() + "&page=1&psize=" + 200;// 增加页码获取所有列表
        }
        showLoading();
        FilmSpecialProtocol.fetch(dataUri,
                new FilmSpecialProtocol.FilmSpecialFetchCallback() {
                    @Override
                    public void onResult(boolean success, FilmSpecialProtocol protocol) {
                        // The activity has been destroyed, so the result is dropped.
                        if (filmSpecialList == null) {
                            return;
                        }

                        hideLoading();

                        if (success) {
                            if (protocol.getFilmSpecialList() != null) {
                                filmSpecialList
                                        .addAll(protocol.getFilmSpecialList());
                            }

                            bgImageUrl = protocol.getBgImage();
                            // The views are built only after the items and the background URL are
                            // stored, since both are read there.
                            initLoadingView();

                        } else {
                            // 出错界面
                            if (protocol != null) {
                                showDataFetchError("数据获取失败", 1);
                            } else {
                                showErrorExitDlg(getResources().getString(
                                        R.string.error_unknown));
                            }
                        }
                    }
                });
    }


    private void initLoadingView() {

        backgroundImage = (ImageView) findViewById(R.id.fs_bg);

        // A blank background URL leaves the image view unchanged.
        if (!StringUtils2.isBlank(bgImageUrl)) {
            FrescoImageFetcherModule.getInstance().attachImage(bgImageUrl, backgroundImage);
        }


        horizontalList = (HorizontalListView) findViewById(R.id.h_list_view);


        ContAdapter adapter = new ContAdapter(filmSpecialList);
        adapter.setViewInterface(new ContAdapter.ViewInterface() {
            @Override
            public View getView(int position,
                                Object obj, View convertView, ViewGroup parent) {

                FilmSpecialModel filmSpecialModel = (FilmSpecialModel) obj;

                FilmSpecialItem filmSpecialItem;

                // Reuses a recycled item view when the list passes one back. Otherwise it creates
                // a new FilmSpecialItem with the activity context.
                if (convertView == null) {

                    filmSpecialItem = new FilmSpecialItem(activityContext);
                } else {
                    filmSpecialItem = (FilmSpecialItem) convertView;
                }

                // Every bound item gets the list reference before initData fills it from the
                // model.
                filmSpecialItem.setHorizontalListView(horizontalList);
                filmSpecialItem.initData(filmSpecialModel);

                return filmSpecialItem;
            }
        });
        horizontalList.setAdapter(adapter);

        // Picks the initial focus: with five or fewer items the first child gets focus, otherwise
        // the second. For example, 8 items focuses child 1. If that child is not yet attached, no
        // focus is requested.
        if (filmSpecialList.size() <= 5) {
            if (horizontalList.getChildAt(0) != null) {
                horizontalList.getChildAt(0).requestFocus();
            }
        } else {

            if (horizontalList.getChildAt(1) != null) {
                horizontalList.getChildAt(1).requestFocus();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (horizontalList != null) {
            // The list sees every key first, but the method still returns the base class result.
            horizontalList.onKeyDown(keyCode,event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
