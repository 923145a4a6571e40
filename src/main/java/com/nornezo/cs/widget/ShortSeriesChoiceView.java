/*
 * Shows a short-video episode list as pages of at most six posters with a row of page tabs,
 * loading each page on demand from a URL. showPage is the one path for switching pages: it records
 * the requested page and either redraws from pageDataCache or calls fetchPage, whose parsed JSON
 * response goes to renderColumn, which builds the poster items, caches them and draws them only if
 * that page is still the one last requested. Pages change through left/right turns in the poster
 * list, through focus moving over the tabs, and through refreshPlaying. initData supplies the URL
 * and listener and must run before any page is shown.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.google.gson.Gson;
import com.socks.library.KLog;
import com.nornezo.cs.model.CatData;
import com.nornezo.cs.model.DemandProgramColumn;
import com.nornezo.cs.viewinterface.EpisodeInterface;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import com.nornezo.statistics.WasuStatistics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 短视频选集组件
 *
 */

public class ShortSeriesChoiceView extends LinearLayout {
    private final String logTag = "ShortSeriesChoiceView";
    private SeriesTabRecycleView tabRecyclerView;   //分集排序tab
    private SeriesImageRecycleView imageRecyclerView;  //分集海报按钮
    private TextView titleView;
    private View upFocusView;
    private View downFocusView;
    private EpisodeInterface episodeListener;
    private String statisticsPageName="短视频详情页";
    /**
     * True until the first non-empty page is rendered; renderColumn uses it to start playback,
     * compute pageCount and set up the tabs once.
     */
    private boolean firstLoad = true;
    public static final int PAGE_SIZE = 6;   //最多显示6个item
    private String dataUrl="";
    /**
     * Number of pages, ceil(total / PAGE_SIZE), set on the first render; 0 until then.
     */
    private int pageCount;
    private final int cacheLimit =200;
    private String pageType;
    private Context context;
    /**
     * Parsed responses keyed by zero-based page; an item click hands the listener the column of
     * the page that holds the clicked episode.
     */
    private SparseArray<DemandProgramColumn> columnCache = new SparseArray<>();   //缓存Episode的数据
    private SparseArray<ArrayList<SeriesImageRecycleView.SeriesData>> pageDataCache =  new SparseArray<>();   //按页缓存的Item数据
    private String categoryName ="";
    private int requestedPage = 0;   //最近一次请求显示的页

    public ShortSeriesChoiceView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ShortSeriesChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ShortSeriesChoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Also calls initData, so the request for the first page starts as soon as the view is built.
     */
    public ShortSeriesChoiceView(Context context, String url, EpisodeInterface listener,String pageType) {
        super(context);
        this.context = context;
        initViews();
        initData(url,listener,pageType);
    }

    public void initData(String url, EpisodeInterface listener,String pageType){
        episodeListener = listener;
        dataUrl = url;
        this.pageType = pageType;
        // The flag passed to the poster list is true only when pageType equals Education_Detail
        // exactly.
        imageRecyclerView.setEducation("Education_Detail".equals(pageType));
        loadFirstPage();
    }

    private void initViews(){
        LayoutInflater.from(context).inflate(R.layout.shortvideo_seriesview, this);
        tabRecyclerView = (SeriesTabRecycleView)findViewById(R.id.shortseries_rv_tab);
        imageRecyclerView = (SeriesImageRecycleView)findViewById(R.id.shortseries_rv_item);
        titleView = (TextView)findViewById(R.id.shortseries_tv_title);
        setupTabList();
        initListeners();
    }

