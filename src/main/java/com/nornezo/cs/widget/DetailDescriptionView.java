/*
 * Fills a detail panel for an on-demand program and manages focus and key handling among its
 * buttons. setData copies the program's title, year, score, people, description and tag labels
 * into the inflated child views. It then either fetches a weibo feed from the program's weibo URL
 * and rotates through its posts, or shows a marketing image. Rotation runs on the view's Handler:
 * a loaded model posts a runnable that shows one post and reposts itself every 9 seconds, until
 * stopAutoUpdateWeibo runs or a later setData without a URL removes it. Clicks and focus changes
 * on the action targets are passed by view id to one OnItemListener, and onKey redirects some
 * D-pad moves between the description and the button group.
 */
package com.nornezo.cs.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.BuilderTypeManager.BuilderTypeManager;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornezo.cs.model.DemandProgram;
import com.nornezo.cs.model.WeiboInteractModel;
import com.nornezo.cs.utils.JsonUtil;
import com.nornezo.cs.utils.UserUtils;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;
import com.nornezo.module.datafetch.DataFetchListener;
import com.nornezo.module.datafetch.DataFetchModule;
import sta.util.PreferenceHelper;
import com.nornezo.widgets.extendSystemWidgets.WeiboTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The view is its own click, focus and key listener, so every handled child reports into the same
 * three methods, which branch on the view id.
 */
public class DetailDescriptionView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {

    private TextView titleView, yearView, scoreView, directorView, actorView, descriptionView;
    private TextView payPriceView, payMonthView, userCenterTextView, userNameView,
            paidLabelView, label4kView, label1080pView, typeLabelView, vipInfoView;
    private RelativeLayout weiboFocusLayout;
    private LinearLayout userCenterLayout, favoriteLayout, buttonGroupLayout;
    private WeiboTextView weiboTextView;
    private SimpleDraweeView userIconView, marketingImageView;
    private FrameLayout marketingLayout;

    private OnItemListener onItemListener;

    private DemandProgram demandProgram;
    private WeiboInteractModel weiboInteractModel;
    /**
     * Taken from getHandler() in startAutoUpdateWeibo, so it stays null until the first weibo feed
     * has loaded.
     */
    private Handler handler;
    private Runnable autoUpdateRunnable;
    /**
     * Index of the post the next showNextWeibo call displays; it wraps to 0 after the last item of
     * the list.
     */
    private int weiboIndex = 0;
    /**
     * Created on the first long-description click and reused for later ones.
     */
    private Dialog fullscreenDialog;
    /**
     * Taken from the first model that reaches showNextWeibo and kept from then on.
     */
    private HashMap<String, String> emotions;

    public DetailDescriptionView(Context context) {
        super(context);
        initViews(context);
    }

    public DetailDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DetailDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as the root, so the findViewById lookups below search the
        // inflated children. FOCUS_BEFORE_DESCENDANTS lets the panel take focus first;
        // onFocusChange then hands that focus to the first visible button.
        LayoutInflater.from(context).inflate(R.layout.detail_description_view, this);
        setFocusable(true);
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        setOnFocusChangeListener(this);

        weiboFocusLayout = (RelativeLayout) findViewById(R.id.weibofocuslayout);
        titleView = (TextView) findViewById(R.id.txtTitle);
        yearView = (TextView) findViewById(R.id.txtYear);
        scoreView = (TextView) findViewById(R.id.txtScore);
        directorView = (TextView) findViewById(R.id.detail_player_director);
        actorView = (TextView) findViewById(R.id.detail_player_actor);
        descriptionView = (TextView) findViewById(R.id.detail_description);

