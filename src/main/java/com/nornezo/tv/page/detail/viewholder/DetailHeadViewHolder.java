/*
 * Builds the top of a detail page: home, search, history and VIP buttons, the player anchor image,
 * full-screen, collect, single-pay and VIP buttons, and a synopsis. The constructor sets fixed
 * focus routes and button icons, and shows a remotely configured promo text in place of the VIP
 * button when one is present. It also subscribes to the activity-scoped PlayInfoViewModel for
 * favourite and VIP state, and to VideoViewModel for screen state. The screen-state observer
 * updates the anchor image, the progress bar and the scroll position. setData stores the head
 * model that those observers read and sets the collect button's state from RecordStore.
 */
package com.nornezo.tv.page.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.RecordStore;
import com.nornezo.tv.manage.RemoteConfigManager;
import com.nornezo.tv.manage.player.VideoViewModel;
import com.nornezo.tv.manage.player.VideoViewModelProvider;
import com.nornezo.tv.oem.OEMInvoke;
import com.nornezo.tv.page.detail.dertailinterface.ItemClick;
import com.nornezo.tv.page.detail.model.DetaiHeadModel;
import com.nornezo.tv.page.home.view.GradientTextView;
import com.nornezo.tv.page.home.widget.MorphingButton;
import com.nornezo.tv.page.player.PlayInfoViewModel;

public class DetailHeadViewHolder extends DetailViewHolder {
    // 播放页的锚点
    @BindView(R.id.detail_play_view)
    ImageView playView;


    @BindView(R.id.detail_search)
    MorphingButton search;
    @BindView(R.id.detail_history)
    MorphingButton histroy;
    @BindView(R.id.detail_home)
    MorphingButton home;
    @BindView(R.id.detail_vip_head)
    MorphingButton buyVip;

    // 会员标签
    @BindView(R.id.detail_vip)
    TextView mVip;

    // 全屏按钮
    @BindView(R.id.detail_full_textview)
    TextView full;

    // 收藏按钮
    @BindView(R.id.detail_collect_textview)
    TextView collect;

    // 单片支付
    @BindView(R.id.detail_singlepay_textview)
    TextView singlePay;

    @BindView(R.id.detail_vip_textview)
    TextView goVip;

    // 简介
    @BindView(R.id.detail_synopsis_textview)
    TextView synopsis;


    @BindView(R.id.progress_detail)
    ProgressBar progressBar;

    @BindView(R.id.homeADChangeVip)
    LinearLayout homeADChangeVip;

    @BindView(R.id.homeADChangeVipAD)
    GradientTextView homeADChangeVipAD;

    String msg;

    private final String TAG = "DetailHeadViewHolder";

    public DetailHeadViewHolder(LinearLayoutManager layoutManager, View itemView, ItemClick mOnItemClick) {
        super(itemView, mOnItemClick);
        ButterKnife.bind(this, itemView);

        // 设置按钮上下移动的焦点
        home.setNextFocusUpId(home.getId());
        home.setNextFocusLeftId(home.getId());
        search.setNextFocusUpId(search.getId());
        histroy.setNextFocusUpId(histroy.getId());
        buyVip.setNextFocusUpId(buyVip.getId());
        buyVip.setNextFocusRightId(buyVip.getId());
        playView.setNextFocusUpId(home.getId());
        playView.setNextFocusRightId(full.getId());
        synopsis.setNextFocusUpId(playView.getId());
        collect.setNextFocusRightId(collect.getId());

        // A single pixel padding from the d_20dp dimension is shared by all four morph buttons.
        int padding = itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.d_20dp);
        //顶部按钮
        // 首页
        home.initMorph(padding, R.drawable.ic_home_2, R.drawable.ic_home_1, "首页");
        // 搜索
        search.initMorph(padding, R.drawable.icon_home_search_selected, R.drawable.icon_home_search_unselected, "搜索");
        // 历史
        histroy.initMorph(padding, R.drawable.icon_home_history_selected, R.drawable.icon_home_history_unselected, "历史");

        // vip
        buyVip.initMorph(padding, R.drawable.icon_home_vip_selected, R.drawable.icon_home_vip_unselected, "");   // 获得焦点icon，失去焦点icon， 文案

        // The promo box and the VIP button are shown one at a time: whichever one is VISIBLE, the
        // other is GONE.
        msg = RemoteConfigManager.getInstance().getMessage();
        if (!TextUtils.isEmpty(msg)) {    //如果msg不为空则显示广告的文案
            homeADChangeVip.setVisibility(View.VISIBLE);
            buyVip.setVisibility(View.GONE);
            if (msg.length() >= 12) {   //文案长度超过12字时只截取前12字
                // A 15-character message keeps its first 12 characters; a message of exactly 12 is
                // unchanged.
                msg = msg.substring(0, 12);
            }
            homeADChangeVipAD.setText(msg);
        } else {
            homeADChangeVip.setVisibility(View.GONE);
            buyVip.setVisibility(View.VISIBLE);
        }

