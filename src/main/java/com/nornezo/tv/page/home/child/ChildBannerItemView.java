/*
 * A focusable children's banner tile that shows either a play-history record or a configured
 * asset. setData picks its branch by the argument's runtime type. A DBHistory fills the image and
 * a name-and-progress caption and shows the corner. An AssetsDataModel hides the corner and shows
 * its title and picture. Both branches store the target in assetsDataModel and install a click
 * listener that records a statistics event and sets TVApp.baseUrl. User_KidSetting opens the
 * children lock dialog, and every other layout opens through IntentMap. An argument of any other
 * type leaves the view unchanged.
 */
package com.nornezo.tv.page.home.child;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.w.router.compat.IntentMap;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.statistics.comm.StatisticsCommon;
import com.nornezo.tv.R;
import com.nornezo.tv.TVApp;
import com.nornezo.tv.lib.BaseConstraintLayout;
import com.nornezo.tv.lib.FocusMarqueeTextView;
import com.nornezo.tv.model.DBHistory;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenAlarm;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenLockDialog;
import com.nornezo.tv.page.home.child.childrenlockandalarm.ChildrenLockListener;
import com.nornezo.tv.page.home.model.AssetsDataModel;
import com.nornezo.tv.util.AnimationUtils2;
import com.nornezo.tv.util.GlideImageHelper;
import com.nornezo.tv.util.MathCaptchaGenerator;

public class ChildBannerItemView extends BaseConstraintLayout {

    @BindView(R.id.child_mode_banner_history_imageview)
    ImageView childModeBannerHistoryImageview;
    @BindView(R.id.shape_child_mode_history_text)
    FocusMarqueeTextView shapeChildModeHistoryText;
    @BindView(R.id.corner)
    TextView corner;
    /**
     * Built on the first User_KidSetting click and reused afterwards, getting a new problem before
     * each later show.
     */
    private ChildrenLockDialog childrenLockDialog;
    /**
     * A new alarm dialog is created on every unlock.
     */
    private ChildrenAlarm childrenAlarm;
    private Context mContext;

    /**
     * History records write their layout and url into a new instance held here. An AssetsDataModel argument
     * replaces it with the passed object.
     */
    private AssetsDataModel assetsDataModel = new AssetsDataModel();

    public ChildBannerItemView(Context context) {
        super(context);
        init(context);
    }

    public ChildBannerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChildBannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        // The tile itself takes focus and clicks. Clipping is turned off so content drawn past the
        // tile's bounds is not cut.
        this.setClickable(true);
        this.setFocusable(true);
        this.setClipChildren(false);
        this.setClipToPadding(false);