        payPriceView = (TextView) findViewById(R.id.detail_pay_price);
        userCenterTextView = (TextView) findViewById(R.id.detail_tv_usercenter);
        userCenterLayout = (LinearLayout) findViewById(R.id.detail_usercenter);
        favoriteLayout = (LinearLayout) findViewById(R.id.detail_favorite);
        payMonthView = (TextView) findViewById(R.id.detail_pay_month);
        weiboTextView = (WeiboTextView) findViewById(R.id.txtWeibo);
        userNameView = (TextView) findViewById(R.id.txtUserName);
        userIconView = (SimpleDraweeView) findViewById(R.id.imgUserIcon);
        buttonGroupLayout = (LinearLayout) findViewById(R.id.btnGroup);
        marketingImageView = (SimpleDraweeView) findViewById(R.id.iv_marketing);
        marketingLayout = (FrameLayout) findViewById(R.id.layout_marketing);
        paidLabelView = (TextView) findViewById(R.id.descrip_tv_label_paid);
        label4kView = (TextView) findViewById(R.id.descrip_tv_label_4k);
        label1080pView = (TextView) findViewById(R.id.descrip_tv_label_1080p);
        typeLabelView = (TextView) findViewById(R.id.descrip_tv_label_type);
        vipInfoView = (TextView) findViewById(R.id.descrip_tv_vip_info);

        // Must run after the lookups above, because it dereferences every field it binds.
        bindListeners();
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        // Each of the six action targets gets all three listeners, so the OnItemListener hears
        // both its clicks and its focus changes and onKey can redirect D-pad moves from it.
        payPriceView.setOnClickListener(this);
        payPriceView.setOnFocusChangeListener(this);
        payPriceView.setOnKeyListener(this);

        userCenterLayout.setOnClickListener(this);
        userCenterLayout.setOnFocusChangeListener(this);
        userCenterLayout.setOnKeyListener(this);

        favoriteLayout.setOnClickListener(this);
        favoriteLayout.setOnFocusChangeListener(this);
        favoriteLayout.setOnKeyListener(this);

        payMonthView.setOnClickListener(this);
        payMonthView.setOnFocusChangeListener(this);
        payMonthView.setOnKeyListener(this);

        weiboFocusLayout.setOnClickListener(this);
        weiboFocusLayout.setOnFocusChangeListener(this);
        weiboFocusLayout.setOnKeyListener(this);

