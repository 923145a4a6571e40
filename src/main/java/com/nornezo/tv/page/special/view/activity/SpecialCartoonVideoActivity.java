/*
 * Presents a subject page (router key Subject_Movie_TP2) as a stack of full-screen
 * CartoonVideoFragment pages that the D-pad steps through. initData fetches the category list from
 * the dataUri extra. On success, initView styles the title and summary from the first block and
 * loads its background. It then builds one fragment per block, shows index 0 and may reveal an
 * order button from extParams. setCurrentItem keeps one added fragment visible and records its
 * index in position. dispatchKeyEvent reads position to decide whether up/down changes page or
 * moves focus between the order button and the first page.
 */
package com.nornezo.tv.page.special.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.idcode.IdCodec;
import com.w.router.annotation.Route;
import com.w.router.compat.IntentMap;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.manage.ErrorDialogHelper;
import com.nornezo.tv.page.BaseActivity;
import com.nornezo.tv.page.special.fetch.GetSpecialData;
import com.nornezo.tv.page.special.model.SpecialCatBean;
import com.nornezo.tv.page.special.model.SpecialCatListModel;
import com.nornezo.tv.page.special.view.fragment.CartoonVideoFragment;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;

import java.util.ArrayList;
import java.util.List;

@Route("Subject_Movie_TP2")
public class SpecialCartoonVideoActivity extends BaseActivity {

