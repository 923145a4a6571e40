/*
 * ImageView that loads a poster URL through GlideImageHelper only after attaching: attach
 * schedules loadPicture 800 ms later, and detach cancels that load and clears the Glide request
 * unless the host activity is finishing. The URL must be set before the delayed load runs, or
 * loadPicture called directly afterwards. The styled isNews attribute chooses sized loading over
 * cached loading.
 */
package com.nornezo.tv.page.channel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.nornezo.tv.R;
import com.nornezo.tv.etc.glide.GlideImageLoader;
import com.nornezo.tv.util.GlideImageHelper;

public class ListImageView extends ImageView {
    private static final String TAG = "ListImageView";
    private String posterUrl = "";
    boolean isNews = false;

    public ListImageView(Context context) {
        this(context, null);
    }

    public ListImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ListImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Index 0 of the ListImageView styleable gives isNews, false when absent.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ListImageView);
        if (a != null) {
            isNews = a.getBoolean(0, false);
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        /**
         * 附加到窗口后延迟加载海报
         */
        postDelayed(resumeReq, 800);
    }

    public void setPosterUrl(String url) {
        posterUrl = url;
    }

    /**
     * 加载海报
     *
     */
    private Runnable resumeReq = new Runnable() {
        @Override
        public void run() {
            loadPicture();
        }
    };


    /**
     * 加载海报
     *
     */
    public void loadPicture() {
        // An empty or null URL loads nothing and leaves the current drawable in place.
        if (TextUtils.isEmpty(posterUrl)) {

            return;
        }

        if (isNews) {
            GlideImageHelper.loadUrlSizedImage(posterUrl, this);
        } else {
            GlideImageHelper.loadUrlCachedImage(posterUrl, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending delayed load first so it cannot start a request after the view has
        // left the window.
        removeCallbacks(resumeReq);
        // The clear is skipped while the hosting Activity, if any, is finishing.
        Activity activity = findActivity(getContext());
        if (getContext() != null && (activity == null || !activity.isFinishing())) {
            GlideImageLoader.with(getContext()).clear(this);
        }

        super.onDetachedFromWindow();
    }

    /**
     * Walks the ContextWrapper chain through base contexts until it finds an Activity, and returns
     * null if the chain ends without one.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
