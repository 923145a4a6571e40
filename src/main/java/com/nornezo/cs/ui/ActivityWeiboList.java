/*
 * Shows a two-column vertical grid of weibo items for the data URI passed in the intent. A
 * presenter attached in loadData fetches the data and reports back through onDataLoaded for the
 * first page and onDataAdded for later pages. Both callbacks write into the shared dataBean and
 * hand its list and emotions map to the adapter. A total count saved from the previous load
 * decides whether a toast reports new items, and the first item gets focus once it has been laid
 * out.
 */
package com.nornezo.cs.ui;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.R;

import com.nornezo.cs.adapter.WeiboListAdapter;
import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.mvp.IView.IWeiboListView;
import com.nornezo.cs.mvp.presenter.WeiboListPresenter;
import com.nornezo.cs.widget.WStaggeredGridLayoutManager;
import com.nornezo.statistics.WasuStatistics;

public class ActivityWeiboList extends ActivityBase implements WeiboListAdapter.OnItemFocusChangeListener ,IWeiboListView{

    private RecyclerView recyclerView;
    private WeiboListAdapter adapter;
    private TextView titleView;
    private final String tag =  "ActivityWeiboList";
    private final String pageName = "微博列表页";
    private final String pageTitle = "微博列表页";
    public static final int PAGE_SIZE = 50;
    private String dataUri;
    /**
     * The first page's data, kept so that onDataAdded can append to its list and emotions map; it
     * is null until onDataLoaded runs.
     */
    private WeiboInteractModel.DataBean dataBean;
    private WeiboListPresenter presenter;

    @Override
    protected void doCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_weibo_list);
        readIntentData();
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page-view timing that onPause closes with the same tag, page name and title.
        WasuStatistics.getInstance().pageViewStart(tag);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WasuStatistics.getInstance().pageViewEnd(tag, pageName, pageTitle);
    }

    private void readIntentData() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rc_weibo_list);
        // Each cell gets an 8dp gap on its right and 16dp below it, while left and top stay zero.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = 0;
                outRect.top = 0;
                outRect.right = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_8dp);
                outRect.bottom = getResources().getDimensionPixelSize(cn.com.nornezo.main.R.dimen.d_16dp);
            }
        });
        // Two spans with vertical orientation, so items fill two columns and the list scrolls
        // downward.
        final WStaggeredGridLayoutManager layoutManager = new WStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL, recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WeiboListAdapter(this);
        adapter.setOnItemFocusChangeListener(this);

        recyclerView.setAdapter(adapter);
    }

    private void loadData() {
        dataUri = getIntent().getStringExtra(IntentConstant.DATAURI.value());
        presenter = new WeiboListPresenter();
        // The view is attached before loadData so that results can reach this activity.
        presenter.attachView(this);
        presenter.loadData(dataUri);

    }

    @Override
    public void onDataLoaded(WeiboInteractModel.DataBean data) {
        dataBean = data;
        // The title falls back to the intent's "name" extra only when a topic exists but its text
        // is empty; with no topic the layout's own title stays.
        if(dataBean.getTopic() != null){
            if(!TextUtils.isEmpty(dataBean.getTopic().getTopic())){
                titleView.setText(dataBean.getTopic().getTopic());
            }else{
                titleView.setText(getIntent().getStringExtra("name"));
            }
        }
        if(dataBean.getWeibos() != null ){
            // Compares the new total with the one saved by the previous load, then saves the new
            // total for next time. For example, saved 40 and total 45 gives 5 and a toast. On a
            // first run the saved value is 0, so any positive total is reported.
            int increaseCount = dataBean.getWeibos().getTotal() - getSavedWeiboCount();
            showUpdateToast(increaseCount);
            saveWeiboCount(dataBean.getWeibos().getTotal());
            if(dataBean.getWeibos().getList() != null ){
                adapter.setData(dataBean.getWeibos().getList(), data.getEmotions());
                adapter.notifyDataSetChanged();
                // Focus goes to position 0 once the layout manager has a view for it.
                focusItemAt(recyclerView, 0);
            }
        }
    }

    /**
     * Each try is posted 100 ms ahead on the list's message queue; a miss posts another try until
     * the view exists and takes focus.
     */
    private void focusItemAt(final RecyclerView recyclerView, final int position) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View child = recyclerView.getLayoutManager().findViewByPosition(position);
                if(child != null ){
                    child.requestFocus();
                }else{
                    focusItemAt(recyclerView, position);
                }
            }
        }, 100);

    }

    @Override
    public void onDataAdded(WeiboInteractModel.DataBean data) {
        // The old size is read before the append, so the notified range starts right after the
        // existing items. For example, 50 shown plus 20 new notifies positions 50 to 69. This
        // needs dataBean, its weibos and its list from onDataLoaded to be non-null.
        int startPos = dataBean.getWeibos().getList().size();
        if(data.getWeibos() != null && data.getWeibos().getList() != null ){
            dataBean.getWeibos().getList().addAll(data.getWeibos().getList());
            // Emotions from the new page are merged in; keys already present take the new page's
            // value.
            dataBean.getEmotions().putAll(data.getEmotions());
            adapter.setData(dataBean.getWeibos().getList(), dataBean.getEmotions());
            adapter.notifyItemRangeInserted(startPos,data.getWeibos().getList().size());
        }
    }

    /**
     * 刷新列表后，保存最新的微博数量
     */
    private void saveWeiboCount(int count) {
        // One count is kept in the private "weibo_count" preferences under "count", whatever
        // dataUri the list came from; apply writes it in the background.
        SharedPreferences sp = getSharedPreferences("weibo_count", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("count", count);
        editor.apply();
    }

    /**
     * 取出保存的微博数量
     */
    private int getSavedWeiboCount() {
        SharedPreferences sp = getSharedPreferences("weibo_count", MODE_PRIVATE);
        // Returns 0 when nothing has been saved yet.
        return sp.getInt("count", 0);
    }

    private void showUpdateToast(int count) {
        // A zero or negative difference, as when the total dropped, shows nothing.
        if(count > 0 ){
            Toast.makeText(this, "更新了" + count+"条微博", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean uiIsFinishing() {
        // Lets callers of the view interface check whether this activity is finishing.
        return isFinishing();
    }

    @Override
    public void reTry(int reTryType) {

    }

    @Override
    public void onItemFocusChange(int position, boolean focusStatus) {

    }
}
