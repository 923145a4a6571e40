/*
 * A focusable, clickable home tab that shows its trimmed name as text until three images are
 * loaded. initTabItem sets the text and starts three image loads through GlideImageLoader. Each
 * load callback stores its drawable and calls checkAndSetDrawable, which swaps the text for a
 * state-list image only once all three are present. clearGlideLoad clears the image view's load
 * while the hosting Activity is neither finishing nor destroyed.
 */
package com.nornezo.tv.page.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.page.home.model.HomeTabModel;

import sta.util.StringUtils2;

public class MainTabItem extends LinearLayout {
    private Context context;
    private ImageView titlePic;
    private TextView titleView;
    /**
     * Stays -1 until setIndex is called.
     */
    private int index = -1;
    /**
     * Set by the three load callbacks in whatever order they finish; the image replaces the text
     * only when all three are non-null.
     */
    private Drawable selectedDrawable, focusedDrawable, normalDrawable;

    public MainTabItem(Context context) {
        super(context);
        init(context);
    }

    public MainTabItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The -2 values are WRAP_CONTENT for width and height. Padding is d_10dp on the left and right
     * only. Focusable and clickable let the tab take D-pad focus and clicks.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.home_tab_item, this);

        int padding = getResources().getDimensionPixelSize(R.dimen.d_10dp);
        setLayoutParams(new LayoutParams(-2, -2));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, 0, padding, 0);
        setFocusable(true);
        setClickable(true);
        titleView = (TextView) findViewById(R.id.title);
        titlePic = (ImageView) findViewById(R.id.title_pic);
    }

    /**
     * Text is shown and the image hidden first, so the tab stays readable while images load or
     * when any URL is empty. A name that StringUtils2 reports empty becomes "", otherwise it is
     * trimmed. picUrl is the normal image, onfocusImg the focused one and lostfocusImg the
     * selected one.
     */
    public void initTabItem(@NonNull HomeTabModel mHomeTabItem) {
        titleView.setVisibility(View.VISIBLE);
        titlePic.setVisibility(View.GONE);
        String title = mHomeTabItem.getName();
        title = StringUtils2.isEmpty(title) ? "" : title.trim();
        titleView.setText(title);
        titleView.setContentDescription(title);
        loadStateImage(mHomeTabItem.getPicUrl(), mHomeTabItem.getOnfocusImg(), mHomeTabItem.getLostfocusImg());
    }

    /**
     * @param normal   未选中
     * @param focused  焦点
     * @param selected 选中
     */
    private void loadStateImage(String normal, String focused, String selected) {
        // All three URLs are required; if any one is empty, no load starts and the text stays
        // visible.
        if (TextUtils.isEmpty(normal) || TextUtils.isEmpty(focused) || TextUtils.isEmpty(selected))
            return;
        // The three loads finish in any order, so each callback runs the same completeness check.
        GlideImageLoader.with(titlePic).load(focused).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                focusedDrawable = resource;
                checkAndSetDrawable();
            }
        });
        GlideImageLoader.with(titlePic).load(selected).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                selectedDrawable = resource;
                checkAndSetDrawable();
            }
        });
        GlideImageLoader.with(titlePic).load(normal).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                normalDrawable = resource;
                checkAndSetDrawable();
            }
        });
    }

    /**
     * Clears only when the context is an Activity that is neither finishing nor destroyed; a null
     * context, a finishing Activity or a destroyed Activity returns without clearing.
     */
    public void clearGlideLoad() {
        if (getContext() != null) {
            if (!((Activity) getContext()).isFinishing()) {
                if (((Activity) getContext()).isDestroyed())
                    return;
            } else {
                return;
            }

            GlideImageLoader.with(titlePic).clear(titlePic);
        }
    }

    /**
     * StateListDrawable picks the first matching state, so a tab both focused and selected shows
     * the focused image. The empty state set is added last as the fallback for the normal image.
     */
    private void checkAndSetDrawable() {
        if (focusedDrawable != null && selectedDrawable != null && normalDrawable != null) {
            StateListDrawable imgSld = new StateListDrawable();
            imgSld.addState(new int[]{android.R.attr.state_focused}, focusedDrawable);
            imgSld.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            imgSld.addState(new int[]{}, normalDrawable);
            titlePic.setImageDrawable(imgSld);
            titleView.setVisibility(View.GONE);
            titlePic.setVisibility(View.VISIBLE);
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