        LayoutInflater.from(context).inflate(R.layout.child_mode_banner_history, this, true);
        ButterKnife.bind(this);
    }

    public void setData(Object o, String position) {
        if (o instanceof DBHistory) {
            DBHistory item = (DBHistory) o;
            GlideImageHelper.loadUrlRoundedImage(item.programPicH, childModeBannerHistoryImageview);
            StringBuilder builder = new StringBuilder();
            builder.append(item.programName + " | ");
            // Progress percent: lastPlayTime 1500 of duration 6000 gives 150000 / 6000 = 25. The
            // product is a long, so large times cannot overflow an int before the division.
            // Results below 1 are raised to 1, and a duration of zero or less keeps the default of
            // 1.
            int rate = 1;
            if (item.duration > 0) {
                rate = (int) (item.lastPlayTime * 100L / item.duration);

                if (rate < 1) {
                    rate = 1;
                }
            }
            // A non-zero curSeries adds the episode, so series 3 at 25% reads "观看至第3集 25%".
            // Otherwise only the percent follows the name.
            if (item.curSeries != 0){
                builder.append("观看至第" + item.curSeries + "集 " + rate + "%");
            }else {
                builder.append("观看至 " + rate + "%");
            }
            shapeChildModeHistoryText.setText(builder);

            // Each branch sets the corner's visibility, so the latest setData call decides whether
            // the corner shows.
            if (corner.getVisibility() != VISIBLE) {
                corner.setVisibility(VISIBLE);
            }
            // A fresh model replaces the earlier one, so the click target carries only this
            // record's layout code and detail url.
            assetsDataModel = new AssetsDataModel();
            assetsDataModel.setLayout(item.layoutCode);
            assetsDataModel.setJsonUrl(item.detailUrl);
            setOnClickListener(this, assetsDataModel, position);
        } else if (o instanceof AssetsDataModel) {
            boolean visibleFlag = false;
            assetsDataModel = (AssetsDataModel) o;
            // History_Child, Favorite_Child and User_KidSetting hide the caption. The title is
            // still written into it first.
            switch (assetsDataModel.getLayout()) {
                case "History_Child":
                case "Favorite_Child":
                case "User_KidSetting":
                    visibleFlag = true;
                    break;
                default:
                    break;
            }
            corner.setVisibility(GONE);

            shapeChildModeHistoryText.setText(assetsDataModel.getTitle());
            if (visibleFlag) {
                shapeChildModeHistoryText.setVisibility(GONE);
            }

            GlideImageHelper.loadUrlRoundedImage(assetsDataModel.getPicUrl(), childModeBannerHistoryImageview);
            setOnClickListener(this, assetsDataModel, position);
        }

    }


    private void setFocuschangeListener(View childModeBannerHistoryItemView) {
        childModeBannerHistoryItemView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean gainFocus) {

                AnimationUtils2.animateScale(v, gainFocus, 1.12f,true);

                shapeChildModeHistoryText.changeFocused(gainFocus);
            }
        });
    }


    /**
     * The listener captures the model passed in this call, not the field, so each setData call
     * installs a listener for its own target.
     */
    private void setOnClickListener(View successAppItemView, AssetsDataModel assetsDataModel, String position) {
        successAppItemView.setOnClickListener(v -> {
            // Kid settings are opened only through the lock dialog in mode 1. The first show uses
            // the problem given to the constructor, and each later show gets a new one through
            // setOperations.
            if ("User_KidSetting".equals(assetsDataModel.getLayout())) {
                if (childrenLockDialog == null) {
                    initDialog();
                    childrenLockDialog.showDialog(1);
                } else {
                    childrenLockDialog.setOperations(MathCaptchaGenerator.generateProblem());
                    childrenLockDialog.showDialog(1);
                }
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,
                        StatisticsCommon.PAGE_NAME_FRONT_CHILD,
                        "Banner_" + position,
                        assetsDataModel.getTitle(), "");
                // Both branches record the same tag; position "2" becomes "Banner_2".
                TVApp.baseUrl = "Banner_" + position;
            } else {
                WasuStatistics.getInstance().click(StatisticsCommon.PAGE_TYPE_FRONT,
                        StatisticsCommon.PAGE_NAME_FRONT_CHILD,
                        "Banner_" + position,
                        assetsDataModel.getTitle(), "");
                TVApp.baseUrl = "Banner_" + position;
                IntentMap.startIntent(getContext(), null, assetsDataModel.getLayout(), assetsDataModel.getJsonUrl());
            }
        });
    }

    /**
     * Creates the lock dialog with a generated problem. On unlock it shows a new alarm dialog and,
     * if the lock dialog is still showing, dismisses it 200 ms later.
     */
    private void initDialog() {
        //初始化弹框，给弹框加上监听
        childrenLockDialog = new ChildrenLockDialog(mContext, MathCaptchaGenerator.generateProblem());
        childrenLockDialog.setChildrenLockListener(new ChildrenLockListener() {
            @Override
            public void onUnLock(int code) {
                childrenAlarm = new ChildrenAlarm(mContext);
                childrenAlarm.showDialog();
                if (childrenLockDialog.isShowing()) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            childrenLockDialog.dismiss();
                        }
                    }, 200);
                }
            }
        });
    }

}
