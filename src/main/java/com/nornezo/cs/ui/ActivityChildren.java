/*
 * Builds a remote-control home screen for the children's channel. The screen has a row of buttons
 * (search, favourites, phone), an endless cartoon gallery, a horizontal strip of entries and a
 * six-column recommendation grid. doCreate asks ChildrenHomePresenter to load data from the
 * intent's data URI, and the presenter answers through onGetInfoBar, onGetCartoons, onGetEntrys,
 * onGetRecommendData or ongetDataFailed. Those callbacks use the widgets from initViews and the
 * adapter map from initGrids, and onGetRecommendData reads the entrys list that onGetEntrys
 * stores. Focusing an entry swaps the grid's adapter, and the last entry first rebuilds its list
 * from locally stored favourites. onDestroy recycles the background bitmap, detaches the presenter
 * and drops the loaded data.
 */
package com.nornezo.cs.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import basic.db.model.DBProgramChildFavorite;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.business.usergrowth.UGSSingleton;
import com.nornezo.cs.model.ChildrenChannelModel;
import com.nornezo.cs.model.ChildrenRecommendModel;
import com.nornezo.cs.module.ChildFavModule;
import com.nornezo.cs.mvp.IView.IChildrenHomeView;
import com.nornezo.cs.mvp.presenter.ChildrenHomePresenter;
import com.nornezo.cs.utils.BitmapUtils;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.FocusGridLayoutManager;
import com.nornezo.cs.widget.HorentialFocusRecycleView;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.log.WLog;
import com.nornezo.statistics.WasuStatistics;
import com.wgallery.android.IWGalleryAdapter;
import com.wgallery.android.WGallery;

import java.util.ArrayList;
import java.util.List;

import us.feras.ecogallery.EcoGalleryAdapterView;

/**
 * 少儿频道Activity
 */

public class ActivityChildren extends ActivityBase implements IChildrenHomeView {