    private void initListeners(){
        imageRecyclerView.setDownFocusView(tabRecyclerView);
        // upFocusView is still null during construction; setmUpFocusView later passes the real
        // view to the list.
        imageRecyclerView.setUpFocusView(upFocusView);
        imageRecyclerView.setOnItemChangeListener(new SeriesImageRecycleView.OnItemChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {

            }

            @Override
            public void onTurnRightPage(int position, int focusPosition) {
                // With a single page there is nothing to turn to, so the turn is ignored.
                if(pageCount == 1){
                    return;
                }
                setTitleFocus(true);   //翻页时切换标题焦点
                int tgtPage = 0;
                // Wraps around: with 4 pages, turning right from page 3 goes to page 0.
                if(position == pageCount - 1){  //最后一页时,翻页到第一页
                    tgtPage = 0;
                }else{   //否则往右面翻页
                    tgtPage = position + 1;
                }
                showPage(tgtPage);
            }

            @Override
            public void onTurnLeftPage(int position, int focusPosition) {
                if(pageCount == 1){
                    return;
                }
                setTitleFocus(true);   //翻页时切换标题焦点
                int tgtPage = 0;
                // Wraps the other way: with 4 pages, turning left from page 0 goes to page 3.
                if(position == 0){  //第一页时,翻页到最后一页
                    tgtPage = pageCount - 1;
                }else{   //否则往左面翻页
                    tgtPage = position - 1;
                }
                showPage(tgtPage);
            }

            @Override
            public void onItemClick(int position, int itemPos) {
                // The statistics label treats the six slots as two rows of three: itemPos 1 gives
                // row 1 item 2, itemPos 4 gives row 2 item 2.
                if(itemPos<=2){
                    WasuStatistics.getInstance().spec_Click(statisticsPageName,categoryName,"剧集列表_1_"+((itemPos+1)),null);
                }else{
                    WasuStatistics.getInstance().spec_Click(statisticsPageName,categoryName,"剧集列表_2_"+(itemPos-2),null);
                }
                if(episodeListener != null){
                    // The absolute episode index is itemPos + 6 * page, e.g. item 4 on page 2 is
                    // episode 16.
                    episodeListener.changePlayResource(columnCache.get(position),itemPos + PAGE_SIZE * position);
                }
            }

            @Override
            public void turnPageOver(boolean hasFocus) {
                setTitleFocus(hasFocus);
            }
        });
        // When the list itself receives focus, focus moves on to the first poster if its view
        // holder is currently laid out.
        imageRecyclerView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    if(imageRecyclerView.findViewHolderForAdapterPosition(0)!=null){
                        imageRecyclerView.findViewHolderForAdapterPosition(0).itemView.requestFocus();
                    }
                }


            }
        });
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage(){
        showPage(0);
    }

    /**
     * 使用网络获取页面数据
     */
    private void fetchPage(final int position){
        Uri.Builder iconUriBuild = Uri.parse(dataUrl).buildUpon();
        // The server page number is one-based while positions here are zero-based, so page 0
        // requests page=1.
        iconUriBuild.appendQueryParameter("page", String.valueOf(position + 1));
        iconUriBuild.appendQueryParameter("psize", String.valueOf(PAGE_SIZE));
        String url = iconUriBuild.build().toString();
        KLog.d(logTag, " url = " + url);
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int errorCode, String errorMsg, JSONObject obj) {
                if(errorCode == 0){ //数据请求正常
                    Gson gson = new Gson();
                    DemandProgramColumn column = gson.fromJson(obj.toString(), DemandProgramColumn.class);
                    if(column!=null&&column.getData()!=null){
                        if(!TextUtils.isEmpty(column.getData().getRecTitle())){
                            if(titleView != null){
                                titleView.setText(column.getData().getRecTitle());
                            }
                        }
                    }
                    // Success is reported before the asset check, so the listener hears back even
                    // for an empty page; renderColumn reports it again for pages with assets.
                    if(episodeListener != null){
                        episodeListener.LoadDataSuccess();
                    }
                    if(column==null||column.getData()==null||column.getData().getAssets()==null||column.getData().getAssets().size()<1||column.getData().getAssets().isEmpty()){
                        return;
                    }
                    // The category name used for statistics prefers the nested cat object and
                    // falls back to the top-level catName; if neither is present the previous
                    // value is kept.
                    if(column.getData().getCat() != null && column.getData().getCat().getCatName() != null){
                        categoryName = column.getData().getCat().getCatName();
                    }else if(column.getData().getCatName()!=null){
                        categoryName=column.getData().getCatName();
                    }
                    // Cached under the position that was requested, not under anything in the
                    // response, so a late reply still lands in its own page slot.
                    columnCache.put(position,column);
                    renderColumn(column,position);
                }else{
                    // Any non-zero error code reports a generic error with code 1 and caches
                    // nothing, so the next showPage for this page fetches again.
                    if(episodeListener != null){
                        episodeListener.onDataError("数据请求出错", 1);
                    }
                    KLog.e(logTag, "Episode数据请求出错");
                }
            }
        });
    }

    private void showPage(final int position){
        requestedPage = position;
        // A cached page is redrawn without a network request: if the list already shows this page
        // it is only refreshed, otherwise its items are swapped in.
        if(pageDataCache.size() > 0 && pageDataCache.get(position) != null){   //缓存中有对应的缓存
            if(pageDataCache.get(position)!=null){
                if (imageRecyclerView.getCurrentPage()==position){
                    imageRecyclerView.notifyDataSetChanged();
                }else {
                    imageRecyclerView.setData(position,pageDataCache.get(position));
                }
            }
            // Moves the tab row to this page only when it points elsewhere.
            if(tabRecyclerView.getViewPos() != position){
                tabRecyclerView.setViewPos(position);
            }
        }else{  //不存在该缓存数据时，从网络端获取
            // The fetch is asynchronous. Each response is cached under the position it was
            // requested for, and rendered only if that page is still the one last requested.
            fetchPage(position);
        }
    }

    /**
     * 将一页选集数据填充到列表并缓存
     */
    private void renderColumn(DemandProgramColumn column, int position){
        List<CatData.AssetElement> list;

        if(column.getData().getAssets() != null && column.getData().getAssets().size() > 0 ){
            list = column.getData().getAssets();
        }else{
            KLog.e(logTag, "没有获取到选集数据!");
            if(episodeListener != null){
                episodeListener.LoadDataSuccess();
            }
            return;
        }

        // Runs on the first rendered page only: starts playing its first episode, derives
        // pageCount and decides whether tabs are needed.
        if(firstLoad){
            if(episodeListener!=null){
                episodeListener.changePlayResource(column,0);
            }
            // Ceiling division: total 14 gives 14 / 6 = 2, plus 1 for the remainder 2, so 3 pages;
            // total 12 gives exactly 2.
            pageCount = column.getData().total / PAGE_SIZE + ((column.getData().total % PAGE_SIZE) == 0? 0:1 );
            // Tabs appear only when total exceeds one page; with total 6 or less the tab row is
            // hidden.
            if(PAGE_SIZE < column.getData().total){
                //切换tab
                tabRecyclerView.setTabData(column.getData().total);
                tabRecyclerView.setViewPos(position);
            }else{//一页可以展示完
                tabRecyclerView.setVisibility(GONE);
            }
            firstLoad = false;
        }

        ArrayList<SeriesImageRecycleView.SeriesData> dataList = new ArrayList<SeriesImageRecycleView.SeriesData>();

        // At most PAGE_SIZE assets are taken even if the server returns more, and null fields
        // become empty strings.
        for(int i = 0; i< (list.size() > PAGE_SIZE ? PAGE_SIZE : list.size()); i++){
            CatData.AssetElement item = list.get(i);

            SeriesImageRecycleView.SeriesData data = new SeriesImageRecycleView.SeriesData( item.getPicUrl() != null ? item.getPicUrl() : "",
                    item.getTitle() != null ? item.getTitle() : "",
                    item.getJsonUrl() != null ? item.getJsonUrl() : "",
                    item.getId() != null ? item.getId() : "",
                    item.getAssetType() !=null ? item.getAssetType() : "");
            dataList.add(data);
        }
        // The page is cached whether or not it is still wanted, so returning to it later needs no
        // fetch.
        pageDataCache.put(position,dataList);
        // Only the most recently requested page is drawn; a slow response for a page the user has
        // already left is stored but not shown.
        if(position == requestedPage){
            imageRecyclerView.setData(position,dataList);
            // The tab row follows the page only when it lacks focus, so it does not move while the
            // user is navigating the tabs.
            if(!tabRecyclerView.hasFocus()){   //tab无焦点时同步到当前页
                tabRecyclerView.setViewPos(position);
            }
        }
        if(episodeListener != null){
            episodeListener.LoadDataSuccess();
        }
    }

    /**
     * 播放状态刷新
     */
    public void refreshPlaying(int page, int adapterPosition) {
        imageRecyclerView.refreshPlaying(page,adapterPosition);// 刷新当前需要刷新的对象
        // When the component is not focused, the list jumps to the page holding the playing item;
        // while it is focused, the user's current page is left alone.
        if(!this.hasFocus()){   //保证用户可见
            showPage(page);
        }
    }

    private void setupTabList(){
        tabRecyclerView.setUpFocusView(imageRecyclerView);
        tabRecyclerView.setDownFocusView(downFocusView);
        tabRecyclerView.initTabAdapter(PAGE_SIZE);
        tabRecyclerView.setOnItemFocusChangeListener(new SeriesTabRecycleView.OnItemFocusChangeListener() {
            @Override
            public void onFocusChange(int position, boolean hasFocus) {
                // Focusing a tab shows its page, so moving along the tab row pages through the
                // episodes without a click.
                if(hasFocus){
                    showPage(position);
                }
            }

            @Override
            public void onFocusDisappear(boolean hasFocus) {
                setTitleFocus(hasFocus);   //处理焦点从item上消失的情况。
            }
        });
    }

    /**
     * 当从图片item上焦点消失时处理标题的状态
     */
    private void setTitleFocus(boolean hasFocus){
        if(titleView != null){
            // During page turns the title becomes focusable and takes focus; turnPageOver and
            // onFocusDisappear with false make it unfocusable again.
            if(hasFocus){
                titleView.setFocusable(true);
                titleView.requestFocus();
            }else{
                titleView.setFocusable(false);
            }
        }
    }

    public void setmUpFocusView(View r) {
        this.upFocusView = r;
        imageRecyclerView.setUpFocusView(r);
    }

    /**
     * Stored in downFocusView as well; setupTabList read that field during construction, when it
     * was still null.
     */
    public void setmDownFocusView(View r) {
        this.downFocusView = r;
        tabRecyclerView.setDownFocusView(r);
    }
}
