/*
 * Shows a two-row, one-column home tile with an image, an optional corner icon and an optional
 * title and summary box, filled from a HomeColumnModel. initData applies the text only when the
 * parent layout is "Home_Rec" and sets the recommend flag from the model. notifyData always
 * applies the text and leaves that flag alone. A blank title or summary drops the reference to its
 * TextView, so the later text and selection code skips it.
 */
package com.nornezo.cs.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nornezo.main.R;

import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.model.SpecialColumnModel;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import sta.util.StringUtils2;

/**
 * 普通电影 2*1
 */
public class MainHPageItem21 extends MainHPageItemBase {
    private ImageView firstImage;
    private ImageView cornerImage;
    private LinearLayout textBox;
    private TextView titleView;//可有可无的顶部标题
    private TextView summaryView;//可有可无的底部标题

    /**
     * Raw code from the model, and initData sets aliRecommend only when it is 1.
     */
    private int aliRecommendCode;
    private boolean aliRecommend;

    private HomeColumnModel data;
    private String layout;
    private String jsonUrl;
    private String summary;
    private String title;

    public boolean isAliRecommend() {
        return aliRecommend;
    }

    public void setAliRecommend(boolean aliRecommend) {
        this.aliRecommend = aliRecommend;
    }

    public MainHPageItem21(Context context) {
        super(context);
        initListeners(context);
    }

    private void initListeners(Context context) {
        LayoutInflater.from(context).inflate(R.layout.main_hpage_item_21, this);

        // Fixes the tile at d_206dp by d_270dp.
        int w = getResources().getDimensionPixelSize(R.dimen.d_206dp);
        int h = getResources().getDimensionPixelSize(R.dimen.d_270dp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        setLayoutParams(lp);

        firstImage = (ImageView) findViewById(R.id.cont_first_img);
        cornerImage = (ImageView) findViewById(R.id.corner_img);
        textBox = (LinearLayout) findViewById(R.id.text_box);
        titleView = (TextView) findViewById(cn.com.nornezo.main.R.id.title);
        summaryView = (TextView) findViewById(R.id.summary);
    }

    @Override
    protected void resetTitleStyle(boolean selected) {
        // The summary shows only while the tile is selected, and nothing happens once summaryView
        // has been dropped.
        if (null != summaryView) {
            if (selected) {
                summaryView.setVisibility(VISIBLE);
            } else {
                summaryView.setVisibility(GONE);
            }
        }
    }

    @Override
    public String getLayout() {
        return layout;
    }

    @Override
    public String getJsonUrl() {
        return jsonUrl;
    }

    @Override
    public int getRowspan() {
        // Spans two grid rows and one column.
        return 2;
    }

    @Override
    public int getColspan() {
        return 1;
    }

    @Override
    public boolean isFrontItem() {
        return false;
    }

    @Override
    public boolean isVideoItem() {
        return false;
    }

    @Override
    protected void sendStatistical() {

        if (data == null) {

        }
    }

    @Override
    public HomeColumnModel getData() {
        return data;
    }

    /**
     * Repeats initData's image and text steps without the "Home_Rec" check. It reads
     * aliRecommendCode but does not update aliRecommend.
     */
    public void notifyData(HomeColumnModel data) {
        this.data = data;

        if (null != data) {
            layout = this.data.getLayout();
            jsonUrl = this.data.getJsonUrl();
            aliRecommendCode = data.getAliRecommend();

            String firstUrl = null;
            if (data.getPicUrlList().size() > 0) {
                firstUrl = data.getPicUrlList().get(0).getBottomPic();
            }

            if (null != firstImage && !StringUtils2.isBlank(firstUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(firstUrl, firstImage);
            }

            String cornerUrl = data.getCornerIcon();
            if (null != cornerImage && !StringUtils2.isBlank(cornerUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(cornerUrl, cornerImage);
                cornerImage.setVisibility(VISIBLE);
            }

            summary = this.data.getSummary();
            title = this.data.getTitle();

            //如果设置的文字信息为空，直接置空标题和摘要控件
            if (StringUtils2.isBlank(summary) && StringUtils2.isBlank(title)) {
                // With both texts blank, both views are dropped and textBox keeps the visibility
                // it already had.
                titleView = null;
                summaryView = null;
            } else {
                textBox.setVisibility(VISIBLE);
            }

            //如果设置的标题信息为空，则置为null，否则使用
            if (null == titleView || StringUtils2.isBlank(title)) {
                // Dropping a reference is permanent for this instance, since the views are looked
                // up only in initListeners. For example, title "" with summary "x" drops titleView
                // and sets the summary.
                titleView = null;
            } else {
                titleView.setText(title);
            }

            //如果设置的摘要信息为空，则置为null，否则使用
            if (null == summaryView || StringUtils2.isBlank(summary)) {
                summaryView = null;
            } else {
                summaryView.setText(summary);
            }

            // Requests a redraw after the new image and text are applied.
            invalidate();
        }
    }

    @Override
    public void initData(HomeColumnModel data) {
        this.data = data;

        if (null != data) {
            layout = this.data.getLayout();
            jsonUrl = this.data.getJsonUrl();
            aliRecommendCode = data.getAliRecommend();

            String firstUrl = null;
            if (data.getPicUrlList().size() > 0) {
                firstUrl = data.getPicUrlList().get(0).getBottomPic();
            }

            if (null != firstImage && !StringUtils2.isBlank(firstUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(firstUrl, firstImage);
            }

            String cornerUrl = data.getCornerIcon();
            if (null != cornerImage && !StringUtils2.isBlank(cornerUrl)) {
                FrescoImageFetcherModule.getInstance().attachImage(cornerUrl, cornerImage);
                cornerImage.setVisibility(VISIBLE);
            }

            // getParentLayout must be non-null here, because equals is called on it.
            if (data.getParentLayout().equals("Home_Rec")) {
                summary = this.data.getSummary();
                title = this.data.getTitle();

                //如果设置的文字信息为空，直接置空标题和摘要控件
                if (StringUtils2.isBlank(summary) && StringUtils2.isBlank(title)) {
                    titleView = null;
                    summaryView = null;
                } else {
                    textBox.setVisibility(VISIBLE);
                }

                //如果设置的标题信息为空，则置为null，否则使用
                if (null == titleView || StringUtils2.isBlank(title)) {
                    titleView = null;
                } else {
                    titleView.setText(title);
                }

                //如果设置的摘要信息为空，则置为null，否则使用
                if (null == summaryView || StringUtils2.isBlank(summary)) {
                    summaryView = null;
                } else {
                    summaryView.setText(summary);
                }
            }

            // Only code 1 marks the tile as an ali recommend item, and any other value clears the
            // flag.
            if (aliRecommendCode == 1) {
                setAliRecommend(true);
            } else {
                setAliRecommend(false);
            }
        }
    }

    @Override
    public boolean isAliRecItem() {
        // Reports the flag set by initData, which isAliRecommend also returns.
        return aliRecommend;
    }

    @Override
    public void notifyPlay(boolean play) {

    }
}