        marketingLayout.setOnClickListener(this);
        marketingLayout.setOnFocusChangeListener(this);
        marketingLayout.setOnKeyListener(this);
    }

    public void setData(final DemandProgram demandProgram) {
        // Null input is ignored and the previous content stays. Later, empty fields are skipped
        // rather than cleared.
        if(demandProgram == null) {
            return;
        }
        this.demandProgram = demandProgram;
        updateUserCenterButton();

        // Records whether any label is shown before the type text, so buildKeywordText knows
        // whether to start with a separator.
        boolean hasShowLabel = false;
        // A value of 0 shows the paid label; any other value hides it.
        if(demandProgram.getIsFree() == 0) {
            paidLabelView.setVisibility(VISIBLE);
            hasShowLabel = true;
        } else {
            paidLabelView.setVisibility(GONE);
        }
        // The map keys are compared as bandwidths: 6,000,000 to 9,000,000 inclusive shows the 4K
        // label, and 1,300,000 to 3,000,000 the 1080p label. A key of 2,500,000 shows only 1080p,
        // and 4,000,000 shows neither.
        Set<Long>  playInfoSet = demandProgram.getPlayinfoList().keySet();
        for(Long bandwidth : playInfoSet) {
            if (6 * 1000 * 1000 <= bandwidth && bandwidth <= 9 * 1000 * 1000) {
                label4kView.setVisibility(VISIBLE);
                hasShowLabel = true;
            }
            if(1300 * 1000 <= bandwidth && bandwidth <= 3 * 1000 * 1000) {
                label1080pView.setVisibility(VISIBLE);
                hasShowLabel = true;
            }
        }

        if (!TextUtils.isEmpty(demandProgram.getPoints())) {
            scoreView.setText("评分" + demandProgram.getPoints());
            hasShowLabel = true;
        } else {
            scoreView.setVisibility(GONE);
        }

        if(!TextUtils.isEmpty(demandProgram.getKeywords())) {
            typeLabelView.setText(buildKeywordText(demandProgram.getKeywords(), hasShowLabel));
        }
        if (!TextUtils.isEmpty(demandProgram.getTitle())) {
            titleView.setText(demandProgram.getTitle());
            // A TextView with marquee ellipsizing only scrolls while selected, so this lets a long
            // title scroll.
            titleView.setSelected(true);
        }
        if(!TextUtils.isEmpty(demandProgram.getYear())) {
            yearView.setText("(" + demandProgram.getYear() + ")");
        }
        if (!TextUtils.isEmpty(demandProgram.getDirector())) {
            directorView.setText("导演：" + demandProgram.getDirector());
        }
        if (!TextUtils.isEmpty(demandProgram.getActor())) {
            actorView.setText("主演：" + demandProgram.getActor());
        }
        if (!TextUtils.isEmpty(demandProgram.getDescription())) {
            descriptionView.setText("简介：" + demandProgram.getDescription());
            // Only descriptions longer than 66 characters become focusable. That focusability is
            // what onKey checks before moving focus up to the description, and clicking it opens
            // the full text in a dialog.
            if (demandProgram.getDescription().length() > 66) {
                descriptionView.setFocusable(true);
                descriptionView.setOnKeyListener(this);
                descriptionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDescriptionDialog(demandProgram.getTitle(), demandProgram.getDescription());
                    }
                });
            }
        }
        String url = demandProgram.getWeiboUrl();
        // With no weibo URL, the weibo area is hidden and any rotation left from a previous
        // program is cancelled. The marketing image is shown only when the push detail has a
        // non-empty picture URL.
        if (TextUtils.isEmpty(url)) {
            weiboInteractModel = null;
            weiboFocusLayout.setVisibility(View.GONE);
            if(handler != null && autoUpdateRunnable != null) {
                handler.removeCallbacks(autoUpdateRunnable);
            }
            if (demandProgram.getPushDetail() != null && !demandProgram.getPushDetail().getPicUrl().equals("")) {
                DemandProgram.PushBean pushBean = demandProgram.getPushDetail();
                String marketingUrl = pushBean.getPicUrl();
                marketingLayout.setVisibility(View.VISIBLE);
                // Pointing right focus at itself keeps focus on the marketing image when D-pad
                // right is pressed.
                marketingLayout.setNextFocusRightId(R.id.layout_marketing);
                if (!TextUtils.isEmpty(marketingUrl)) {
                    FrescoImageFetcherModule.getInstance().attachImage(marketingUrl, marketingImageView);
                }
            } else {
                marketingLayout.setVisibility(GONE);
            }
        } else {
            // The weibo area keeps its current visibility until showNextWeibo displays the first
            // post.
            loadWeiboInteract(url);
        }
    }

    /**
     * Splits on tab, full-width comma, full-width semicolon, comma, period, space or semicolon,
     * drops empty pieces, and joins at most four pieces with '/'. A leading '/' is added when
     * another label is already visible. For example, "action, comedy;drama" splits into "action",
     * "", "comedy", "drama" and becomes "action/comedy/drama", or "/action/comedy/drama" when
     * hasShowLabel is true.
     */
    private String buildKeywordText(String keyword, boolean hasShowLabel) {
        if(TextUtils.isEmpty(keyword)) {
            return "";
        }
        String splitStr = "\t|，|；|,|\\.| |;";
        String[] types = Pattern.compile(splitStr).split(keyword);
        if(types != null && types.length != 0) {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            for(String str : types) {
                if(!TextUtils.isEmpty(str)) {
                    if(count != 0 || hasShowLabel) {
                        sb.append("/");
                    }
                    sb.append(str);
                    count++;
                }
                // Only non-empty pieces raise the count, so empty pieces never use up one of the
                // four slots.
                if(count == 4) {
                    break;
                }
            }
            return sb.toString();
        }
        return "";
    }

    private void loadWeiboInteract(String url) {
        DataFetchModule.getInstance().fetchJsonGet(url, new DataFetchListener.JsonListener() {
            @Override
            public void onJsonGet(int statusCode, String errmsg, JSONObject json) {
                // A response is accepted only while no model is held, so once a feed is loaded
                // later responses are dropped until setData without a URL clears it. A null json
                // leaves everything unchanged.
                if (json != null && weiboInteractModel == null) {
                    weiboInteractModel = JsonUtil.fromJson(json.toString(), WeiboInteractModel.class);
                    weiboIndex = 0;
                    // The first post then appears about one second later, when the runnable first
                    // runs.
                    startAutoUpdateWeibo();
                }
            }
        });
    }

    private void showNextWeibo() {
        // Does nothing when no model is loaded or its post list is empty, so the rotation keeps
        // reposting without changing the view.
        if (weiboInteractModel == null || weiboInteractModel.getData().getWeibos().getList().size() == 0) {
            return;
        }
        // The area is revealed only when it is hidden and the channel id from BuilderTypeManager
        // differs from the fixed id compared here. For that channel the posts still update, but
        // the area keeps its visibility.
        if((weiboFocusLayout.getVisibility() == INVISIBLE || weiboFocusLayout.getVisibility() == GONE) && !TextUtils.equals(BuilderTypeManager.getInstance().getChannelId(), "030143003")) {
            weiboFocusLayout.setVisibility(VISIBLE);
        }
        List<WeiboInteractModel.DataBean.WeibosBean.ListBean> list = weiboInteractModel.getData().getWeibos().getList();
        if (emotions == null) {
            emotions = weiboInteractModel.getData().getEmotions();
        }
        if (userNameView != null) {
            userNameView.setText(list.get(weiboIndex).getNickname());
        }

        if (weiboTextView != null) {
            try {
                weiboTextView.setWeiboText(getContext(), list.get(weiboIndex).getContent(), emotions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userIconView != null) {

            FrescoImageFetcherModule.setRouteDisplayImager(userIconView, list.get(weiboIndex).getProfileLargeUrl());
        }
        // Advances with wrap-around, so with three posts the index runs 0, 1, 2, 0.
        if (weiboIndex < list.size() - 1)
            weiboIndex++;
        else {
            weiboIndex = 0;
        }
    }

    private void startAutoUpdateWeibo() {
        // The runnable is created once and reused, so removeCallbacks with this same object
        // cancels every pending post of it. Each run shows a post and reposts itself after 9000
        // ms.
        if(autoUpdateRunnable == null) {
            autoUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    showNextWeibo();
                    handler.postDelayed(this, 9000);
                }
            };
        }
        if(handler == null) {
            handler = getHandler();
        }
        handler.postDelayed(autoUpdateRunnable, 1000);
    }

    public void stopAutoUpdateWeibo() {
        // Does nothing before the first feed has loaded, because handler and the runnable are
        // still null then.
        if(handler != null && autoUpdateRunnable != null) {
            handler.removeCallbacks(autoUpdateRunnable);
        }
    }

    private void showDescriptionDialog(@NonNull String title, @NonNull String description) {
        Activity activity = ((Activity) getContext());
        // Returns without showing anything while the hosting activity is finishing.
        if(activity.isFinishing()) {
            return;
        }
        if(fullscreenDialog == null) {
            fullscreenDialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
        }
        // The content view is set again on every call, so the title and description views are
        // looked up fresh in the reused dialog each time.
        fullscreenDialog.setContentView(R.layout.layout_description);
        TextView txtTitle = (TextView) fullscreenDialog.getWindow().getDecorView().findViewById(cn.com.nornezo.main.R.id.title);
        txtTitle.setText(title);
        TextView txtDescription = (TextView) fullscreenDialog.getWindow().getDecorView().findViewById(R.id.description);
        txtDescription.setText("简介：" + description);

        fullscreenDialog.show();
    }

    public void showFreeUI() {
        // Each visible pay button is hidden and focus is moved back into the button group. The
        // user center button is always left visible.
        if (payPriceView.getVisibility() == View.VISIBLE) {
            payPriceView.setVisibility(View.GONE);
            focusFirstVisibleButton();
        }
        if (payMonthView.getVisibility() == View.VISIBLE) {
            payMonthView.setVisibility(View.GONE);
            focusFirstVisibleButton();
        }

        userCenterLayout.setVisibility(VISIBLE);
    }

    public void showSinglePayUI() {
        payPriceView.setVisibility(View.VISIBLE);
        payMonthView.setVisibility(View.GONE);
        userCenterLayout.setVisibility(View.VISIBLE);
        // Reads the price from demandProgram, so setData must already have run. A price of 5 shows
        // "5元" and "购买本片" on two lines.
        payPriceView.setText(demandProgram.getPriceInfo().mPrice + "元\n购买本片");
    }

    private void updateUserCenterButton() {
        // A user counts as logged in by the head icon URL stored under "headUrl" in the
        // "usercenter" preferences. Only a logged-in VIP gets "续订优惠"; every other case gets
        // "开通VIP".
        String headIconUrl = PreferenceHelper.getString(getContext(), "usercenter", "headUrl");
        boolean isUserLoaded = UserUtils.isUserLoaded(headIconUrl);
        if (isUserLoaded) {
            if (UserUtils.checkIsVipBoolen()) {
                userCenterTextView.setText("续订优惠");
            } else {
                userCenterTextView.setText("开通VIP");
            }
        } else {
            userCenterTextView.setText("开通VIP");
        }
    }

    public void showVipInfo(String vipInfo) {
        int[] location = new int[2];
        // Centers the popup above the user center button: x is buttonX + width/2 - popupWidth/2,
        // and y is buttonY - popupHeight. For example, a button at x 600 with width 200 and a
        // popup of width 300 gives x 550. The popup is dismissed after 3 seconds.
        userCenterLayout.getLocationOnScreen(location);
        final VipInfoPopWindow popWindow = new VipInfoPopWindow(getContext(), vipInfo);
        popWindow.showAtLocation(userCenterLayout, Gravity.NO_GRAVITY,
                location[0] + userCenterLayout.getWidth() / 2  - popWindow.getPopupWidth() / 2,
                location[1] - popWindow.getPopupHeight());

        userCenterLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                popWindow.dismiss();
            }
        }, 3000);
    }

    public void setVipInfo(String vipInfo) {
        // Does nothing for empty text. The new RelativeLayout.LayoutParams place the label above
        // btnGroup, so its parent is expected to be a RelativeLayout. The label hides itself again
        // after 5 seconds.
        if (vipInfoView == null || TextUtils.isEmpty(vipInfo)) {
            return;
        }
        vipInfoView.setText(vipInfo.trim());

        int[] location = new int[2];
        userCenterLayout.getLocationOnScreen(location);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.btnGroup);
        // A button whose left edge is past 50 px gets a right-aligned label with a right-pointing
        // background. Otherwise the label is left-aligned at the button's left edge, with the left
        // background and padding.
        if (userCenterLayout.getLeft() > 50) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Distance from the button's screen x to the screen's right edge. With a 1920 px
            // screen, a button at x 1500 that is 160 px wide, and 200 px of text, the margin is
            // 420 - 100 - 80 = 240 px, minus 40 dp converted to pixels.
            int rightMargin = getResources().getDisplayMetrics().widthPixels - location[0];
            Paint p=new Paint();
            // Measuring with the label's own text size makes the margin follow the real rendered
            // width of the text.
            p.setTextSize(vipInfoView.getTextSize());
            float textLength = p.measureText(vipInfo);
            layoutParams.rightMargin = (int)(rightMargin - textLength / 2 - userCenterLayout.getWidth() / 2) - AppUtil.dip2px(getContext(), 40);
            vipInfoView.setBackgroundResource(R.drawable.descrip_vipinfo_bg);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = userCenterLayout.getLeft();
            vipInfoView.setBackgroundResource(R.drawable.descrip_vipinfo_left_bg);
            int margin = (int) getResources().getDimension(cn.com.nornezo.main.R.dimen.d_8dp);
            vipInfoView.setPadding(margin, 0, margin, margin);
            vipInfoView.setGravity(Gravity.CENTER);
        }

        vipInfoView.setLayoutParams(layoutParams);
        vipInfoView.setVisibility(View.VISIBLE);
        userCenterLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                vipInfoView.setVisibility(GONE);
            }
        }, 5000);
    }

    public void setTxtUserCenter(String txt) {
        userCenterTextView.setText(txt);
    }

    public void showFeiHuVipUI() {
        payMonthView.setVisibility(View.VISIBLE);
        payPriceView.setVisibility(View.GONE);
        // For asset source 91, focus goes to the monthly pay button and the user center button is
        // hidden. In every case, focusFirstVisibleButton then runs.
        if (demandProgram != null && demandProgram.getAssetFrom() == 91) {
            payMonthView.requestFocus();
            userCenterLayout.setVisibility(GONE);
        }
        focusFirstVisibleButton();
    }

    private void focusFirstVisibleButton() {
        // When the group already holds focus, focus is requested again on its focused child,
        // falling back to the child at index 0. When the group does not hold focus, the child at
        // index 0 gets focus if it exists.
        if (buttonGroupLayout.hasFocus()) {
            if(buttonGroupLayout.getFocusedChild() != null) {
                buttonGroupLayout.getFocusedChild().requestFocus();
            } else {
                buttonGroupLayout.getChildAt(0).requestFocus();
            }
        } else {
            if (buttonGroupLayout != null && buttonGroupLayout.getChildAt(0) != null) {
                buttonGroupLayout.getChildAt(0).requestFocus();
            }
        }
    }

    public void updateFavoriteUi(boolean isFavorite) {
        // The favorite button's selected state follows isFavorite; nothing happens while the
        // layout is missing.
        if(isFavorite) {
            if(favoriteLayout != null) {
                favoriteLayout.setSelected(true);
            }
        } else {
            if(favoriteLayout != null) {
                favoriteLayout.setSelected(false);
            }
        }
    }

    public void addOnItemListener(OnItemListener onItemListener) {
        // Only one listener is kept; a second call replaces the first.
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        /**
         * The id passed is the view id of the child that fired, or of this panel when the panel
         * itself gains or loses focus.
         */
        void onClick(int id, View focusView);
        void onFocusChange(int id, View focusView, boolean hasFocus);
    }

    @Override
    public void onClick(View v) {
        if(onItemListener != null) {
            if(v != null) {
                onItemListener.onClick(v.getId(), v);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the panel itself gains focus, focus moves to the first visible child of the button
        // group. The listener is still told about the panel's own focus change afterwards.
        if(v instanceof  DetailDescriptionView) {
            if (hasFocus) {
                int childCount = buttonGroupLayout.getChildCount();
                for (int i = 0; i< childCount; i++) {
                    if (buttonGroupLayout.getChildAt(i).getVisibility() == VISIBLE) {
                        buttonGroupLayout.getChildAt(i).requestFocus();
                        break;
                    }
                }
            }
        }
        if(onItemListener != null) {
            if(v != null) {
                onItemListener.onFocusChange(v.getId(), v, hasFocus);
            }
        }
    }
    boolean enabled = true;


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are handled. Returning true consumes the key, so Android's default
        // focus search does not run for it.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // D-pad up moves from any action button to the description only when setData has
                // made the description focusable.
                if(descriptionView.isFocusable()) {
                    if (v.getId() == R.id.detail_pay_price
                            || v.getId() == R.id.weibofocuslayout
                            || v.getId() == R.id.detail_pay_month
                            || v.getId() == R.id.detail_usercenter
                            || v.getId() == R.id.detail_favorite) {
                        descriptionView.requestFocus();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // D-pad down from the description goes to the first visible button. When no button
                // is visible, the key falls through to the default handling.
                if (v.getId() == R.id.detail_description) {
                    int count = buttonGroupLayout.getChildCount();
                    for (int i = 0; i< count; i++) {
                        if (buttonGroupLayout.getChildAt(i).getVisibility() == VISIBLE) {
                            buttonGroupLayout.getChildAt(i).requestFocus();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // D-pad right is consumed on the weibo area, the description and the marketing
                    // image, so focus stays where it is.
                    if (v.getId() == R.id.weibofocuslayout || v.getId() == R.id.detail_description) {
                        return true;
                    } else if(v.getId() == R.id.detail_favorite) {
                        // Nothing to the right of the favorite button: swallow the key
                        if(weiboFocusLayout.getVisibility() != View.VISIBLE && marketingLayout.getVisibility() != View.VISIBLE) {
                            return true;
                        }
                    } else if (v.getId() == R.id.layout_marketing) {
                        return true;
                    } else if (v.getId() == R.id.weibofocuslayout) {
                        return true;
                    }
                break;
            default:
                break;
        }

        return false;
    }

}