    private WGallery cartoonGallery;
    private HorentialFocusRecycleView modelEnter;
    private RecyclerView homeGrid;
    private ChildrenHomePresenter presenter;
    /**
     * Raw presenter data kept for click handling: cartoons is indexed by the gallery listener, and
     * entrys by the entry strip and the recommendation setup.
     */
    private List<ChildrenChannelModel.DataBean.BodyBean.CartoonsBean> cartoons;
    private List<ChildrenChannelModel.DataBean.BodyBean.EntrysBean> entrys;
    private ChildrenChannelModel.DataBean.BodyBean.InfoBarBean infoBar;
    private SoundPool soundPool;
    private int focusSoundId;
    private CartoonAdapter cartoonAdapter;
    /**
     * One grid adapter per entry index, created in onGetRecommendData; showRecommendAt swaps the
     * grid between them.
     */
    private SparseArray<RecommendAdapter> recommendAdapters;
    /**
     * Recommendation lists keyed by entry index; onGetEntrys makes an empty map and
     * onGetRecommendData replaces it with the loaded one.
     */
    private SparseArray<List<ChildrenRecommendModel.DataBean.Cat>> recommendData;
    private TranslateAnimation shakeAnimation;
    /**
     * lastFocusedView remembers which of the three top buttons last had focus, so the button frame
     * can hand focus back to it.
     */
    private ImageView searchView, favouriteView, phoneView, lastFocusedView, focusedImage;
    private TextView welcomeText;
    private int entryCount; // 儿童模块入口数量
    private ScrollView scrollView;
    private Animation scaleAnimation;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i("ActivityChildren", "doCreate()");
        // The view is attached before the request is sent, so the presenter has a view to answer
        // to; initGrids and initListeners need the widgets that initViews looks up, so that order
        // must stay.
        presenter = new ChildrenHomePresenter();
        presenter.attachView(this);
        presenter.getChildrenData(getIntent().getStringExtra(IntentConstant.DATAURI.value()));
        initViews();
        initGrids();
        initListeners();
        initAnimations();
        initSound();
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
        // Moves the view horizontally from +4 to -4 px over 100 ms, then repeats three times in
        // reverse, so it plays four swings in all; bindItem plays it when a key would move past
        // the edge of the grid.
        shakeAnimation = new TranslateAnimation(4, -4, 0, 0);
        shakeAnimation.setInterpolator(new OvershootInterpolator());
        shakeAnimation.setDuration(100);
        shakeAnimation.setRepeatCount(3);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleinandout);
    }

    /**
     * 初始化音频
     */
    private void initSound() {
        // A pool with room for one stream plays the focus click; the id returned by load is what
        // playFocusSound plays.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        focusSoundId = soundPool.load(this, R.raw.focus_audio, 1);
    }


    /**
     * 获取布局和试图
     */
    private void initViews() {
        setContentView(R.layout.activity_children_home);
        ImageView bgView = (ImageView) findViewById(R.id.bg_iv);
        // The decoded bitmap is kept in a field so onDestroy can recycle it.
        bgBitmap = BitmapUtils.readBitMapByDecodeStream(this, R.drawable.children_bg);
        bgView.setImageBitmap(bgBitmap);
        welcomeText = (TextView) findViewById(R.id.welcome_text);
        favouriteView = (ImageView) findViewById(R.id.cartoon_favourate);
        searchView = (ImageView) findViewById(R.id.cartoon_search);
        phoneView = (ImageView) findViewById(R.id.cartoon_phone);
        focusedImage = (ImageView) findViewById(R.id.cartoon_focused);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        cartoonGallery = (WGallery) findViewById(R.id.cartoon_gallery);
        modelEnter = (HorentialFocusRecycleView) findViewById(R.id.children_model_enter);
        homeGrid = (RecyclerView) findViewById(R.id.children_home_grid);
        buttonFrame = (LinearLayout) findViewById(R.id.btnFrameLayout);
    }

    /**
     * 设置卡通形象和模块入口的整体布局
     */
    private void initGrids() {
        // D-pad routing: gallery down goes to the entry strip, the strip goes up to the gallery
        // and down to the grid, and the grid goes back up to the strip.
        cartoonGallery.setNextFocusDownId(R.id.children_model_enter);
        modelEnter.setLayoutAndDrawable(R.layout.item_children_model_enter, getResources().getDrawable(R.drawable.entey_normal), getResources().getDrawable(R.drawable.entry_focused), getResources().getDrawable(R.drawable.entry_indicator));
        modelEnter.setParentscroll(scrollView);
        modelEnter.setUpFocusView(cartoonGallery);
        modelEnter.setDownFocusView(homeGrid);
        homeGrid.setHasFixedSize(true);
        // Six columns; the key handling in bindItem assumes this, treating 0–5 as the first row
        // and 6 as the start of the second.
        FocusGridLayoutManager manager = new FocusGridLayoutManager(this, 6);
        manager.setOrientation(LinearLayout.VERTICAL);
        homeGrid.setLayoutManager(manager);
        // Each cell gets 10dp on each side and 20dp above and below, so neighbouring cells end up
        // 20dp apart across and 40dp apart down.
        homeGrid.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.right = getResources().getDimensionPixelSize(R.dimen.d_10dp);
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.d_20dp);
                outRect.top = getResources().getDimensionPixelSize(R.dimen.d_20dp);
            }
        });
        // Must exist before onGetRecommendData fills it.
        recommendAdapters = new SparseArray<>();
        homeGrid.setNextFocusUpId(R.id.children_model_enter);
    }

    /**
     * Wires clicks, keys and focus for the three top buttons, the button frame, the cartoon
     * gallery and the entry strip.
     */
    private void initListeners() {
        // 点击监听
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cartoon_phone:// 手机连接
                        showPhoneDialog();
                        break;
                    case R.id.cartoon_favourate:// 收藏
                        // Favourites and search do nothing until onGetInfoBar has stored an info
                        // bar with the matching target.
                        if (infoBar != null && infoBar.getCollect() != null) {
                            IntentMap.startIntent(ActivityChildren.this, null, infoBar.getCollect().getLayout(), infoBar.getCollect().getJsonUrl(), null);
                            UGSSingleton.getInstance().ugsRequest(UGSSingleton.BehaviourEnum.COLLECT);
                            WasuStatistics.getInstance().columnClick(channelName, "收藏", "");
                        }
                        break;
                    case R.id.cartoon_search:// 搜索
                        if (infoBar != null && infoBar.getSearch() != null) {
                            IntentMap.startIntent(ActivityChildren.this, null, infoBar.getSearch().getLayout(), infoBar.getSearch().getJsonUrl(), null);
                            WasuStatistics.getInstance().columnClick(channelName, "搜索", "");
                        }
                        break;
                }
            }
        };
        // 按键监听
        View.OnKeyListener keyListener = new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // D-pad down from any top button is always consumed; focus jumps to the gallery
                // only when it has items, otherwise it stays where it is.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (cartoonGallery != null && cartoonAdapter != null && cartoonAdapter.getCount() > 0) {
                                cartoonGallery.requestFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        };
        // 焦点监听
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    // The cast holds because this listener is only set on the three ImageView
                    // buttons.
                    lastFocusedView = (ImageView) v;
                    playFocusSound();
                }
            }
        };
        searchView.setOnFocusChangeListener(focusListener);
        favouriteView.setOnFocusChangeListener(focusListener);
        phoneView.setOnFocusChangeListener(focusListener);

        searchView.setOnKeyListener(keyListener);
        favouriteView.setOnKeyListener(keyListener);
        phoneView.setOnKeyListener(keyListener);

        searchView.setOnClickListener(clickListener);
        favouriteView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        // When the frame itself takes focus (for example after Up from the gallery), it passes
        // focus to the last focused button, or to search the first time.
        buttonFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (lastFocusedView != null) {
                        lastFocusedView.requestFocus();
                    } else searchView.requestFocus();
                }
            }
        });
        cartoonGallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                // Gallery positions run far past the list, so they are folded back; with 5
                // cartoons, position 50003 gives 50003 % 5 = 3.
                int realPos = position % cartoons.size();
                String layout = cartoons.get(realPos).getLayout();
                // Series and movie layouts open the children's detail screen; any other layout
                // opens with ActivityCartoonStar passed as the class.
                if (layout.contains("Detail_Series") || layout.contains("Detail_Movie")) {
                    IntentMap.startIntent(ActivityChildren.this, null, "Children_Detail", cartoons.get(realPos).getJsonUrl(), null);
                    WasuStatistics.getInstance().columnClick(channelName, cartoons.get(realPos).getTitle(), String.valueOf(cartoons.get(realPos).getCatId()));
                } else {
                    IntentMap.startIntent(ActivityChildren.this, null, cartoons.get(realPos).getLayout(), cartoons.get(realPos).getJsonUrl(), ActivityCartoonStar.class);
                    WasuStatistics.getInstance().columnClick(channelName, cartoons.get(realPos).getTitle(), String.valueOf(cartoons.get(realPos).getCatId()));
                }
            }
        });
        modelEnter.setOnItemFocusChangeListener(new HorentialFocusRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int pos) {
                playFocusSound();
                // Before onGetRecommendData, recommendData is the map from onGetEntrys; its
                // constructor only reserves capacity, so size() is 0 and no pos matches size() -
                // 1.
                if (recommendData != null) {
                    // Refocusing the entry already shown sends nothing and logs nothing; only a
                    // change of entry swaps the grid and records a statistics click.
                    if (currentPos != pos) { //不是当前pos请求，否则不送请求
                        if (pos == recommendData.size() - 1) {
                            // The favourites entry reloads its list on every visit, so favourites
                            // added elsewhere show up; currentPos is set here as well, even if
                            // that entry has no adapter yet.
                            loadFavorites();
                            showRecommendAt(pos);
                            currentPos = pos;
                        } else showRecommendAt(pos);
                        WasuStatistics.getInstance().columnClick(channelName, entrys.get(pos).getTitle(), String.valueOf(entrys.get(pos).getCatId()));
                    }
                }
            }
        });
        modelEnter.setItemClickListener(new HorentialFocusRecycleView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                // Clicking an entry opens its own layout and URL.
                IntentMap.startIntent(ActivityChildren.this, null, entrys.get(position).getLayout(), entrys.get(position).getJsonUrl(), null);
                WasuStatistics.getInstance().columnClick(channelName, entrys.get(position).getTitle(), String.valueOf(entrys.get(position).getCatId()));
            }
        });
    }

    /**
     * 显示手机连接dialog
     */
    private void showPhoneDialog() {
        // The dialog is built once and reused, but its content view and background are set again
        // on every show.
        if (phoneDialog == null)
            phoneDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        phoneDialog.setContentView(R.layout.dialog_connect_phone);
        phoneDialog.getWindow().getDecorView().setBackgroundResource(R.drawable.touping);
        phoneDialog.show();
    }

    /**
     * 播放焦点声音
     */
    private void playFocusSound() {
        // Plays at full left and right volume, priority 1, no loop, normal rate.
        soundPool.play(focusSoundId, 1, 1, 1, 0, 1.0f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling here matches the decode in initViews; onDestroy is the only place the bitmap
        // is released.
        BitmapUtils.recycleBitmap(bgBitmap);
        releaseResources();
    }

    @Override
    public void reTry(int flag) {

    }

    /**
     * This detaches the presenter, so its late answers find no view, and drops references so the
     * objects can be collected.
     */
    private void releaseResources() {
        if (shakeAnimation != null) shakeAnimation = null;
        if (soundPool != null) soundPool = null;
        if (cartoonAdapter != null) cartoonAdapter = null;
        if (recommendAdapters != null) recommendAdapters = null;
        if (cartoons != null) cartoons = null;
        if (entrys != null) entrys = null;
        if (infoBar != null) infoBar = null;
        if (recommendData != null) recommendData = null;
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // This only asks the runtime to collect garbage.
        System.gc();
    }

    @Override
    public void onGetInfoBar(ChildrenChannelModel.DataBean.BodyBean.InfoBarBean infoBean) {
        // A null info bar is ignored, so any earlier bar and welcome text stay.
        if (infoBean != null) {
            infoBar = infoBean;
            welcomeText.setText(infoBean.getScrolling_msg());
        }
    }

    @Override
    public void onGetCartoons(final List<ChildrenChannelModel.DataBean.BodyBean.CartoonsBean> cartoonList) {
        cartoons = cartoonList;
        cartoonAdapter = new CartoonAdapter(cartoonList);
        cartoonGallery.setAdapter(cartoonAdapter);
        // Focus and selection are posted to run 10 ms after setAdapter. The selection starts far
        // from index 0 on the middle cartoon: for 5 cartoons, 5 * 10000 + 5 / 2 = 50002, and 50002
        // % 5 = 2.
        cartoonGallery.postDelayed(new Runnable() {
            @Override
            public void run() {
                cartoonGallery.requestFocus();
                cartoonGallery.setSelection((cartoonList.size() * 10000) + (cartoonList.size() / 2));
            }
        }, 10);
    }

    @Override
    public void onGetEntrys(List<ChildrenChannelModel.DataBean.BodyBean.EntrysBean> entryList) {
        // entryCount later picks the middle entry (entryCount / 2) and the favourites entry
        // (entryCount - 1).
        entryCount = entryList.size();
        entrys = entryList;
        int size = entryList.size();
        recommendData = new SparseArray<>(size);
        String[] itemNames = new String[size];
        String[] itemUrls = new String[size];
        for (int i = 0; i < size; i++) {
            ChildrenChannelModel.DataBean.BodyBean.EntrysBean bean = entryList.get(i);
            itemNames[i] = bean.getTitle();
            itemUrls[i] = bean.getPicUrl();
        }
        // Titles and picture URLs are passed as parallel arrays in entry order, so index i in the
        // strip is entrys.get(i).
        modelEnter.setData(itemNames, itemUrls);
        // Starts the strip on the middle entry, e.g. 5 entries gives 2; onGetRecommendData shows
        // the same index in the grid.
        modelEnter.setViewPos(size / 2);
    }

    @Override
    public void onGetRecommendData(SparseArray<List<ChildrenRecommendModel.DataBean.Cat>> recData) {
        recommendData = recData;
        int size = recData.size();
        // Reads keys 0 to size - 1. Each non-empty list gets a trailing Cat built from the entry's
        // own URL and layout, and bindItem draws the last cell as the "more" tile.
        for (int i = 0; i < size; i++) {
            if (recommendData.get(i).size() > 0)
                recommendData.get(i).add(new ChildrenRecommendModel.DataBean.Cat(entrys.get(i).getJsonUrl(), entrys.get(i).getLayout()));
            recommendAdapters.put(i, new RecommendAdapter(this, recommendData.get(i)));
        }
        // Shows the middle entry's recommendations, matching the strip's starting position.
        showRecommendAt(entryCount / 2);
    }


    /**
     * With no adapter for pos, the grid keeps its current adapter and currentPos does not change.
     */
    private void showRecommendAt(int pos) {
        if (recommendAdapters.get(pos) != null) {
            homeGrid.setAdapter(recommendAdapters.get(pos));
            currentPos = pos;
        }
    }

    /**
     * Rebuilds the favourites entry's list from the local favourites store, with at most 11
     * programmes plus a trailing "more" Cat, which keeps it within the grid's 12-cell cap.
     */
    private void loadFavorites() {
        List<ChildrenRecommendModel.DataBean.Cat> favoriteCatList = new ArrayList<>();
        List<DBProgramChildFavorite> favorites = ChildFavModule.getInstance().readFavorite();
        if (favorites != null) {
            favoriteCatList.clear();
            // Takes 11 items when there are 12 or more (e.g. 20 gives 11), and all of them below
            // 12 (e.g. 7 gives 7).
            int size = favorites.size() < 12 ? favorites.size() : 11;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    DBProgramChildFavorite favorite = favorites.get(i);
                    // showType 0 opens the player directly with the play URL; any other value
                    // opens the children's detail screen with the detail URL.
                    if (favorite.showType == 0)
                        favoriteCatList.add(new ChildrenRecommendModel.DataBean.Cat(favorite.programName, favorite.playUrl, favorite.programPic, "Player_Wasu"));
                    else
                        favoriteCatList.add(new ChildrenRecommendModel.DataBean.Cat(favorite.programName, favorite.detailUrl, favorite.programPic, "Children_Detail"));
                }
                // The "more" Cat is only added when at least one favourite exists, so with zero
                // favourites the grid shows an empty list.
                favoriteCatList.add(new ChildrenRecommendModel.DataBean.Cat(entrys.get(entryCount - 1).getJsonUrl(), entrys.get(entryCount - 1).getLayout()));
            }
            // setCats only replaces the list without notifying the grid; the focus listener then
            // passes this index to showRecommendAt. A null read leaves the previous list in place.
            recommendAdapters.get(entryCount - 1).setCats(favoriteCatList);
        }

    }

    @Override
    public void ongetDataFailed(Throwable e) {
        // Failure only shows a toast; no retry is started.
        Toast.makeText(this, "服务器开小差了，请稍后重试哦~", Toast.LENGTH_SHORT).show();
    }

    /**
     * Gallery adapter that repeats the cartoon list endlessly by mapping each index with % size.
     */
    private class CartoonAdapter extends BaseAdapter implements IWGalleryAdapter {
        private List<ChildrenChannelModel.DataBean.BodyBean.CartoonsBean> cartoonList;

        public CartoonAdapter(List<ChildrenChannelModel.DataBean.BodyBean.CartoonsBean> cartoonList) {
            this.cartoonList = cartoonList;
        }

        @Override
        public int getCount() {
            // This makes the gallery look endless. getView and the click listener map each index
            // back into the real list with % size, so an empty list reports no items.
            return cartoonList == null || cartoonList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int i) {
            // Item and id are just the raw endless index, not the folded one.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, final ViewGroup viewGroup) {
            int position = i % cartoonList.size();
            if (convertView == null) {
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cartoon_character, viewGroup, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv);
            // The dimensions are read in pixels and passed to Fresco so the poster is decoded at
            // the cell's size.
            int w = (int) viewGroup.getContext().getResources().getDimension(R.dimen.d_150dp);
            int h = (int) viewGroup.getContext().getResources().getDimension(R.dimen.d_220dp);
            FrescoImageFetcherModule.getInstance().attachImageResize(cartoonList.get(position).getPicUrl(), imageView, w, h);

            // Listeners are set again on every bind because convertView may be a reused view. Down
            // is consumed after moving to the entry strip; Up asks the button frame for focus but
            // returns false, so the event still goes on.
            convertView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                if (modelEnter != null) modelEnter.requestFocus();
                                return true;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                buttonFrame.requestFocus();
                        }
                    return false;
                }
            });
            // A focused cartoon plays the click, calls setLeaveTag on the entry strip, and shows
            // the overlay image with the scale animation; losing focus stops the animation and
            // hides the overlay.
            convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        playFocusSound();
                        modelEnter.setLeaveTag();
                        if (focusedImage!=null){
                            focusedImage.setVisibility(View.VISIBLE);
                            focusedImage.setAnimation(scaleAnimation);
                            scaleAnimation.start();
                        }
                    } else {
                        focusedImage.clearAnimation();
                        focusedImage.setVisibility(View.INVISIBLE);
                    }
                }
            });

            return convertView;
        }

        @Override
        public int getChangeAlphaViewId() {
            // Returns 0 for the gallery's alpha-change view id.
            return 0;
        }
    }

    /**
     * Grid adapter for one entry's recommendations, shown at most two rows of six.
     */
    private class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder> {
        private Context context;
        private List<ChildrenRecommendModel.DataBean.Cat> cats;

        public RecommendAdapter(Context context, List<ChildrenRecommendModel.DataBean.Cat> cats) {
            this.context = context;
            this.cats = cats;
        }

        public void setCats(List<ChildrenRecommendModel.DataBean.Cat> cats) {
            this.cats = cats;
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return createHolder(viewGroup, type);
        }

        public RecommendViewHolder createHolder(ViewGroup viewGroup, int type) {
            // Inflated with a null parent, so the item layout's root layout parameters are not
            // applied from the grid.
            View view = LayoutInflater.from(context).inflate(R.layout.item_children_home_rec, null);
            return new RecommendViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Caps at 12 cells, two full rows of the 6-column grid; e.g. 15 cats show 12, 7 cats
            // show 7.
            return cats == null ? 0 : cats.size() < 12 ? cats.size() : 12;
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int pos) {
            bindItem(holder, pos);
        }

        public void bindItem(final RecommendViewHolder holder, final int pos) {
            // The last shown cell always becomes the "more" tile with a fixed picture and no
            // title; the other cells show the cat's picture and title.
            if (pos == getItemCount() - 1) {
                if (holder.posterView != null) {
                    holder.posterView.setImageResource(R.drawable.child_rec_more);
                }
                holder.titleView.setVisibility(View.GONE);
            } else {
                if (holder.posterView != null) {
                    holder.posterView.setImageURI(cats.get(pos).getPicUrl());
                }
                if (holder.titleView != null) {
                    holder.titleView.setText(cats.get(pos).getTitle());
                }
            }
            // Focus plays the click, calls setLeaveTag on the entry strip, marks the title
            // selected and scales the cell to 1.15 (reversed when focus leaves).
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        playFocusSound();
                        modelEnter.setLeaveTag();
                    }
                    holder.titleView.setSelected(hasFocus);
                    FocusAnimUtils.animItem(v, hasFocus, 1.15f);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Series and movie layouts go to the children's detail screen; the player and
                    // news-detail layouts get a canOffScreen extra; anything else opens its own
                    // layout.
                    String layout = cats.get(pos).getLayout();
                    if (layout.contains("Detail_Series") || layout.contains("Detail_Movie")) {
                        IntentMap.startIntent(ActivityChildren.this, null, "Children_Detail", cats.get(pos).getJsonUrl(), null);
                    } else {
                        if (layout.equals("Player_Wasu") || layout.equals("Detail_News")) {
                            Intent intent = new Intent();
                            intent.putExtra("canOffScreen", true);
                            IntentMap.startIntent(ActivityChildren.this, intent, cats.get(pos).getLayout(), cats.get(pos).getJsonUrl(), null);
                        } else
                            IntentMap.startIntent(ActivityChildren.this, null, cats.get(pos).getLayout(), cats.get(pos).getJsonUrl(), null);
                    }
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        // Positions 0–5 are the first row, so Up returns to the entry strip.
                        // Positions 0 and 6 start a row, so Left shakes. Position 5 and the last
                        // cell end a row, so Right shakes; e.g. with 9 cells, Right on 8 shakes.
                        // Every other key falls through to normal focus search.
                        if (pos >= 0 && pos <= 5 && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            if (modelEnter != null) modelEnter.requestFocus();
                            return true;
                        } else if (((pos == 0) || (pos == 6)) && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            view.startAnimation(shakeAnimation);
                            return true;
                        } else if (((pos == 5) || (pos == getItemCount() - 1)) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            view.startAnimation(shakeAnimation);
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        /**
         * Caches the poster and title views found once per inflated item.
         */
        class RecommendViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView posterView;
            TextView titleView;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                posterView = (SimpleDraweeView) itemView.findViewById(R.id.cat_imageview);
                titleView = (TextView) itemView.findViewById(R.id.tv_cat_item_name);
            }
        }

    }

    /**
     * Entry index whose recommendations the grid shows; the strip's focus listener compares
     * against it to skip repeated focus.
     */
    private int currentPos = 0; // 当前推荐栏pos
    private LinearLayout buttonFrame;
    private Dialog phoneDialog;
    /**
     * Channel name passed as the column name in every statistics click this screen records.
     */
    private final String channelName = "少儿频道";
    /**
     * Decoded in initViews and recycled in onDestroy.
     */
    Bitmap bgBitmap = null;
}
