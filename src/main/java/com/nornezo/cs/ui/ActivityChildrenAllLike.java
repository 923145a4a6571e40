/*
 * Shows a TV-style screen of children's titles in three rows. doCreate finds the row containers,
 * takes the data address from the intent when one is supplied, and asks a ChildrenAllLikePresenter
 * to load it. The loaded ChildrenAllLikeData arrives through onDataLoaded. Each populate method
 * inflates one card per list entry and tags the picture with its entry, so the shared click
 * listener can open it. Key listeners on chosen cards move D-pad focus from row 1 to row 2, from
 * row 2 to row 3, and from row 3 back to row 1. The search button needs loaded data; the
 * favourites button does not.
 */
package com.nornezo.cs.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuildType;
import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.nornezo.cs.model.ChildrenAllLikeData;
import com.nornezo.cs.mvp.IView.IChildrenAllLikeView;
import com.nornezo.cs.mvp.presenter.ChildrenAllLikePresenter;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;

import java.util.List;

public class ActivityChildrenAllLike extends ActivityBase implements View.OnClickListener, IChildrenAllLikeView {

    private String logTag = ActivityChildrenAllLike.class.getSimpleName();
    private ImageView searchButton, favButton;
    private LinearLayout row1, row2, row3;
    private ImageView backgroundImage;
    private ChildrenAllLikePresenter presenter;
    /**
     * Default request address, built on the build's HTTP domain; readIntentUrl may replace it
     * before the load starts.
     */
    private String dataUrl = BuildType.HTTP_DOMAIN + "/?s=2002&p=sntEntryAK&k=1&v=3&stype=27&subjectId=68&bodyId=311&rt1=1&rt2=2&rt3=1";
    private ChildrenAllLikeData childrenData;