        // The ViewModel and the observers below use the activity as lifecycle owner, so they live
        // as long as the activity rather than this holder.
        if (null == playInfoViewModel) {
            playInfoViewModel = ViewModelProviders.of((FragmentActivity) collect.getContext()).get(PlayInfoViewModel.class);

            // 首次判断收藏状态
            if(playInfoViewModel.getIsFavorate().getValue() != null) {
                if (playInfoViewModel.getIsFavorate().getValue()) {
                    collect.setSelected(true);
                    collect.setText("已收藏");
                } else {
                    collect.setSelected(false);
                    collect.setText("收藏");
                }
            }

            playInfoViewModel.getIsFavorate().observe((LifecycleOwner)collect.getContext(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isFavorate) {
                    if (isFavorate) {
                        collect.setSelected(true);
                        collect.setText("已收藏");
                    } else {
                        collect.setSelected(false);
                        collect.setText("收藏");
                    }
                }
            });

            // 同步VIP状态到头部数据
            if (playInfoViewModel.getUnEHeadModel() != null) {
                DetaiHeadModel model = playInfoViewModel.getUnEHeadModel();
                if (null != playInfoViewModel.getIsVip() && null != playInfoViewModel.getIsVip().getValue()) {
                    model.setUserVip(playInfoViewModel.getIsVip().getValue());
                }

                playInfoViewModel.getIsVip().observe((LifecycleOwner)playView.getContext(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isVip) {
                        if (null != headModel) {
                            headModel.setUserVip(isVip);
                        }
                    }
                });
            }
        }

        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The promo box recolours its text on both focus gain and loss. Any other view
                // only triggers notifyLayoutChanged on the VideoViewModel when it gains focus.
                if(v.getId() == R.id.homeADChangeVip){   //焦点在广告文案框时改变文案的颜色
                    homeADChangeVipAD.setColor(hasFocus);  //是否有焦点
                }else{
                    if(hasFocus){     //焦点不在广告文案框
                        VideoViewModelProvider.getViewModel((FragmentActivity) playView.getContext()).notifyLayoutChanged();
                    }
                }
            }
        };

        // 设置顶部按钮的焦点监听
        home.addOnFocusChangeListener(focusChangeListener);
        // home adds its listener through MorphingButton, while the other views use
        // setOnFocusChangeListener, which replaces any listener already set.
        playView.setOnFocusChangeListener(focusChangeListener);
        full.setOnFocusChangeListener(focusChangeListener);
        collect.setOnFocusChangeListener(focusChangeListener);
        homeADChangeVip.setOnFocusChangeListener(focusChangeListener); //广告文案框

        VideoViewModelProvider.getViewModel((FragmentActivity) playView.getContext()).attachToAnchor(playView);
        VideoViewModelProvider.getViewModel((FragmentActivity) playView.getContext()).getScreenState().observe((LifecycleOwner)playView.getContext(), new Observer<VideoViewModel.ScreenState>() {
            @Override
            public void onChanged(VideoViewModel.ScreenState state) {
                if (null == state) return ;

                // SMALL scrolls the list back to the top, clears the image and shows the progress
                // bar. It takes focus for playView unless the previous state was FLOATING.
                // FLOATING with at most 6 list items and a bound head model shows the horizontal
                // poster. Every other case, including FLOATING with more items or no head model,
                // clears the image and hides the progress bar.
                if (state == VideoViewModel.ScreenState.SMALL) {
                    if (null != layoutManager && layoutManager.findFirstVisibleItemPosition() != 0) {
                        layoutManager.scrollToPositionWithOffset(0, 0);
                    }
                    GlideImageLoader.with(playView).load("").into(playView);
                    if (null == mScreenState || mScreenState != VideoViewModel.ScreenState.FLOATING) {
                        playView.requestFocus();
                    }
                    progressBar.setVisibility(View.VISIBLE);
                } else if (state == VideoViewModel.ScreenState.FLOATING && layoutManager.getItemCount() <= 6
                        && headModel != null) {
                    GlideImageLoader.with(playView).load(headModel.getHorizontalPicUrl()).into(playView);
                    progressBar.setVisibility(View.GONE);
                } else {
                    playView.setImageDrawable(null);
                    progressBar.setVisibility(View.GONE);
                }
                // Recorded after handling, so the next SMALL can tell whether it follows FLOATING.
                mScreenState = state;
            }
        });

        singlePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the ViewModel's head model and its price info must be present; if either is
                // missing, a toast is shown and no payment call is made.
                DetaiHeadModel unInvoke = playInfoViewModel.getUnEHeadModel();
                PriceInfo priceInfo = playInfoViewModel.simpleGetPriceInfo();
                if (unInvoke == null || priceInfo == null) {
                    Toast.makeText(v.getContext(), "支付参数有误！", Toast.LENGTH_SHORT).show();
                    return;
                }

                OEMInvoke.getInstance().wasuSinglePay(itemView.getContext(), itemView.getContext().hashCode(),
                        unInvoke.getTitle(), priceInfo.getResourceId(), priceInfo.getPrice());
            }
        });
    }

    PlayInfoViewModel playInfoViewModel;
    DetaiHeadModel headModel;

    /**
     * Last screen state seen by the observer; null before the first update.
     */
    VideoViewModel.ScreenState mScreenState;
    @Override
    public void setData(Object data) {
        // Replaces the model that the screen-state and VIP observers read; a null bind stops the
        // FLOATING poster branch. For a non-null model, the collect button is selected exactly
        // when RecordStore has a favourite for its id, and only the selection changes, not the
        // text.
        headModel = (DetaiHeadModel) data;

        if (null != headModel) {
            if (null == RecordStore.getInstance().getFavoriteByProgramId(headModel.getId())) {
                collect.setSelected(false);
            } else {
                collect.setSelected(true);
            }
        }
    }
}
