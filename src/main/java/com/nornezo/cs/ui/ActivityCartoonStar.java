/*
 * Shows a vertical list of entries loaded from the intent's data URI, drawn over a background
 * image supplied by that data. doCreate starts the request and then builds the views.
 * onGetDataSucceed sets the background, installs the adapter and focuses the first row after 300
 * ms. Clicking a row opens a detail screen or the row's own layout. At either end of the list, a
 * vertical key press plays a short shake instead of moving focus. onStop and onDestroy both clear
 * the held references.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.CartoonStarModel;
import com.nornezo.cs.mvp.IView.ICartoonStarView;
import com.nornezo.cs.mvp.presenter.CartoonStarPresenter;
import com.nornezo.module.log.WLog;

import java.util.List;

public class ActivityCartoonStar extends ActivityBase implements ICartoonStarView {
    CartoonStarPresenter presenter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private StarListAdapter adapter;
    private CartoonStarModel model;
    /**
     * Used as the log tag.
     */
    private String tag = ActivityCartoonStar.class.getSimpleName();
    @Override
    protected void doCreate(Bundle savedInstanceState) {
        WLog.i(tag,"onCreate()");
        presenter = new CartoonStarPresenter();
        presenter.attachView(this);
        // The request is issued before setContentView. onGetDataSucceed uses recyclerView, so it
        // relies on the response arriving after initViews has run.
        presenter.getCartoonStarData(getIntent().getStringExtra(IntentConstant.DATAURI.value()));
        initViews();
        initRecyclerView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setContentView(R.layout.activity_cartoon_stars);
        recyclerView = (RecyclerView) findViewById(R.id.rv_cartoon_star);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        // FOCUS_AFTER_DESCENDANTS offers focus to the rows before the list itself.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final int spacing = getResources().getDimensionPixelOffset(R.dimen.d_9dp);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildCount counts attached rows, not adapter items, so the "last" case means
                // the last row attached at layout time. In practice the first row gets no top gap,
                // and every other row gets a 9dp gap above it.
                int totalCount = parent.getChildCount();
                int currentPosition = parent.getChildPosition(view);
                if (currentPosition == 0) {
                    outRect.top = 0;
                } else if (currentPosition == totalCount - 1) {
                    outRect.top = spacing;
                    outRect.bottom = 0;
                } else {
                    outRect.top = spacing;
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 初始化数据
     */
    private void initData() {

    }

    @Override
    public void onGetDataSucceed(final CartoonStarModel data) {
        model = data;
        setBg(model.getData().getBgPicUrl());

        adapter = new StarListAdapter(ActivityCartoonStar.this, model.getData().getList());
        recyclerView.setAdapter(adapter);
        // The 300 ms delay lets row 0 be laid out before it is focused. If it is still absent,
        // nothing is focused.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = recyclerView.getLayoutManager().findViewByPosition(0);
                if (view != null) {
                    view.requestFocus();
                }
            }
        }, 300);
    }

    @Override
    public void setBg(String bgUrl) {
        super.setBg(bgUrl);
    }

    @Override
    public void reTry(int requestCode) {

    }

    @Override
    public void onGetDataFailed(Throwable t) {
        Toast.makeText(ActivityCartoonStar.this, "服务器开小差了，请稍后重试哦", Toast.LENGTH_SHORT).show();
    }

    /**
     * onStop runs whenever another screen covers this one, so the fields are cleared then too. The
     * RecyclerView keeps its own reference to the adapter set in onGetDataSucceed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        releaseResources();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        System.gc();
    }
    /**
     * 释放资源
     */
    private void releaseResources(){
        if(layoutManager!=null){
            layoutManager=null;
        }
        if (presenter!=null) {
            presenter=null;
        }
        if (adapter!=null) {
            adapter=null;
        }
        if (model!=null) {
            model=null;
        }
    }

    class StarListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CartoonStarModel.DataBean.Asset> assets;
        private int selectedPosition;
        /**
         * One animation object is shared by all rows.
         */
        private TranslateAnimation animation;

        public StarListAdapter(Context context, List<CartoonStarModel.DataBean.Asset> assets) {
            this.context = context;
            this.assets = assets;

            // The shake moves from 4px below to 4px above the row, with no horizontal movement. At
            // 100 ms per pass, with 3 reversing repeats, it lasts four passes, or 400 ms.
            animation = new TranslateAnimation(0, 0, 0 + 4, 0 - 4);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(100);
            animation.setRepeatCount(3);
            animation.setRepeatMode(Animation.REVERSE);
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((StarViewHolder) viewHolder, i);
        }

        public StarViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_cartoon_star_list, null);
            return new StarViewHolder(view);
        }

        public void bindItem(final StarViewHolder holder, final int position) {
            holder.itemView.setFocusable(true);
            holder.titleView.setText(assets.get(position).getTitle());
            // The image is loaded straight from its URL, without the resize step the grid screen
            // uses.
            holder.imageView.setImageURI(assets.get(position).getPicUrl());
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        setSelectedPosition(position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = assets.get(position).getLayout();
                    // Only layouts containing "Detail_Series" or "Detail_Movie" are sent to
                    // "Children_Detail"; everything else opens its own layout.
                    if (tag.contains("Detail_Series") || tag.contains("Detail_Movie")) {
                        IntentMap.startIntent(ActivityCartoonStar.this, null, "Children_Detail", assets.get(position).getJsonUrl(), null);
                    } else {
                        IntentMap.startIntent(ActivityCartoonStar.this, null, assets.get(position).getLayout(), assets.get(position).getJsonUrl(), null);
                    }
                }
            });

            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean consumedKey = false;
                    // Up on the first row, or down on the last row, is consumed and plays the
                    // shake. Every other key falls through to normal focus search. In a one-row
                    // list, up is checked first, but both directions shake.
                    if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        holder.itemView.startAnimation(animation);
                        consumedKey = true;
                    } else if (position == getItemCount() - 1 && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        holder.itemView.startAnimation(animation);
                        consumedKey = true;
                    }
                    return consumedKey;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list makes the adapter report zero rows.
            return assets == null ? 0 : assets.size();
        }

        class StarViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            SimpleDraweeView imageView;

            public StarViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_cartoon_star_set_name);
                imageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_cartoon_set);
            }
        }
    }
}