    /**
     * The intent extra, when present, replaces the initial value of dataUrl.
     */
    private void readIntentUrl() {
        Intent intent = getIntent();
        String extraUrl = intent.getStringExtra(IntentConstant.DATAURI.value());
        // Only null is skipped, so an extra that is present but empty still replaces the default
        // address.
        if (extraUrl != null) {
            dataUrl = extraUrl;
        }
    }


    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(logTag, "doCreate()");
        setContentView(R.layout.activity_children_all_like);
        initViews();
        // Runs after initViews and before loadData, so the presenter is given the intent's address
        // when one was passed.
        readIntentUrl();
        presenter = new ChildrenAllLikePresenter();
        // The view is attached before loadData is called; onDestroy detaches it again.
        presenter.attachView(this);
        presenter.loadData(dataUrl);

    }

    @Override
    protected void setDefaultBg(Drawable bg) {

    }

    @Override
    public void reTry(int requestCode) {

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        row1 = (LinearLayout) findViewById(R.id.row1);
        row2 = (LinearLayout) findViewById(R.id.row2);
        row3 = (LinearLayout) findViewById(R.id.row3);

        searchButton = (ImageView) findViewById(R.id.search);
        searchButton.setOnClickListener(this);
        favButton = (ImageView) findViewById(R.id.fav);
        favButton.setOnClickListener(this);
        backgroundImage = (ImageView) findViewById(R.id.bg_iv);
        FrescoImageFetcherModule.getInstance().attachImage("res://cn.com.nornezo.main/2130837691", backgroundImage);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before doCreate has created the presenter.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public void onDataLoaded(ChildrenAllLikeData data) {
        // Kept so the search button can read the search address and layout name; until this runs,
        // search does nothing.
        childrenData = data;
        // Rows are filled in order, and each populate call appends cards to its container without
        // removing existing ones.
        populateRow1(data.getRow1());
        populateRow2(data.getRow2());
        populateRow3(data.getRow3());
    }

    /**
     * 设置缩放效果
     */
    private void setViewScale(View view, float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    /**
     * Shared by every card picture; the entry stored with setTag decides the target. Detail_Series
     * and Detail_Movie open ActivityChildrenDetail with the entry's JSON address. Any other layout
     * name goes to IntentMap with that address and no target class. A view without a tag is
     * ignored.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChildrenAllLikeData.ListBean model = (ChildrenAllLikeData.ListBean) v.getTag();
            if (model != null) {
                // equals is called on the layout value, so each entry is expected to have a
                // non-null layout.
                if (model.getLayout().equals("Detail_Series") || model.getLayout().equals("Detail_Movie")) {
                    Intent intent = new Intent();
                    IntentMap.startIntent(ActivityChildrenAllLike.this, intent, null, model.getJsonUrl(), ActivityChildrenDetail.class);
                } else {
                    IntentMap.startIntent(ActivityChildrenAllLike.this, null, model.getLayout(), model.getJsonUrl(), null);
                }
            }
        }
    };

    /**
     * Gives the first three cards the rank badges top1 to top3 and asks for focus on the first
     * card; entries after the third get no badge.
     */
    private void populateRow1(List<ChildrenAllLikeData.ListBean> data) {
        for (int i = 0; i < data.size(); i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_children_all_like_row1, null);
            View crownIconView = item.findViewById(R.id.crown);
            TextView nameView = (TextView) item.findViewById(R.id.name);
            nameView.setText(data.get(i).getTitle());
            ImageView imageView = (ImageView) item.findViewById(R.id.pic);


            // Only the third card passes RIGHT on to row 2, so that jump exists only when row 1
            // has at least three entries. The key-down is consumed even while row 2 is empty.
            // Key-up and other keys fall through to default handling.
            if (i == 2) {
                imageView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (row2.getChildAt(0) != null)
                                    row2.getChildAt(0).requestFocus();

                                result = true;
                            }
                        }
                        return result;
                    }
                });
            }

            // The whole inflated card is scaled, not only the picture, so its title grows with it:
            // 1.1 on focus gain and 1.0 on loss.
            imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setViewScale(item, 1.1f);
                    } else {
                        setViewScale(item, 1.0f);
                    }
                }
            });


            if (i == 0) {
                crownIconView.setBackgroundResource(R.drawable.top1);
                item.requestFocus();
            } else if (i == 1) {
                crownIconView.setBackgroundResource(R.drawable.top2);
            } else if (i == 2) {
                crownIconView.setBackgroundResource(R.drawable.top3);
            }
            // The third argument is the d_7dp dimension in pixels, truncated by the int cast.
            FrescoImageFetcherModule.getInstance().
                    attachImage(data.get(i).getPicUrl(), imageView,
                            (int) getResources().getDimension(R.dimen.d_7dp));
            // itemClickListener reads this tag back to choose the destination.
            imageView.setTag(data.get(i));
            imageView.setOnClickListener(itemClickListener);
            row1.addView(item);
        }
    }

    /**
     * Row 2 cards have no badges. Only the last card moves focus right, to the first card of row
     * 3.
     */
    private void populateRow2(List<ChildrenAllLikeData.ListBean> data) {
        int count = data.size();
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_children_all_like_row2, null);
            TextView nameView = (TextView) item.findViewById(R.id.name);
            nameView.setText(data.get(i).getTitle());
            ImageView imageView = (ImageView) item.findViewById(R.id.pic);
            FrescoImageFetcherModule.getInstance().
                    attachImage(data.get(i).getPicUrl(), imageView,
                            (int) getResources().getDimension(R.dimen.d_7dp));

            // With a single entry the first card is also the last one, so it gets the listener; an
            // empty list creates no cards at all.
            if (i == count - 1) {
                imageView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (row3.getChildAt(0) != null)
                                    row3.getChildAt(0).requestFocus();

                                result = true;
                            }
                        }
                        return result;
                    }
                });
            }

            imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setViewScale(item, 1.1f);
                    } else {
                        setViewScale(item, 1.0f);
                    }
                }
            });

            imageView.setTag(data.get(i));
            imageView.setOnClickListener(itemClickListener);
            row2.addView(item);
        }
    }

    /**
     * Reuses the row-2 card layout. Every card gets a key listener. RIGHT on the last card wraps
     * to the first card of row 1, and DOWN sends focus to row 1 by column.
     */
    private void populateRow3(List<ChildrenAllLikeData.ListBean> data) {
        int count = data.size();
        for (int i = 0; i < count; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_children_all_like_row2, null);
            TextView nameView = (TextView) item.findViewById(R.id.name);
            nameView.setText(data.get(i).getTitle());
            ImageView imageView = (ImageView) item.findViewById(R.id.pic);
            FrescoImageFetcherModule.getInstance().
                    attachImage(data.get(i).getPicUrl(), imageView,
                            (int) getResources().getDimension(R.dimen.d_7dp));

            // index is copied into a final local so the anonymous listener can capture it; count
            // is effectively final and is captured too.
            final int index=i;
            imageView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean result = false;
                    // RIGHT on any card other than the last is not consumed here and is left to
                    // default focus search.
                    if (index == count - 1 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (row1.getChildAt(0) != null)
                            row1.getChildAt(0).requestFocus();

                        result =true;
                    }else if(keyCode ==KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN){
                        switch (index){
                            case 0:
                            case 1:
                                if (row1.getChildAt(0) != null)
                                    row1.getChildAt(0).requestFocus();
                                break;
                            case 2:
                            case 3:
                                if (row1.getChildAt(1) != null)
                                    row1.getChildAt(1).requestFocus();
                                break;
                            case 4:
                                if (row1.getChildAt(2) != null)
                                    row1.getChildAt(2).requestFocus();
                                break;
                        }

                        result = true;
                    }
                    return result;
                }
            });

            imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setViewScale(item, 1.1f);
                    } else {
                        setViewScale(item, 1.0f);
                    }
                }
            });

            imageView.setTag(data.get(i));
            imageView.setOnClickListener(itemClickListener);
            row3.addView(item);
        }
    }

    @Override
    public boolean uiIsFinishing() {
        // Exposes isFinishing through the IChildrenAllLikeView interface.
        return this.isFinishing();
    }

    @Override
    public void showErrorExitDlg() {

    }

    @Override
    public void onClick(View v) {
        // Search needs loaded data with a non-empty search address and passes the page's layout
        // name to IntentMap. Favourites always opens ActivityChildrenFav.
        switch (v.getId()) {
            case R.id.search:
                if (childrenData != null &&!TextUtils.isEmpty(childrenData.getSearchUrl())) {
                    IntentMap.startIntent(this, null, childrenData.getLayout(), childrenData.getSearchUrl(), null);
                }
                break;
            case R.id.fav:
                IntentMap.startIntent(this,new Intent(),null,null,ActivityChildrenFav.class);
                break;
        }
    }


}