    private String TAG = "SpecialShorVideoActivity";
    /**
     * One fragment per block, in block order. The index in this list is the page index held in
     * position and the tag used when the fragment is added.
     */
    List<Fragment> listfragment = new ArrayList<>();
    FragmentTransaction transaction;
    TextView tvSpeTitle, tvSpeSummary;
    ImageView ivBg;
    ImageView imgOrder;
    String jsonUrl;
    List<SpecialCatBean> specialCatBeanList;
    /**
     * Index last passed to setCurrentItem; starts at 0. The key handler checks both ends, so it
     * stays within 0..listfragment.size()-1.
     */
    int position;
    SpecialCatListModel mSpecialCatListModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_cartoon_video);
        jsonUrl = getIntent().getStringExtra("dataUri");
        tvSpeTitle = (TextView) findViewById(R.id.tvSpeTitle);
        tvSpeSummary = (TextView) findViewById(R.id.tvSpeSummary);
        ivBg = (ImageView) findViewById(R.id.ivBg);
        imgOrder = (ImageView) findViewById(R.id.img_order);

        initData();
    }

    /**
     * Precondition: initData has already stored mSpecialCatListModel and a non-empty
     * specialCatBeanList, because block 0 is read here without checks.
     */
    private void initView() {
        //设置TP2榜单背景，和标题

        SpecialCatBean catBean = specialCatBeanList.get(0);
        String titleColor = catBean.titleColor;
        try {
            // #RGB 简写展开为 #RRGGBB
            if (titleColor.length() == 4) {
                // The first substring is the '#', so the names are shifted by one. For "#f0a",
                // r="#", g="f", b="0" and a="a", which builds "#ff00aa".
                String r = titleColor.substring(0, 1);
                String g = titleColor.substring(1, 2);
                String b = titleColor.substring(2, 3);
                String a = titleColor.substring(3, 4);

                titleColor = r + g + g + b + b + a + a;
            }
            // Color.parseColor throws on malformed input, and a null titleColor fails earlier at
            // length(). The empty catch covers both, leaving the layout's text colors, and the
            // title and summary are still set below.
            int col = Color.parseColor(titleColor);
            tvSpeTitle.setTextColor(col);
            tvSpeSummary.setTextColor(col);
        } catch (Exception ex) {
        }
        tvSpeTitle.setText(catBean.title);
        tvSpeSummary.setText(catBean.summary);

        GlideImageLoader.with(SpecialCartoonVideoActivity.this)
                .load(catBean.picUrl)
                .skipMemoryCache(true)
                .into(ivBg);

        //创建全屏页
        String pageTitle = "";

        // Without a detail object, every fragment receives an empty page title.
        if (mSpecialCatListModel.data.detail != null)
            pageTitle = mSpecialCatListModel.data.detail.title;

        for (int i = 0; i < specialCatBeanList.size(); i++) {
            CartoonVideoFragment fragment = new CartoonVideoFragment();

            // Each fragment gets the whole list plus its own index and picks its block from that.
            fragment.setSpecialListData(specialCatBeanList, i, pageTitle);
            listfragment.add(fragment);
        }

        // Showing index 0 adds only that fragment. The others are added the first time they are
        // selected.
        setCurrentItem(0);

        // The order button is revealed only when extParams exists and payButtonUrl is non-empty;
        // otherwise it keeps the visibility set in the layout.
        if( mSpecialCatListModel.data.extParams!= null &&
                !TextUtils.isEmpty(mSpecialCatListModel.data.extParams.payButtonUrl)) {

            final SpecialCatListModel.ExtParams extParams = mSpecialCatListModel.data.extParams;

            GlideImageHelper.loadUrlImage(extParams.payPic, imgOrder);

            imgOrder.setVisibility(View.VISIBLE);
            imgOrder.setOnClickListener((v) -> {
                // A click routes payButtonUrl through IntentMap under the "Link" key.
                IntentMap.startIntent(SpecialCartoonVideoActivity.this, null, "Link",
                        extParams.payButtonUrl);
            });

            // On every focus change, the focus state and a factor of 1.1 go to
            // AnimationUtils2.animateScale.
            imgOrder.setOnFocusChangeListener((view, hasFocus) -> AnimationUtils2.animateScale(view, hasFocus, 1.1f));
        }
    }


    private void setCurrentItem(int index) {
        position = index;
        // Each call builds a fresh transaction. Adding a fragment that is already added throws, so
        // isAdded chooses between show alone and add plus show.
        transaction = getSupportFragmentManager().beginTransaction();
        Log.d("echo", "setCurrentItem----" + index);
        // Fragments that were never added are skipped by the hide pass, because they are not in
        // the container yet.
        for (int i = 0; i < listfragment.size(); i++) {
            if (index == i) {
                if (listfragment.get(index).isAdded()) {
                    //show
                    transaction.show(listfragment.get(index));
                } else {
                    //add
                    transaction.add(R.id.my_frag_wrapper_fraLay, listfragment.get(index), "" + index);

                    //show
                    transaction.show(listfragment.get(index));
                }
            } else {
                if (listfragment.get(i).isAdded()) {
                    transaction.hide(listfragment.get(i));
                }
            }

        }


        //提交事务
        transaction.commit();

    }

    private void initData() {

        if (TextUtils.isEmpty(jsonUrl)) {
            ErrorDialogHelper.showNetworkError(SpecialCartoonVideoActivity.this, 5, "数据为空，请稍后再试");
            return;
        }

        GetSpecialData.getCatList(SpecialCartoonVideoActivity.this, jsonUrl, new GetSpecialData.SpecialCatListCallBack() {
            @Override
            public void onCatListCallBack(boolean success, int code, String errorResult, SpecialCatListModel catListModel) {

                if (success) {
                    mSpecialCatListModel = catListModel;
                    specialCatBeanList = mSpecialCatListModel.data.block;

                    // A missing or empty block list stops here without a dialog, leaving the page
                    // unfilled.
                    if (specialCatBeanList == null || specialCatBeanList.size() <= 0) {
                        return;
                    }

                    initView();
                } else {
                    ErrorDialogHelper.showNetworkError(SpecialCartoonVideoActivity.this, IdCodec.combineIds(102, code), errorResult);
                }

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // b records whether this activity consumed the key. Only ACTION_DOWN of up and down is
        // handled here; everything else, including the matching key-up, falls through to super.
        boolean b = false;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Up on the first page moves focus to the order button. The button is made
                    // focusable first because a down press turns focusability off.
                    if( position == 0 ) {
                        imgOrder.setFocusable(true);
                        imgOrder.requestFocus();
                        b = true;
                        break;
                    }

                    if (position > 0) {
                        setCurrentItem(position - 1);
                        b = true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from the order button puts focus back on the first fragment instead of
                    // changing page, and position does not change.
                    if( imgOrder.isFocused()) {
                        if(listfragment.size() > 0) {
                            CartoonVideoFragment f = (CartoonVideoFragment) listfragment.get(0);
                            f.requestFocus();
                            b = true;
                            break;
                        }
                    }

                    // Otherwise the button stops being focusable so focus cannot land on it while
                    // paging. Down then moves one page on, stopping at the last page.
                    imgOrder.setFocusable(false);
                    if (position < listfragment.size() - 1) {
                        setCurrentItem(position + 1);
                        b = true;
                    }
                    break;
            }
        }
        return b || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
