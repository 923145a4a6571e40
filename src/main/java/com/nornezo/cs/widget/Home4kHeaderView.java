/*
 * Builds a home-page header around a wheel of banner images; the selected wheel item drives a
 * description image, an SVGA animation and the host activity's background. Only the constructor
 * that takes a banner builds the wheel, and it also supplies the position and page name used for
 * click statistics. Focus entering the header frame is forwarded to the wheel item whose view id
 * equals the selected index, and each item reloads the assets when it gains focus. Key dispatch
 * adds a two-second guard, so a first left or right press on the wheel only shows a toast and a
 * shake.
 */
package com.nornezo.cs.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.com.nornezo.main.AppUtil;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.nornezo.cs.model.Home4kDataModel;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.utils.FocusAnimUtils;
import com.nornezo.cs.utils.PrintUtil;
import com.nornezo.cs.widget.wheelview.WheelHome4k;
import com.nornezo.statistics.WasuStatistics;
import com.nornezo.widgets.tools.AnimTools;

import java.net.MalformedURLException;
import java.net.URL;

public class Home4kHeaderView extends FrameLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private SimpleDraweeView descImage;
    private Context context;
    private WheelHome4k wheel;
    private Home4kDataModel.DataBean.BannerBean banner;
    private int wheelItemCount;
    /**
     * URL of the most recently requested animation, or null when the selected item has none; parse
     * callbacks compare their own URL against it.
     */
    String svgaUrl;
    SVGAImageView svgaView;

    public Home4kHeaderView(@NonNull Context context, Home4kDataModel.DataBean.BannerBean banner, int position, String pageName) {
        super(context);
        this.context = context;
        this.position = position;
        this.pageName = pageName;
        this.banner = banner;
        init();
    }

    public Home4kHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public Home4kHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.home_4k_header, this);
        FrameLayout topView = (FrameLayout) view.findViewById(R.id.fl_home_4k_header);
        topView.setOnFocusChangeListener(this);
        wheel = (WheelHome4k) view.findViewById(R.id.wheel_4k);
        descImage = (SimpleDraweeView) view.findViewById(R.id.sdv_4k_header);
        svgaView = (SVGAImageView) view.findViewById(R.id.svg_4k);
        // With no banner or left list, the wheel stays empty and no item listeners are attached.
        if (banner == null || banner.getLeft() == null || banner.getLeft().getList().size() == 0) {
            return;
        }
        initWheel();
    }

    @SuppressLint("ResourceType")
    public void initWheel() {
        wheelItemCount = banner.getLeft().getList().size();
        // Starts on the second item when there are at least two items, otherwise on the first.
        wheel.setSelected(Math.min(1, wheelItemCount - 1));
        wheel.setNextFocusUpId(R.id.label_area_tabbar);
        for (int i = 0; i < wheelItemCount; i++) {
            SimpleDraweeView iv = new SimpleDraweeView(context);
            // The index doubles as the view id, which is how onFocusChange finds the selected item
            // with findViewById.
            iv.setId(i);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.d_209dp));
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.d_179dp);
            // Items are stacked with a d_179dp step but are d_209dp tall, so neighbours overlap;
            // item 2, for instance, starts at 358dp. The focus listener brings the focused item to
            // the front so that it draws over the overlap.
            layoutParams.topMargin *= i;
            iv.setLayoutParams(layoutParams);
            iv.setFocusable(true);
            // View.setBackground exists only from API 16, so on older devices the items get no
            // background.
            if (Build.VERSION.SDK_INT >= 16) {
                iv.setBackground(getResources().getDrawable(R.drawable.common_bg_shadow_history));
            }
            iv.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.bringToFront();
                    FocusAnimUtils.animItem(v, hasFocus, 1.1f);
                    if (hasFocus) {
                        changeAssets();
                    }
                }
            });
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is read through the wheel's selected index rather than through
                    // the clicked view's id.
                    IntentMap.startIntent(context, null, banner.getLeft().getList().get(wheel.getSelected()).getLayout(), banner.getLeft().getList().get(wheel.getSelected()).getJsonUrl(), null);

                    // The entry label and the statistics use the one-based index, so selected
                    // index 0 gives pageName_1_1 and banner_1_1.
                    AppUtil.playEnter = pageName + "_1_" + (wheel.getSelected() + 1);

                    WasuStatistics.getInstance().homeItemClick(position, pageName, "banner_1_" + (wheel.getSelected() + 1), "", banner.getLeft().getList().get(wheel.getSelected()).getTitle());
                }
            });
            Uri uri = Uri.parse(banner.getLeft().getList().get(i).getPicUrl());
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build(); // returns a DraweeController
            iv.setController(controller);
            // Left and right both point at the item itself, so horizontal moves keep focus on it.
            iv.setNextFocusLeftId(i);
            iv.setNextFocusRightId(i);
            if (i == 0) {
                iv.setNextFocusUpId(R.id.label_area_tabbar);
            }
            wheel.addView(iv);
        }
        wheel.setItemCount(wheelItemCount);
    }

    public void changeAssets() {
        initSdv();
        initSVGA();
        // The cast requires the context to be ActivityMain; the background changes only when the
        // selected item has a background URL, and otherwise the previous background stays.
        if (banner.getLeft().getList().get(wheel.getSelected()).getBgPicUrl() != null) {
            ((ActivityMain) context).setBackGround(banner.getLeft().getList().get(wheel.getSelected()).getBgPicUrl());
        }

    }

    public void initSdv() {
        if (banner.getLeft().getList().get(wheel.getSelected()).getDescPicUrl() == null) {
            return;
        }
        Uri uri = Uri.parse(banner.getLeft().getList().get(wheel.getSelected()).getDescPicUrl());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build(); // returns a DraweeController
        descImage.setController(controller);
    }

    public void initSVGA() {
        // Hidden first, so the previous item's animation is not shown while the new one loads or
        // when the new item has none.
        svgaView.setVisibility(INVISIBLE);
        if (banner.getLeft().getList().get(wheel.getSelected()).getSvgaUrl() == null) {
            svgaUrl = null;
            return;
        }

        SVGAParser parser = new SVGAParser(context);
        SvgaCallback svgaCallback = new SvgaCallback() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                super.onComplete(videoItem);
                // only show the result if it still belongs to the current selection
                if (getUrl().equals(svgaUrl)) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    svgaView.setImageDrawable(drawable);
                    svgaView.setVisibility(VISIBLE);
                    svgaView.startAnimation();
                }
            }
        };
        // Recorded before parsing, so that by the time the callback fires a newer selection will
        // have replaced this value and the stale result is dropped.
        svgaUrl = banner.getLeft().getList().get(wheel.getSelected()).getSvgaUrl();
        svgaCallback.setUrl(svgaUrl);

        try {
            parser.parse(new URL(svgaUrl), svgaCallback);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void setBgDefault() {
        // Resets the background and hides the animation only while focus is outside the wheel.
        if (!wheel.hasFocus()) {
            ((ActivityMain) context).setBackGround("");
            svgaView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both the wheel and the header frame pass incoming focus to the selected item, so
        // entering the header always lands on the current wheel position.
        switch (v.getId()) {
            case R.id.wheel_4k:
                if (hasFocus) {
                    wheel.findViewById(wheel.getSelected()).requestFocus();
                }
                break;
            case R.id.fl_home_4k_header:
                if (hasFocus) {
                    wheel.findViewById(wheel.getSelected()).requestFocus();
                }
                break;
        }
    }

    /**
     * True only when the globally visible rectangle is at least as large as the measured size,
     * meaning the whole header is on screen.
     */
    public boolean isCover() {
        boolean rtn;
        Rect rect = new Rect();
        rtn = getGlobalVisibleRect(rect) && rect.width() >= getMeasuredWidth() && rect.height() >= getMeasuredHeight();
        return rtn;
    }

    private int position;
    private String pageName;

    /**
     * Times of the last guarded left and right presses; zero means the next press in that
     * direction is guarded again.
     */
    private long leftPressTime;
    private long rightPressTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    rightPressTime = 0;
                    if (wheel.hasFocus()) {
                        long time = System.currentTimeMillis();
                        // A first press, or one more than 2000 ms after the last guarded press, is
                        // consumed with a toast and a shake; a second press within 2000 ms falls
                        // through to normal dispatch. Pressing right clears this timestamp, so
                        // alternating directions always hits the guard.
                        if (time - leftPressTime > 2000) {
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_lastpage));
                            leftPressTime = time;
                            wheel.startAnimation(AnimTools.shakeLeft2Right());
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    leftPressTime = 0;
                    if (wheel.hasFocus()) {
                        long time = System.currentTimeMillis();
                        if (time - rightPressTime > 2000) {
                            wheel.startAnimation(AnimTools.shakeLeft2Right());
                            PrintUtil.shakeToastShort(context.getResources().getString(R.string.shake_msg_to_nextpage));

                            rightPressTime = time;
                            return true;
                        } else {
                            PrintUtil.resetFlag();
                        }
                    }
                    break;
                default:
                    // Any other key clears both timestamps, so the next left or right press is
                    // guarded again.
                    leftPressTime = 0;
                    rightPressTime = 0;
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Completion base that carries the URL it was created for; its default completion and error
     * handlers do nothing, so a failed parse leaves the animation hidden.
     */
    class SvgaCallback implements SVGAParser.ParseCompletion {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public void onComplete(SVGAVideoEntity videoItem) {

        }

        @Override
        public void onError() {

        }
    }
}
