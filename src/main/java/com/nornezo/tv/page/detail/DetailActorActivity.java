/*
 * Shows one star's detail page on a TV. It reads the dataUri and layoutCode extras, loads the star
 * JSON through HttpViewModel, parses it into DetailActorModel, marks whether the star is
 * subscribed from RecordStore and hands the model to the data-binding layout. Only after that
 * succeeds does it load the works URL named in the model and fill a horizontal recycler. The
 * subscribe TextView toggles the model's ordered flag, and dispatchKeyEvent moves D-pad focus
 * between that button and the recycler. Each error path ends in onDataError, which shows a toast.
 */
package com.nornezo.tv.page.detail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.w.router.annotation.Route;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.manage.HttpViewModel;
import com.nornezo.tv.manage.HttpViewModelHelper;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.model.DBHttpCache;
import com.nornezo.tv.model.DBOrderStar;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.detail.adapter.DetailActorWorkAdapter;
import com.nornezo.tv.page.detail.model.DetailActorModel;
import com.nornezo.tv.page.detail.model.DetailActorWorksModel;
import com.nornezo.tv.page.detail.tools.ToastUtil;
import com.nornezo.tv.page.detail.widget.DeatilFocusRecycler;
import com.nornezo.tv.page.widget.CardViewLinerLayoutManage;

import app.detail.DetailActorBinding;
import app.idcode.IdCodec;

@Route("Subject_Star")
public class DetailActorActivity extends BaseActivity {

    String mDetailUrl;
    String mLayoutCode;

    @BindView(R.id.actor_works)
    DeatilFocusRecycler recycler;

