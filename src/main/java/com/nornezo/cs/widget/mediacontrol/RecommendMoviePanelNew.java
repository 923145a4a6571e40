/*
 * A bottom panel of the media controller that shows one horizontal list under a three-entry menu:
 * the play list (related videos, or episode numbers for series assets), the definition choices and
 * the playback speeds. Construction loads all three data sets, and moving focus onto a menu entry
 * swaps the matching adapter into the single RecyclerView, with recommendType recording which list
 * is showing. Choosing an item changes playback through the MediaController, either by relaunching
 * the player activity with an intent or by replaying in place, and then posts a hide of the
 * controller. The panel's own key dispatch moves focus between menu and list with DPAD up and
 * down.
 */
package com.nornezo.cs.widget.mediacontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.app.TvApp;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.evenbus.MedLoadingSucceedEvent;
import com.nornezo.cs.evenbus.RefreshShopDetailEvent;
import com.nornezo.cs.model.DemandPlayinfo;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.DemandSeries;
import com.nornezo.cs.model.DetailSeriesSet;
import com.nornezo.cs.model.IAssetList;
import com.nornezo.cs.model.Recommend;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.widget.RowRecyclerView;
import com.nornezo.cs.widget.videoview.PlayerParams;
import com.nornezo.cs.widget.videoview.WasuPlayerView;
import com.nornezo.cs.widget.videoview.WeiBoMask;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.frescoimagefetchermodule.RecyclerPauseOnScrollListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.module.datafetch.ObjectBase;
import com.nornezo.module.log.WLog;
import com.nornezo.widgets.tools.AnimTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RecommendMoviePanelNew extends FrameLayout implements PromptFooter.BitrateShowListener {
    private String TAG = "RecommendMoviePanelNew";

    /**
     * 视频推荐
     */
    private IAssetList assetList;//推荐videoList
    /**
     * URL read from the controller together with the asset list; onRecommendSelected passes it on
     * only when recommendType is 0.
     */
    private String assetUrl;
    /**
     * Selects the list shown and the holder layout: 3 means episode numbers, 10 the definitions,
     * 100 the speeds, and any other value the recommend list, where onCreateViewHolder further
     * separates 1 from the rest. It starts at 0 and is reset to assetType whenever the play-type
     * menu entry gains focus.
     */
    private int recommendType;
    /**
     * Position in the sorted definitionList of the bitrate stored in preferences; it marks the
     * selected definition and is the child focused on entering that list.
     */
    private int definitionIndex = 0;
    /**
     * Position in speedList of the current speed; 1 is the 1.0 entry and also the fallback for
     * speeds not in the list.
     */
    private int speedIndex = 1;
    /**
     * One-based episode that is playing; list positions are episodeIndex - 1, so episode 5 sits at
     * position 4.
     */
    private int episodeIndex = 1;


    /**
     * 剧集推荐
     */
    private List<Integer> seriesNumbers = new ArrayList<>();

    /**
     * 推荐数据
     */
    private List<Recommend.RecommendData> recommendList = new ArrayList<>();
    /**
     * 倍速数据
     */
    private List<SpeedItem> speedList = new ArrayList<>();
    /**
     * 清晰度数据
     */
    private List<DefinitionItem> definitionList = new ArrayList<>();

    /**
     * 播放列表view
     */
    private RowRecyclerView recyclerView;

    private TextView titleView;
    private ImageView playTypeSelect;


    /**
     * 菜单 view
     */
    private LinearLayout recommendMenu;
    private LinearLayout playTypeLayout;
    private LinearLayout definitionLayout;
    private LinearLayout speedLayout;
    private TextView speedView;
    private ImageView speedSelect;
    private TextView definitionView;
    private ImageView definitionSelect;


    /**
     * Created once in initView and swapped into recyclerView; each adapter keeps its own copy of
     * the list it was last given.
     */
    private DefinitionAdapter definitionAdapter;
    private RecommendAdapter recommendAdapter;
    private SpeedAdapter speedAdapter;


    /**
     * dataFetched and adapterReady form a handshake: whichever of the recommend data arriving and
     * getRecommendOnItem wiring the adapter happens second calls refreshRecommendList, so the list
     * is filled whichever finishes first.
     */
    private boolean dataFetched;
    private boolean adapterReady;
    /**
     * Title of the asset being played; compared with item titles to mark the playing entry and to
     * refuse replaying it.
     */
    private String currentTitle;

    /**
     * Leaves the layout uninflated and mediaController unset; the other methods here read those
     * views and the controller, so they rely on the constructor that takes a MediaController.
     */
    public RecommendMoviePanelNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendMoviePanelNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private MediaController mediaController;
    private Context context;
    boolean speedControlEnabled = true;
    /**
     * Set by loadDefinitions when any definition is labelled 高清; DefinitionAdapter uses it to
     * decide whether 标清 is relabelled.
     */
    boolean hasHighDef;
    /**
     * Asset type from the controller's asset info; the value 3 takes the episode path throughout
     * this panel.
     */
    private int assetType;

    /**
     * assetType must be read before initView, because initView branches on it to choose between
     * episode and recommend data.
     */
    public RecommendMoviePanelNew(Context context, MediaController mediaController) {
        super(context);
        this.mediaController = mediaController;
        this.context = context;
        assetType = mediaController.getAssetInfo().getAssetType();
        initView();
    }

    /**
     * Called with true to open on the definition list (type 10), otherwise on the asset's own play
     * list. Clearing the three selected states drops any menu highlight left by earlier list focus
     * before applyAdapter installs the list.
     */
    public void setRecommendType(boolean isRecommend) {
        if (isRecommend) {
            recommendType = 10;
        } else {
            recommendType = assetType;
        }
        playTypeLayout.setSelected(false);
        definitionLayout.setSelected(false);
        speedLayout.setSelected(false);

        //默认焦点
        applyAdapter();


    }

    /**
     * Reported by onShow; becomes true when the DefinitionAdapter is constructed.
     */
    boolean shown;

    /**
     * Order matters: adapters and their click listeners come first so getRecommendOnItem can mark
     * adapterReady before data arrives, then the RecyclerView is configured, then definitions,
     * speeds and the play list are loaded, and the menu focus listeners are bound last.
     */
    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_recommend_movie_panel_new, this);
        recyclerView = rootView.findViewById(R.id.recycleview);
        titleView = rootView.findViewById(R.id.tv_playType);
        playTypeSelect = rootView.findViewById(R.id.iv_playType_select);

        recommendMenu = rootView.findViewById(R.id.ll_recommend_menu);
        playTypeLayout = rootView.findViewById(R.id.ll_playType);
        definitionView = rootView.findViewById(R.id.tv_definition);
        definitionSelect = rootView.findViewById(R.id.iv_definition_select);
        definitionLayout = rootView.findViewById(R.id.ll_definition);

        speedLayout = rootView.findViewById(R.id.ll_play_speed);
        speedView = rootView.findViewById(R.id.tv_play_speed);
        speedSelect = rootView.findViewById(R.id.iv_play_speed_select);
        speedView.setText("倍速播放");
        definitionView.setText("清晰度");

        // The speed entry is the rightmost menu entry, so consuming DPAD_RIGHT keeps focus from
        // leaving the menu; the play-type entry does the same for DPAD_LEFT.
        speedLayout.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                return true;
            }
            return false;
        });
        playTypeLayout.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

                return true;
            }
            return false;
        });


        recommendAdapter = new RecommendAdapter();
        definitionAdapter = new DefinitionAdapter();
        speedAdapter = new SpeedAdapter();


        getDefinitionOnItem();
        getPlaySpeedOnItem();

        // Series assets get the episode click handler and all others the recommend click handler;
        // both are set on the same recommendAdapter, so only one is active.
        if (assetType == 3) {
            getRecommendTVOnItem();
        } else {
            getRecommendOnItem();
        }

        // With clipping off, items scaled up on focus can draw beyond their own bounds and the
        // list's padding.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds a d_6dp gap on each side of every item, so neighbours are separated by two such
        // gaps.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_6dp);
                outRect.right = context.getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_6dp);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true));


        loadDefinitions();
        getPlaySpeed();

        // The heading switches between episode list and play list to match the data loaded below.
        if (assetType == 3) {
            titleView.setText("剧集列表");
            getRecommendTVData();
        } else {
            titleView.setText("播放列表");
            getRecommendData();
        }

        bindFocusListeners();


    }


    /**
     * Installs the adapter matching recommendType after refreshing its data. The definition case
     * waits 200 ms before focusing so the RecyclerView has laid out its children; the episode case
     * defers the same way through scrollToCurrentEpisode; the speed and recommend cases set no
     * focus.
     */
    private void applyAdapter() {
        switch (recommendType) {
            case 3:
                recommendAdapter.setSeriesNumbers(seriesNumbers);
                recyclerView.setAdapter(recommendAdapter);
                scrollToCurrentEpisode();
                break;
            case 10:
                definitionAdapter.setDefinitions(definitionList);
                recyclerView.setAdapter(definitionAdapter);
                postDelayed(() -> focusSelectedItem(), 200);
                break;
            case 100:
                speedAdapter.setSpeeds(speedList);
                recyclerView.setAdapter(speedAdapter);
                break;
            default:
                recommendAdapter.setRecommendData(recommendList);
                recyclerView.setAdapter(recommendAdapter);
                break;
        }


    }

    /**
     * getChildAt indexes attached child views, not adapter positions, so definitionIndex hits the
     * intended item only while the list starts at position 0; a missing child is skipped without
     * effect.
     */
    private void focusSelectedItem() {
        if (recyclerView == null) return;
        // 选中默认的item
        if (recyclerView.getChildAt(definitionIndex) != null) {
            recyclerView.getChildAt(definitionIndex).requestFocus();
        }

    }

    /**
     * Focusing a menu entry is what switches the list below; no click is needed.
     */
    private void bindFocusListeners() {

        playTypeLayout.setOnFocusChangeListener((v, hasFocus) -> {
            onPlayTypeFocus(v, hasFocus);
        });

        definitionLayout.setOnFocusChangeListener((v, hasFocus) -> {
            onDefinitionFocus(v, hasFocus);
        });

        speedLayout.setOnFocusChangeListener((v, hasFocus) -> {
            onSpeedFocus(v, hasFocus);
        });
    }


    /**
     * Returns the list to the asset's own play list. The adapter is only replaced when another one
     * is installed, so refocusing the entry keeps the current scroll; for series it scrolls to
     * episodeIndex - 1, so episode 3 brings position 2 into view.
     */
    private void onPlayTypeFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            // List items set this entry selected while they hold focus; clearing it here removes
            // that highlight once focus is back on the menu.
            playTypeLayout.setSelected(false);
            recommendType = assetType;
            if (recyclerView.getAdapter() != recommendAdapter) {
                if (recommendType == 3) {
                    recommendAdapter.setSeriesNumbers(seriesNumbers);
                    recyclerView.setAdapter(recommendAdapter);
                    recyclerView.scrollToPosition(episodeIndex - 1);
                } else {
                    recommendAdapter.setRecommendData(recommendList);
                    recyclerView.setAdapter(recommendAdapter);
                }
            }
        }
    }

    /**
     * Unlike the play-type case, the definition and speed adapters are reinstalled on every focus
     * gain, which also resets their scroll position.
     */
    private void onDefinitionFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            recommendType = 10;
            definitionAdapter.setDefinitions(definitionList);
            recyclerView.setAdapter(definitionAdapter);
            definitionLayout.setSelected(false);

        }
    }

    private void onSpeedFocus(View v, boolean hasFocus) {
        if (hasFocus) {
            recommendType = 100;
            speedAdapter.setSpeeds(speedList);
            recyclerView.setAdapter(speedAdapter);
            speedLayout.setSelected(false);

        }
    }


    /**
     * 清晰度集合
     */
    private void loadDefinitions() {
        //获取所有 清晰度
        DemandProgram assetInfo = mediaController.getAssetInfo();
        // Without asset info the definition list stays empty and definitionIndex stays 0.
        if (assetInfo == null) return;
        // Each play-info entry is keyed by a long that becomes the item's time and is later used
        // as the bitrate in preferences, intents and PlayerParams; its tag becomes the label.
        Set<Map.Entry<Long, DemandPlayinfo>> entries = assetInfo.getPlayinfoList().entrySet();
        // The chosen bitrate persists in the player preferences under key 1, with
        // WasuPlayerView.DEFAULT_PLAY_RATE when nothing is stored.
        long l = getContext().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
        // For series, episodeIndex is read before the loop because the loop keeps only entries
        // that contain the playing episode.
        if (assetType == 3) {
            episodeIndex = mediaController.getAssetInfo().getCurPlayIndex();
        }


        // An entry is added once for each of its series that passes the check: for series assets,
        // series whose episode equals episodeIndex; for other assets, series with at least one
        // play URL.
        for (Map.Entry<Long, DemandPlayinfo> playinfoEntry : entries) {
            long key = playinfoEntry.getKey();
            String definition = playinfoEntry.getValue().getTag();
            List<DemandSeries> mSeriesList = mediaController.getAssetInfo().getPlayInfo(key).getmSeriesList();

            //判断 集数是否可以播放
            for (DemandSeries demandSeries : mSeriesList) {
                if (assetType == 3) {
                    if (demandSeries.getEpisode() == episodeIndex) {
                        definitionList.add(new DefinitionItem(key, definition));
                    }
                } else {
                    if (demandSeries.getPlayUrls().size() > 0) {
                        definitionList.add(new DefinitionItem(key, definition));
                    }
                }
            }

        }
        // 从小到大 冒泡排序
        for (int i = 0; i < definitionList.size() - 1; i++) {
            // Ascending bubble sort by time. Items swap their field values rather than their list
            // slots, with copy() holding the old values. Example: times 2000000, 1000000 become
            // 1000000, 2000000 after the first pass.
            for (int j = 0; j < definitionList.size() - i - 1; j++) {
                long oldTime = definitionList.get(j).getTime();
                if (oldTime > (definitionList.get(j + 1).getTime())) {
                    // 交换 两个清晰度
                    DefinitionItem temp = definitionList.get(j).copy();
                    definitionList.get(j).setTime(definitionList.get(j + 1).getTime());
                    definitionList.get(j).setDefinition(definitionList.get(j + 1).getDefinition());
                    definitionList.get(j + 1).setTime(temp.getTime());
                    definitionList.get(j + 1).setDefinition(temp.getDefinition());
                }
            }
        }

        //获取当前播放视频的清晰度 和 清晰度 集合
        int index = 0;
        // index advances only on items that do not match the stored bitrate. With times 1000000,
        // 2000000, 4000000 and 2000000 stored, the first item raises index to 1 and the second
        // sets definitionIndex to 1. With no match definitionIndex keeps its earlier value, 0 on a
        // new panel.
        for (DefinitionItem definitionItem : definitionList) {
            String definition = definitionItem.getDefinition();
            if ("高清".equals(definition)) {
                hasHighDef = true;
            }
            if (definitionItem.getTime() == l) {
                definitionIndex = index;
            } else {
                index++;
            }
        }


    }

    /**
     * Fills the four fixed speeds and finds the current one by exact float comparison; the
     * literals are the same float constants, so 1.25f maps to index 2, while any other value such
     * as 2.0f falls back to index 1.
     */
    private void getPlaySpeed() {
        speedList.add(new SpeedItem(0.75f));
        speedList.add(new SpeedItem(1.0f));
        speedList.add(new SpeedItem(1.25f));
        speedList.add(new SpeedItem(1.5f));
        float playSpeed = mediaController.getPlayerParams().getPlaySpeed();
        if (playSpeed == 0.75f) {
            speedIndex = 0;
        } else if (playSpeed == 1.0f) {
            speedIndex = 1;
        } else if (playSpeed == 1.25f) {
            speedIndex = 2;
        } else if (playSpeed == 1.5f) {
            speedIndex = 3;
        } else {
            speedIndex = 1;
        }
    }

    /**
     * Uses the episode list cached on the asset info if present; otherwise requests it from the
     * online episodes URL and caches it there so later panels skip the request. The adapter is
     * only updated while the episode list is showing; during construction recommendType is still
     * 0, so the numbers reach the adapter later through applyAdapter or onPlayTypeFocus.
     */
    private void getRecommendTVData() {
        if (mediaController.getAssetInfo().getDetailSeriesSet() == null) {
            DataFetchModule.getInstance().fetchObjectGet(mediaController.getAssetInfo().getOnlineEpisodesUrl(), DetailSeriesSet.class, (code, msg, object) -> {
                // A non-zero code or a null result leaves seriesNumbers empty with nothing shown
                // to the user.
                if (code == 0) {
                    DetailSeriesSet detailSeriesSet = (DetailSeriesSet) object;
                    if (detailSeriesSet == null) return;
                    mediaController.getAssetInfo().setDetailSeriesSet(detailSeriesSet);
                    seriesNumbers.addAll(detailSeriesSet.getSerieslist());
                    if (recommendAdapter != null && recommendType == 3) {
                        recommendAdapter.setSeriesNumbers(seriesNumbers);
                        recommendAdapter.notifyDataSetChanged();
                        scrollToCurrentEpisode();
                    }
                }
            });
        } else {
            DetailSeriesSet detailSeriesSet = mediaController.getAssetInfo().getDetailSeriesSet();
            if (detailSeriesSet == null) return;
            seriesNumbers.addAll(detailSeriesSet.getSerieslist());
            if (recommendAdapter != null && recommendType == 3) {
                recommendAdapter.setSeriesNumbers(seriesNumbers);
                recommendAdapter.notifyDataSetChanged();
                scrollToCurrentEpisode();
            }
        }
        // Re-reads the playing episode; in the cached branch the scroll above already used the
        // value loadDefinitions set earlier in initView.
        episodeIndex = mediaController.getAssetInfo().getCurPlayIndex();
    }

    /**
     * Looks for an asset list first on the controller, then on its PlayerParams; only when both
     * are missing does it request recommendations from the asset's recommend URL, adding the asset
     * source as the onPlay parameter.
     */
    private void getRecommendData() {
        if (mediaController == null || mediaController.getAssetInfo() == null) return;
        assetList = mediaController.getAssetList();
        assetUrl = mediaController.getAssetUrl();
        if (assetList == null) {
            if (mediaController.getPlayerParams() != null) {
                assetList = mediaController.getPlayerParams().getAssetList();
            }
        }
        if (assetList == null) {
            String url = mediaController.getAssetInfo().getRecommendUrl() + "&onPlay=" + mediaController.getAssetInfo().getAssetFrom();
            DataFetchModule.getInstance().fetchObjectGet(url, Recommend.class, (code, msg, object) -> {
                if (code != 0) {
                    WLog.e(TAG, "获取短视频推荐资产出错！");
                    return;
                }
                Recommend recommend = (Recommend) object;
                if (recommend == null) return;
                // Replaces rather than appends, so a repeated fetch does not duplicate entries.
                recommendList.clear();
                recommendList.addAll(recommend.getData());

                // Refreshes now only if the click handler is already wired; otherwise
                // getRecommendOnItem performs the refresh when it runs.
                dataFetched = true;
                if (adapterReady) refreshRecommendList();
            });
        } else {
            // Posted, so the list is built on a later pass of the message queue rather than inside
            // initView.
            post(() -> buildAssetRecommend());
        }
        // Set synchronously, so it is in place before either path refreshes the adapter, whose
        // binding compares item titles with it.
        currentTitle = mediaController.getAssetInfo().getTitle();

    }

    /**
     * Converts each of the first getRealSize entries of assetList into a RecommendData carrying
     * its JSON URL, picture URL, title and point, with empty strings elsewhere, so the same
     * adapter can show both data sources.
     */
    private void buildAssetRecommend() {
        recommendList.clear();
        for (int i = 0; i < assetList.getRealSize(); i++) {
            Recommend.RecommendData recommendData = new Recommend.RecommendData("", "", "", assetList.getJsonUrl(i), "", assetList.getPicUrl(i), "", assetList.getTitle(i), "", assetList.getPoint(i));
            recommendList.add(recommendData);
        }

        dataFetched = true;
        if (adapterReady) refreshRecommendList();
    }

    /**
     * Returns the flag raised when DefinitionAdapter was built; after the MediaController
     * constructor this is true.
     */
    @Override
    public boolean onShow() {
        return shown;
    }


    /**
     * Hides the speed entry and its indicator, which makes the definition entry the rightmost menu
     * item, so it now consumes DPAD_RIGHT in the speed entry's place.
     */
    public void disableSpeedControl() {
        speedControlEnabled = false;
        speedLayout.setVisibility(GONE);
        speedSelect.setVisibility(GONE);
        definitionLayout.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                return true;
            }
            return false;
        });


    }


    // 倍速播放相关
    private void getPlaySpeedOnItem() {
        if (speedAdapter == null) return;
        speedAdapter.setListener((view, position) -> {
            onSpeedSelected(view, position);
        });
    }

    /**
     * Does nothing when the chosen speed is already active or the position is out of range. The
     * hide is posted first, so it runs after this method returns. speedIndex and PlayerParams
     * change only when the player accepts the new speed; the notify runs either way so
     * highlighting follows speedIndex.
     */
    private void onSpeedSelected(View view, int position) {
        if (speedIndex == position) return;
        SpeedItem speedItem = speedAdapter.getSpeedItem(position);

        if (speedItem == null) return;

        mediaController.post(() -> hideAfterSpeedChange());

        if (((WasuPlayerView) mediaController.getPlayer()).setmPlaySpeed(speedItem.getSpeed())) {
            mediaController.getPlayerParams().setPlaySpeed(speedItem.getSpeed());
            speedIndex = position;
        }

        speedAdapter.notifyDataSetChanged();

    }

    /**
     * 隐藏 用户控制栏
     */
    private void hideAfterSpeedChange() {
        mediaController.hideCurrentView();
    }


    //清晰度 相关
    private void getDefinitionOnItem() {
        if (definitionAdapter == null) return;
        definitionAdapter.setListener((view, position) -> {
            onDefinitionSelected(view, position);
        });
    }

    /**
     * Positions past the end of definitionList are ignored. Reselecting the stored bitrate only
     * shows a playing toast, and bitrates above 7500000 are refused with an unsupported toast
     * unless TvApp.isHardDecode4K is set or the asset source is 91.
     */
    private void onDefinitionSelected(View view, int position) {
        if (position <= definitionList.size() - 1) {
            if (definitionList.get(position) == null) return;

            //切换清晰度之前  需要和当前 选中的清晰度进行比较 如果相同就正在播放
            long l = getContext().getSharedPreferences("player", Context.MODE_PRIVATE).getLong("1", WasuPlayerView.DEFAULT_PLAY_RATE);
            if (l == definitionList.get(position).getTime()) {
                Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断 清晰度是否是适配 4K解码
            if ((definitionList.get(position).getTime() > 7500000)) {
                if (!TvApp.isHardDecode4K && mediaController != null && mediaController.assetInfo.getAssetFrom() != 91) {
                    Toast.makeText(getContext(), "该设备暂不支持", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The new bitrate is written to preferences before playback restarts, so the next
            // panel and the comparison above read it. Playback is stopped with the head ad
            // skipped, then either the player activity is relaunched with the full play state,
            // including the new bitrate and current speed, or the current PlayerParams are
            // replayed with only the bitrate changed.
            assert mediaController != null;
            mediaController.post(() -> hideAfterDefinitionChange());
            getContext().getSharedPreferences("player", Context.MODE_PRIVATE).edit().putLong("1", definitionList.get(position).getTime()).apply();
            mediaController.getPlayer().stopPlayback(false);
            ((WasuPlayerView) mediaController.getPlayer()).ignoreHeadAd();
            if (getContext() instanceof ActivityPlayer) {
                Intent mediaIntent = new Intent("com.nornezo.action.play");
                mediaIntent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
                mediaIntent.putExtra(ActivityPlayer.ASSET_URL, mediaController.getAssetUrl());
                mediaIntent.putExtra(ActivityPlayer.PLAY_TYPE, mediaController.getPlayType());
                mediaIntent.putExtra(ActivityPlayer.PLAY_INDEX, mediaController.getPlayIndex());
                mediaIntent.putExtra("asset_list", (Serializable) mediaController.getAssetList());
                mediaIntent.putExtra("traceid", mediaController.getTraceid());
                mediaIntent.putExtra("bitrate", definitionList.get(position).getTime());
                mediaIntent.putExtra("play_speed", mediaController.getPlayerParams().getPlaySpeed());
                getContext().startActivity(mediaIntent);
            } else {
                //重新获取 播放地址
                PlayerParams playerParams = mediaController.getPlayerParams();
                playerParams.setBitrate(definitionList.get(position).getTime());
                ((WasuPlayerView) mediaController.getPlayer()).play(playerParams);
            }
        }
    }

    private void hideAfterDefinitionChange() {
        mediaController.hideCurrentView();
    }

    /**
     * 播放相关
     */
    private void getRecommendOnItem() {
        // Sets the recommend click handler and marks the adapter ready; if the data arrived first,
        // this call performs the deferred refresh.
        if (recommendAdapter == null || recommendList == null) {
            return;
        }
        recommendAdapter.setListener((view, position) -> {
            onRecommendSelected(view, position);
        });
        adapterReady = true;
        if (dataFetched) refreshRecommendList();
    }

    /**
     * An item whose title equals currentTitle only shows the playing toast. Otherwise playback
     * stops and the hide is posted, and the route depends on the data source: without assetList
     * the item's JSON URL is played, with one the item's position within assetList is played.
     */
    private void onRecommendSelected(View view, int position) {
        WLog.i(TAG, "item position = " + position + "   playindex = " + mediaController.getPlayIndex());
        if (currentTitle != null && currentTitle.equals(recommendList.get(position).getTitle())) {
            Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
        } else {
            //准备播放下一个视频
            mediaController.getPlayer().stopPlayback();
            mediaController.post(() -> hideAfterPlayChange());
            // URL route: the player activity is relaunched with only the asset URL; in other hosts
            // the WeiBoMask, when present, is told to play another, a new PlayerParams plays the
            // URL, and a RefreshShopDetailEvent carrying the same URL goes out on EventBus.
            if (assetList == null) {
                if (getContext() instanceof ActivityPlayer) {
                    Intent mediaIntent = new Intent("com.nornezo.action.play");
                    mediaIntent.putExtra(ActivityPlayer.ASSET_URL, recommendAdapter.recommendData.get(position).getJsonUrl());
                    mediaController.getContext().startActivity(mediaIntent);
                } else {
                    WeiBoMask wasuWeiboMaskView = ((WasuPlayerView) mediaController.getPlayer()).getmWeiboMask();
                    if (wasuWeiboMaskView != null) {
                        wasuWeiboMaskView.playAnother();
                    }
                    PlayerParams playerParams1 = new PlayerParams();
                    playerParams1.setAssetUrl(recommendAdapter.recommendData.get(position).getJsonUrl());
                    ((WasuPlayerView) mediaController.getPlayer()).play(playerParams1);

                    //更新商品信息布局
                    RefreshShopDetailEvent event = new RefreshShopDetailEvent();
                    event.setUrl(recommendAdapter.recommendData.get(position).getJsonUrl());
                    EventBus.getDefault().post(event);
                }
            } else {
                if (getContext() instanceof ActivityPlayer) {
                    // Wraps positions past getSize back into range: with getSize 4, position 5
                    // becomes 5 % 4 = 1, while positions 0 to 3 pass unchanged.
                    if (position + 1 > assetList.getSize())
                        position = position % assetList.getSize();
                    Intent mediaIntent = new Intent("com.nornezo.action.play");
                    mediaIntent.putExtra(ActivityPlayer.PLAY_TYPE, 1);
                    mediaIntent.putExtra(IntentConstant.PLAY_INDEX.value(), position);
                    mediaIntent.putExtra("asset_list", (Serializable) assetList);
                    // The original asset URL is sent only while recommendType is 0; other types
                    // rely on the list and index alone.
                    if (recommendType == 0) {
                        mediaIntent.putExtra(ActivityPlayer.ASSET_URL, assetUrl);
                    }
                    mediaController.getContext().startActivity(mediaIntent);
                } else {
                    PlayerParams playerParams1 = new PlayerParams();
                    playerParams1.setPlayType(1);
                    playerParams1.setPlayIndex(position);
                    playerParams1.setAssetList(assetList);
                    if (recommendType == 0) {
                        playerParams1.setAssetUrl(assetUrl);
                    }
                    ((WasuPlayerView) mediaController.getPlayer()).play(playerParams1);
                }
            }
        }
    }

    private void hideAfterPlayChange() {
        mediaController.hideCurrentView();
    }


    /**
     * 剧集相关
     */

    private void getRecommendTVOnItem() {
        // Only sets the click handler; unlike getRecommendOnItem it leaves adapterReady alone,
        // since episode data is pushed by getRecommendTVData and applyAdapter.
        if (recommendAdapter == null || seriesNumbers == null) return;
        recommendAdapter.setListener((view, position) -> {
            onTvSelected(view, position);
        });
    }

    /**
     * List positions are zero-based and episodes one-based, so position 4 plays episode 5;
     * choosing the episode already playing only shows a toast. Playback is stopped and the hide
     * posted before one of three routes runs, chosen by the hosting activity.
     */
    private void onTvSelected(View view, int position) {
        int playindex = position + 1;
        if (playindex == mediaController.getAssetInfo().getCurPlayIndex()) {
            Toast.makeText(getContext(), "正在播放中...", Toast.LENGTH_SHORT).show();
            return;
        }
        //准备播放下一个分集
        mediaController.getPlayer().stopPlayback();
        mediaController.post(() -> hideAfterEpisodeChange());
        // The player activity receives the asset info with its current index updated; the detail
        // activity handles the change through its series view; any other host replays in place.
        if (getContext() instanceof ActivityPlayer) {
            Intent mediaIntent = new Intent("com.nornezo.action.play");
            mediaController.getAssetInfo().setCurPlayIndex(playindex);
            mediaIntent.putExtra(ActivityPlayer.ASSET_INFO, mediaController.getAssetInfo());
            mediaController.getContext().startActivity(mediaIntent);
        } else if (getContext() instanceof ActivityNewDetail) {
            //播放新页面  【新版】
            ((ActivityNewDetail) getContext()).newDetailSeriesView.setCurrentPlay(playindex);
            ((ActivityNewDetail) getContext()).initExtalPlayParams(playindex);
        } else {
            PlayerParams playerParams = mediaController.getPlayerParams();
            // A new PlayerParams is used when none exist or their play type is 0; otherwise the
            // existing params keep their other settings and only receive the updated asset info.
            if (playerParams == null || playerParams.getPlayType() == 0) {
                PlayerParams playerParams1 = new PlayerParams();
                mediaController.getAssetInfo().setCurPlayIndex(playindex);
                playerParams1.setAssetInfo(mediaController.getAssetInfo());
                ((WasuPlayerView) mediaController.getPlayer()).play(playerParams1);
            } else {
                mediaController.getAssetInfo().setCurPlayIndex(playindex);
                playerParams.setAssetInfo(mediaController.getAssetInfo());
                ((WasuPlayerView) mediaController.getPlayer()).play(playerParams);
            }
        }

    }


    private void hideAfterEpisodeChange() {
        mediaController.hideCurrentView();
    }

    /**
     * Scrolls so the playing episode gets a view, then focuses it after 200 ms so the layout pass
     * has created that view. Ignored unless the episode list is showing.
     */
    private void scrollToCurrentEpisode() {
        if (recommendType != 3) return;
        if (recyclerView == null) return;
        // 当前 选中的item
        recyclerView.scrollToPosition(episodeIndex - 1);

        postDelayed(() -> focusEpisode(), 200);
    }

    /**
     * Converts the episode to a child index by subtracting the first visible position, lowered by
     * one when above 0. With first visible 0 and episodeIndex 3 the child is 3 - 0 - 1 = 2; with
     * first visible 4 and episodeIndex 7 the offset becomes 3 and the child 7 - 3 - 1 = 3. A null
     * child is skipped.
     */
    private void focusEpisode() {
        // 选中默认的item
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int fristPosition = layoutManager.findFirstVisibleItemPosition();
        Log.d(TAG, "tvRequest: " + fristPosition);
        if (fristPosition > 0) fristPosition -= 1;
        Log.d(TAG, "tvRequest: " + fristPosition + " position:" + episodeIndex);
        if (recyclerView.getChildAt(episodeIndex - fristPosition - 1) != null) {
            recyclerView.getChildAt(episodeIndex - fristPosition - 1).requestFocus();
        }
    }

    //刷新 数据 、提示消失 、数据 给适配器
    private void refreshRecommendList() {
        // Skipped while the definition list is showing, so late data cannot disturb it; the data
        // still reaches the adapter on the next play-type focus. Otherwise it announces loading
        // success on EventBus, hands the data to the adapter and takes focus for the panel.
        if (recommendType == 10) return;

        WLog.e(TAG, "数据获取成功！mList =  " + recommendList.toString());
        EventBus.getDefault().post(new MedLoadingSucceedEvent());

        recommendAdapter.setRecommendData(recommendList);
        recommendAdapter.notifyDataSetChanged();
        this.requestFocus();


    }


    /**
     * Intercepts DPAD_DOWN and DPAD_UP before the children see them; every other key, and any case
     * not handled below, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // DOWN from the list returns focus to the menu entry of the list showing and
                // reveals its indicator, consuming the key; DOWN within the menu falls through to
                // normal handling.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // 从列表回到对应的菜单项
                    if (!recommendMenu.hasFocus()) {
                        if (recommendType == 10) {
                            definitionLayout.requestFocus();
                            definitionSelect.setVisibility(VISIBLE);
                        } else if (recommendType == 100) {
                            speedLayout.requestFocus();
                            speedSelect.setVisibility(VISIBLE);
                        } else {
                            playTypeLayout.requestFocus();
                            playTypeSelect.setVisibility(VISIBLE);
                        }
                        return true;
                    }
                    break;
                // UP from the menu focuses a list child: the selected definition, the current
                // speed, or for the play list child 1 when the first item is only partly visible
                // and child 0 otherwise. Episodes go through scrollToCurrentEpisode. With no menu
                // entry focused index stays -1, getChildAt returns null and the key passes on.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (recyclerView != null) {
                        int index = -1;
                        if (definitionLayout.hasFocus()) {
                            index = definitionIndex;
                        }

                        if (speedLayout.hasFocus()) {
                            index = speedIndex;
                        }
                        if (playTypeLayout.hasFocus()) {
                            if (recommendType == 3) {
                                scrollToCurrentEpisode();
                                return true;
                            } else {
                                LinearLayoutManager linearLayoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();
                                index = linearLayoutManager1.findFirstCompletelyVisibleItemPosition() > linearLayoutManager1.findFirstVisibleItemPosition() ? 1 : 0;
                            }
                        }
                        if (recyclerView.getChildAt(index) != null) {
                            recyclerView.getChildAt(index).requestFocus();
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Click callback shared by all three adapters; the position is the holder's adapter position
     * at click time.
     */
    public interface OnItemListener {
        void onItemClick(View v, int position);
    }

    /**
     * Declared on the panel rather than inside the adapter, so it reaches the click listener
     * through the recommendAdapter field.
     */
    private class TvHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView textView;

        TvHolder(View v) {
            super(v);
            itemView = v;
            textView = itemView.findViewById(R.id.drama);
            itemView.setOnClickListener(this::onClick);
        }

        private void onClick(View view) {
            recommendAdapter.onItemListener.onItemClick(view, this.getAdapterPosition());
        }
    }

    /**
     * Serves both the recommend list and the episode numbers; both setters write the same count,
     * so the item count follows whichever list was set last.
     */
    private class RecommendAdapter extends RecyclerView.Adapter {
        private OnItemListener onItemListener;
        private int count;
        List<Recommend.RecommendData> recommendData = new ArrayList<>();
        List<Integer> seriesNumbers = new ArrayList<>();

        public void setListener(OnItemListener onItemListener) {
            this.onItemListener = onItemListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            RecyclerView.ViewHolder viewHolder;
            // The Education_Detail player layout overrides recommendType and always uses the
            // text-only education holder; otherwise type 1 gets the movie layout, 3 the episode
            // layout and every other value the video layout.
            if (mediaController.getWasuPlayer().getLayout().equals("Education_Detail")) {
                viewHolder = new EducationHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_controller_prompt_footer_education_recommender, parent, false));
            } else {
                switch (recommendType) {
                    case 1:
                        viewHolder = new MovieHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_controller_prompt_footer_movie_recommendr, parent, false));
                        break;
                    case 3:
                        viewHolder = new TvHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_controller_prompt_footer_tv_recommend, parent, false));

                        break;
                    default:
                        viewHolder = new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_controller_prompt_footer_video_recommendr, parent, false));
                        break;
                }
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // At the first and last positions, left and right are consumed with a shake so focus
            // cannot leave the list sideways; other keys return false and move focus normally. The
            // position is the one captured at bind time.
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (position == 0) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }

                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (position == getItemCount() - 1) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            break;
                        default:
                            break;

                    }
                }
                return false;
            });
            // Education layout: only the title and the playing marker are bound, then binding
            // stops early.
            if (mediaController.getWasuPlayer().getLayout().equals("Education_Detail")) {
                //教育版布局
                EducationHolder educationHolder = (EducationHolder) holder;
                TextView textView = educationHolder.textView;
                View itemView = educationHolder.itemView;
                MobileView mobileView = educationHolder.mobileView;
                itemView.setOnFocusChangeListener((v, hasFocus) -> {
                    textView.setSelected(hasFocus);
                    if (hasFocus) {
                        playTypeLayout.setSelected(true);
                    }

                });
                if (recommendData.get(position) != null) {
                    textView.setText(recommendData.get(position).getTitle() == null ? "" : recommendData.get(position).getTitle());
                    // The marker shows on the entry whose title equals currentTitle, the same
                    // entry onRecommendSelected refuses to replay.
                    String nowTitle = currentTitle;
                    String nextTitle = recommendData.get(position).getTitle();
                    if (nowTitle.equals(nextTitle)) {//说明当前播放和选中推荐的是同一个视频
                        mobileView.setVisibility(VISIBLE);
                    } else {
                        mobileView.setVisibility(GONE);
                    }
                } else {
                    textView.setText("");
                }
                return;
            }

            // Binds by list type; holders bound while recommendType is anything other than 1, 0,
            // -1 or 3 receive only the key listener above.
            switch (recommendType) {
                case 1: {
                    MovieHolder movieHolder = (MovieHolder) holder;
                    View itemView = movieHolder.itemView;
                    SimpleDraweeView picView = movieHolder.picView;
                    TextView textView = movieHolder.textView;
                    // Focus scales the movie item by 1.05 and marks the play-type menu entry
                    // selected, so the menu shows which list holds focus.
                    itemView.setOnFocusChangeListener((v, hasFocus) -> {
                        FocusAnimUtils.animItem(v, hasFocus, 1.05f);
                        textView.setSelected(hasFocus);
                        if (hasFocus) {
                            playTypeLayout.setSelected(true);
                        }
                    });

                    if (recommendData.get(position) != null) {
                        FrescoImageFetcherModule.getInstance().attachImage(recommendData.get(position).getPicUrl() == null ? "" : recommendData.get(position).getPicUrl(), picView);
                        textView.setText(recommendData.get(position).getTitle() == null ? "" : recommendData.get(position).getTitle());
                    } else {
                        picView.setBackgroundResource(R.drawable.default_wasu_bg);
                        textView.setText("");
                    }
                }
                break;
                case 0:
                case -1: {
                    VideoHolder videoHolder = (VideoHolder) holder;
                    SimpleDraweeView picView = videoHolder.picView;
                    TextView textView = videoHolder.textView;
                    View itemView = videoHolder.itemView;
                    MobileView mobileView = videoHolder.mobileView;
                    itemView.setOnFocusChangeListener((v, hasFocus) -> {
                        textView.setSelected(hasFocus);
                        if (hasFocus) {
                            playTypeLayout.setSelected(true);
                        }

                    });
                    if (recommendData.get(position) != null) {
                        FrescoImageFetcherModule.getInstance().attachImage(recommendData.get(position).getPicUrl() == null ? "" : recommendData.get(position).getPicUrl(), picView);
                        textView.setText(recommendData.get(position).getTitle() == null ? "" : recommendData.get(position).getTitle());
                        String nowTitle = currentTitle;
                        String nextTitle = recommendData.get(position).getTitle();
                        if (nowTitle.equals(nextTitle)) {//说明当前播放和选中推荐的是同一个视频
                            mobileView.setVisibility(VISIBLE);
                        } else {
                            mobileView.setVisibility(GONE);
                        }

                    } else {
                        picView.setBackgroundResource(R.drawable.default_wasu_bg);
                        textView.setText("");
                    }

                }
                break;
                case 3: {
                    TvHolder tvHolder = (TvHolder) holder;
                    TextView textView = tvHolder.textView;
                    // The playing episode is highlighted through the selected state, independently
                    // of which item has focus.
                    holder.itemView.setSelected(episodeIndex - 1 == position);
                    textView.setSelected(episodeIndex - 1 == position ? true : false);
                    holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                        onFocusChanged(v, hasFocus);
                    });
                    if (seriesNumbers.get(position) != null) {
                        textView.setText(String.valueOf(seriesNumbers.get(position)));
                    }

                }
                break;
                default:
                    break;
            }

        }

        private void onFocusChanged(View v, boolean hasFocus) {
            if (hasFocus) {
                playTypeLayout.setSelected(true);
            }
        }


        /**
         * Null or empty input is ignored, leaving the earlier contents and count; non-empty input
         * replaces the adapter's copy.
         */
        void setRecommendData(List<Recommend.RecommendData> data) {
            if (data != null && !data.isEmpty()) {
                recommendData.clear();
                recommendData.addAll(data);
                count = recommendData.size();
            }
        }

        void setSeriesNumbers(List<Integer> s) {
            if (s != null && !s.isEmpty()) {
                seriesNumbers.clear();
                seriesNumbers.addAll(s);
                count = seriesNumbers.size();
            }
        }

        /**
         * count is 0 until a setter receives a non-empty list.
         */
        @Override
        public int getItemCount() {
            return count == 0 ? 0 : count;
        }

        class MovieHolder extends RecyclerView.ViewHolder {
            View itemView;
            SimpleDraweeView picView;
            TextView textView;

            MovieHolder(View v) {
                super(v);
                itemView = v;
                itemView.setFocusable(true);
                picView = itemView.findViewById(R.id.pic);
                textView = itemView.findViewById(cn.com.nornezo.main.R.id.title);
                itemView.setOnClickListener(this::onClick);
            }

            private void onClick(View view) {
                onItemListener.onItemClick(view, this.getAdapterPosition());
            }
        }

        class VideoHolder extends RecyclerView.ViewHolder {
            View itemView;
            SimpleDraweeView picView;
            TextView textView;
            MobileView mobileView;

            VideoHolder(View v) {
                super(v);
                itemView = v;
                itemView.setFocusable(true);
                picView = itemView.findViewById(R.id.pic);
                textView = itemView.findViewById(cn.com.nornezo.main.R.id.title);
                mobileView = itemView.findViewById(R.id.mv);
                itemView.setOnClickListener(this::onClick);
            }

            private void onClick(View view) {
                if (onItemListener != null)
                    onItemListener.onItemClick(view, this.getAdapterPosition());
            }
        }

        class EducationHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView textView;
            MobileView mobileView;

            EducationHolder(View v) {
                super(v);
                itemView = v;
                itemView.setFocusable(true);
                textView = itemView.findViewById(cn.com.nornezo.main.R.id.text);
                mobileView = itemView.findViewById(R.id.mv);
                itemView.setOnClickListener(this::onClick);
            }

            private void onClick(View view) {
                onItemListener.onItemClick(view, this.getAdapterPosition());
            }


        }
    }


    /**
     * Lists the definition items; its constructor also raises the panel's shown flag reported by
     * onShow.
     */
    private class DefinitionAdapter extends RecyclerView.Adapter {
        List<DefinitionItem> definitions = new ArrayList<>();
        private OnItemListener onItemListener;
        private int count;

        DefinitionAdapter() {
            shown = true;
        }

        public void setListener(OnItemListener onItemListener) {
            this.onItemListener = onItemListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // Inflates without a parent, so the item root's XML layout params are not applied and
            // the RecyclerView supplies default ones.
            return new DefinitionHolder(LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_definition, null));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DefinitionHolder definitionHolder = (DefinitionHolder) holder;
            TextView textView = definitionHolder.textView;
            // definitionIndex marks the playing bitrate as selected, whether or not it has focus.
            holder.itemView.setSelected(definitionIndex == position);
            textView.setSelected(definitionIndex == position);
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {

                onFocusChanged(v, hasFocus);
            });
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (position == 0) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }

                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (position == getItemCount() - 1) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            break;
                        default:
                            break;

                    }
                }
                return false;
            });

            if (definitions.get(position) != null) {

                // Labels: a tag that is the text null or 流畅 shows as 标清; when no 高清 exists, 标清 is
                // also shown as 高清, so tags 流畅 and 标清 appear as 标清 and 高清.
                if (hasHighDef) {
                    textView.setText(TextUtils.equals(definitions.get(position).getDefinition(), "null") ? "标清" : (definitions.get(position).getDefinition().equals("流畅") ? "标清" : definitions.get(position).getDefinition()));

                } else {
                    textView.setText(TextUtils.equals(definitions.get(position).getDefinition(), "null") ? "标清" : (definitions.get(position).getDefinition().equals("流畅") ? "标清" : (definitions.get(position).getDefinition().equals("标清") ? "高清" : definitions.get(position).getDefinition())));
                }

            }
            //是否为 4K  判断该机型能否播放
            if ((definitionList.get(position).getTime() > 7500000)) {
                // Same rule as onDefinitionSelected: items above 7500000 that the device would
                // refuse are drawn in the noClick_4k_bg colour.
                if (!TvApp.isHardDecode4K && mediaController != null && mediaController.assetInfo.getAssetFrom() != 91) {
                    textView.setTextColor(getResources().getColor(R.color.noClick_4k_bg));

                }
            }

        }

        private void onFocusChanged(View v, boolean hasFocus) {
            if (hasFocus) {
                definitionLayout.setSelected(true);
            }
        }

        void setDefinitions(List<DefinitionItem> data) {
            if (data != null && !data.isEmpty()) {
                definitions.clear();
                definitions.addAll(data);
                count = definitions.size();
            }
        }

        @Override
        public int getItemCount() {
            return count == 0 ? 0 : count;
        }

        class DefinitionHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView textView;

            DefinitionHolder(View v) {
                super(v);
                itemView = v;
                itemView.setFocusable(true);
                textView = itemView.findViewById(R.id.definition);
                itemView.setOnClickListener(this::onClick);
            }

            private void onClick(View view) {
                onItemListener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * Holds one playback rate; its label is String.valueOf of the float, so 1.0f appears as 1.0
     * and 0.75f as 0.75.
     */
    class SpeedItem implements Cloneable {
        float speed;

        SpeedItem(float speed) {
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }

    /**
     * Reuses the definition item layout and its definition text view for the speed labels.
     */
    private class SpeedAdapter extends RecyclerView.Adapter {
        OnItemListener onItemListener;
        private List<SpeedItem> speeds = new ArrayList<>();
        private int count;

        public void setListener(OnItemListener onItemListener) {
            this.onItemListener = onItemListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

            return new SpeedHolder(LayoutInflater.from(context).inflate(R.layout.media_controller_prompt_footer_definition, null));
        }

        void setSpeeds(List<SpeedItem> data) {
            if (data != null && !data.isEmpty()) {
                speeds.clear();
                speeds.addAll(data);
                count = speeds.size();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SpeedHolder speedHolder = (SpeedHolder) holder;
            TextView textView = speedHolder.textView;
            holder.itemView.setSelected(speedIndex == position);
            holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                onFocusChanged(v, hasFocus);
            });
            textView.setSelected(speedIndex == position ? true : false);
            holder.itemView.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (position == 0) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (position == getItemCount() - 1) {
                                v.startAnimation(AnimTools.shakeLeft2Right());
                                return true;
                            }
                            break;
                        default:
                            break;

                    }
                }
                return false;
            });
            // Skips only the label when the item is missing; the focus and key listeners above are
            // installed regardless.
            if (speeds == null || speeds.size() < position || speeds.get(position) == null) return;
            textView.setText(String.valueOf(speeds.get(position).getSpeed()));
        }

        private void onFocusChanged(View v, boolean hasFocus) {
            if (hasFocus) {
                speedLayout.setSelected(true);
            }
        }

        @Override
        public int getItemCount() {
            return count == 0 ? 0 : count;
        }

        /**
         * Returns null outside 0 to count - 1, which onSpeedSelected treats as no change; with
         * four speeds, position 4 yields null.
         */
        public SpeedItem getSpeedItem(int position) {
            return (position >= 0 && position <= count - 1) ? speeds.get(position) : null;

        }

        class SpeedHolder extends RecyclerView.ViewHolder {
            View itemView;
            TextView textView;

            SpeedHolder(View v) {
                super(v);
                itemView = v;
                textView = itemView.findViewById(R.id.definition);
                itemView.setOnClickListener(this::onClick);
            }

            private void onClick(View view) {
                onItemListener.onItemClick(view, this.getAdapterPosition());
            }
        }
    }

    /**
     * Mutable pair of bitrate (time) and label; the sort in loadDefinitions relies on the setters
     * to swap values in place.
     */
    private class DefinitionItem implements Cloneable {
        long time;
        String definition;

        /**
         * Delegates to copy, so clone and copy give the same result.
         */
        @Override
        public Object clone() throws
                CloneNotSupportedException {
            return copy();
        }

        DefinitionItem(long time, String definition) {
            this.time = time;
            this.definition = definition;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        /**
         * Shallow copy through Object.clone; because the class implements Cloneable the catch is
         * not reached, and both fields carry over as a long value and a String reference.
         */
        public DefinitionItem copy() {

            // copied object
            DefinitionItem copiedObj = null;

            //Perform copying
            try {
                copiedObj = (DefinitionItem) super.clone();
            } catch (
                    CloneNotSupportedException cne) {
                cne.printStackTrace();
            }

            return copiedObj;
        }
    }

}