    @BindView(R.id.actor_works_order)
    TextView mOrderTextView;
    /**
     * Null until the first star response parses; the click handler, onPause and the works adapter
     * all read it.
     */
    DetailActorModel model;
    CardViewLinerLayoutManage layoutManager;
    DetailActorWorkAdapter adapter;
    DetailActorBinding actorDetailView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actorDetailView = DataBindingUtil.setContentView(this, R.layout.activity_actor_detail);
        // Must come after setContentView, because the binding searches the window's decor view for
        // actor_works and actor_works_order.
        ButterKnife.bind(this);
        mDetailUrl = getIntent().getStringExtra("dataUri");
        mLayoutCode = getIntent().getStringExtra("layoutCode");
        // Without a dataUri nothing is requested and this code sets no click listener on the
        // button.
        if (TextUtils.isEmpty(mDetailUrl)) {
            onDataError(5, "传入的地址有误");
        } else {
            getBaseData(mDetailUrl);
            mOrderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click before the star data arrives, or after it failed to parse, shows an
                    // error instead of toggling.
                    if (model != null) {
                        WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_STAR_DETAIL,model.getStarName(),"订阅_0-1","订阅","");
                    // Flips the state read by getIsOrdered and shows a matching toast, so a
                    // subscribed star becomes unsubscribed on one click and subscribed again on
                    // the next.
                    if (model.getIsOrdered()) {
                        model.setOrdered(false);
                        Toast.makeText(DetailActorActivity.this, "您已取消订阅" + model.getStarName(), Toast.LENGTH_SHORT).show();
                    } else {
                        model.setOrdered(true);
                        Toast.makeText(DetailActorActivity.this, "您已订阅" + model.getStarName(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onDataError(IdCodec.combineIds(102, 3), "获取明星数据失败");
                }
            }
        } );

    }

}

    @Override
    protected void onResume() {
        // Page-view timing starts here and ends in onPause, which sends the star name once model
        // is loaded and an empty string otherwise.
        WasuStatistics.getInstance().pageViewStart(StatisticsCommon.PAGE_TYPE_STAR_DETAIL);
        super.onResume();
    }

    @Override
    protected void onPause() {
        WasuStatistics.getInstance().pageViewEnd("" ,StatisticsCommon.PAGE_TYPE_STAR_DETAIL, "" ,model!=null?model.getStarName():"", "", getClass().getSimpleName());
        super.onPause();
    }

    private void getBaseData(String detailUrl) {
        // Failures reported by the request's error callback and by the observer both go to
        // onDataError; the observer is registered with this activity as its lifecycle owner.
        HttpViewModelHelper.getHttpViewModel(this).request(detailUrl, null, 2, null, new HttpViewModel.HttpError() {
            @Override
            public void onError(int error, String str) {
                onDataError(error, str);
            }
        }).observe(this, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                // A null cache entry or an empty response body counts as an error, as does JSON
                // that parses to null.
                if (dbHttpCache != null && !TextUtils.isEmpty(dbHttpCache.urlResponse)) {
                    model = JSON.parseObject(dbHttpCache.urlResponse, DetailActorModel.class);
                    if (model == null) {
                        onDataError(IdCodec.combineIds(102, 3), "数据转换错误！");
                    } else {
                        model.setDetailUrl(mDetailUrl);
                        model.layoutCode = mLayoutCode;
                        // The numeric star id is turned into a String key; any stored order record
                        // means the star is shown as subscribed.
                        DBOrderStar order=RecordStore.getInstance().getOrderStarByStarId(model.getStarId()+"");
                        model.setOrdered(order!=null);
                            // The header is bound before the works URL is checked, so the star
                            // details still show when the works list cannot be loaded.
                            actorDetailView.setActorModel(model);
                        if (model == null || model.getData() == null || TextUtils.isEmpty(model.getData().getWorksJsonUrl())) {
                            onDataError(IdCodec.combineIds(102, 3), "明星剧集参数数据缺失");
                        } else {
                            getActorWorks(model.getData().getWorksJsonUrl());
                        }
                    }

                } else {
                    onDataError(IdCodec.combineIds(102, 3), "缓存数据为空");
                }
            }
        });
    }

    /**
     * Called from getBaseData only after model is set, which adapter.setStarName below relies on.
     */
    public void getActorWorks(String worksJsonUrl) {
        HttpViewModelHelper.getHttpViewModel(this).request(worksJsonUrl, null, 2, null, new HttpViewModel.HttpError() {
            @Override
            public void onError(int error, String str) {
                onDataError(error, str);
            }
        }).observe(this, new Observer<DBHttpCache>() {
            @Override
            public void onChanged(DBHttpCache dbHttpCache) {
                if (dbHttpCache != null && !TextUtils.isEmpty(dbHttpCache.urlResponse)) {
                    DetailActorWorksModel actorModel = JSONObject.parseObject(dbHttpCache.urlResponse, DetailActorWorksModel.class);
                    // With no works, down from the button points back at the button itself, so
                    // focus cannot move down into the empty list.
                    if (actorModel == null || actorModel.getData() == null || actorModel.getData().getAssets() == null || actorModel.getData().getAssets().size() == 0) {
                        mOrderTextView.setNextFocusDownId(mOrderTextView.getId());
                    } else {
                        // The layout manager and adapter are built once; later responses only
                        // replace the adapter's data and refresh it.
                        if (adapter == null) {
                            layoutManager = new CardViewLinerLayoutManage(DetailActorActivity.this);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recycler.setHasFixedSize(true);
                            recycler.setLayoutManager(layoutManager);
                            adapter = new DetailActorWorkAdapter(DetailActorActivity.this);
                            adapter.setStarName(model.getStarName());
                            adapter.setRecyclerView(recycler);
                            recycler.setAdapter(adapter);
                        }
                        adapter.setData(actorModel.getData().getAssets());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    onDataError(IdCodec.combineIds(102, 3), "缓存数据为空");
                }
            }
        });
    }

    private void onDataError(int errorCode, String msg) {
        ToastUtil.send(this, msg);
    }

    @SuppressLint("RestrictedApi")

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the recycler has focus, up or down keeps the button focusable so focus can return
        // to it, but left or right makes it unfocusable so a horizontal move cannot land on the
        // button.
        if (recycler.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN ) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT) {
                mOrderTextView.setFocusable(true);
            } else {
                mOrderTextView.setFocusable(false);
            }
        } else if (mOrderTextView.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Down from the button asks the recycler to focus its selected item and consumes the
            // key, but only when the list has items; otherwise the default dispatch runs.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (layoutManager != null && layoutManager.getItemCount()>0) {
                    recycler.requestSelectedFocus();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
