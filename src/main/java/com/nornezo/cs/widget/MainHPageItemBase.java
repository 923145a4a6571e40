/*
 * Base class for home-page tiles: a focusable, clickable RelativeLayout that turns focus changes
 * and clicks into calls on its subclass and on the hosting PageRelativeLayout. On a focus change
 * it calls sendStatistical, then resetTitleStyle, then reports its index to the page through one
 * of three methods chosen by isVideoItem and then isFrontItem, and finally calls focusChange. None
 * of this runs until setPageRelativeLayout has been called. On a click it notifies the listener
 * with the index and opens a target through IntentMap, chosen by getLayout and getJsonUrl, with an
 * "OpenApp" path that checks whether a package is installed and downloads it when it is not.
 * Subclasses fill the shared AnimatorSet in bindAnimations.
 */
package com.nornezo.cs.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.nornezo.main.IntentMap;

import com.nornezo.cs.model.HomeColumnModel;
import com.nornezo.cs.module.InstallOtherAppModule;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 模块基类
 */
public abstract class MainHPageItemBase extends RelativeLayout implements View.OnClickListener {

    /**
     * 当前模块对应在页面中的位置index
     */
    protected int index = -1;
    /**
     * 父布局，定位
     */
    protected PageRelativeLayout pageRelativeLayout;
    /**
     * 事件
     */
    private MainHPageView.OnHomeItemClickListener itemClickListener;

    /**
     * Private context used for intents, toasts and package lookups; subclasses keep their own
     * copies.
     */
    private Context context;

    /**
     * Created lazily by startAnimation through bindAnimations; subclasses override bindAnimations
     * to add child animators.
     */
    protected AnimatorSet animSet;

    /**
     * Listeners are attached here, before any subclass constructor runs; their callbacks reach
     * subclass methods only when events arrive later.
     */
    public MainHPageItemBase(Context context) {
        super(context);
        initListeners(context);
    }

    public void setOnHomeItemClickListener(MainHPageView.OnHomeItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置焦点与点击监听
     *
     * @param context
     */
    private void initListeners(Context context) {
        this.context = context;
        this.setFocusable(true);
        this.setClickable(true);
        this.setOnClickListener(this);
        setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // All focus handling is skipped while no page is set, including subclass title
                // styling and animations.
                if (pageRelativeLayout != null) {
                    sendStatistical();
                    resetTitleStyle(hasFocus);
                    // The video check comes first, so a tile reporting both video and front is
                    // treated as video.
                    if(isVideoItem()) {
                        pageRelativeLayout.setVideoFocusedItemIndex(v, index, hasFocus);
                    }else if(isFrontItem()) {
                        pageRelativeLayout.setSpecialFocusedItemIndex(v, index, hasFocus);
                    }else {
                        pageRelativeLayout.setFocusedItemIndex(v, index, hasFocus);
                    }
                    // focusChange runs last, after the page has been told the focused index.
                    focusChange(v, hasFocus);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before navigation, whatever the layout.
        if (itemClickListener != null) {
            itemClickListener.onHomeItemClick(this.index);
        }
        // Calling equalsIgnoreCase on the constant means a null getLayout simply falls through to
        // the default branch.
        if("Column_Detail_List1".equalsIgnoreCase(getLayout())){
            Intent intent = new Intent();
            intent.putExtra("Column_Detail_List1","Column_Detail_List1");
            IntentMap.startIntent(context, intent, getLayout(), getJsonUrl(), null);
        } else if("OpenApp".equalsIgnoreCase(getLayout())){
            JSONObject jsonObject = null;
            try {
                // For "OpenApp" the jsonUrl value is parsed as a JSON object; if parsing fails the
                // click ends here, after the listener was already notified.
                jsonObject = new JSONObject(getJsonUrl());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // optString returns an empty string for missing keys, so a missing packageName makes
            // checkApkExist return false and leads to the download branch.
            String actionName = jsonObject.optString("actionName");
            String packageName = jsonObject.optString("packageName");
            String download = jsonObject.optString("download");

            Log.d("echo","actionName"+actionName);
            Log.d("echo","packageName"+packageName);
            Log.d("echo","download"+download);
            boolean checkapk = checkApkExist(context,packageName);
            if(!checkapk){
                if(!TextUtils.isEmpty(download)){
                    Toast.makeText(context,"正在下载，请稍候",Toast.LENGTH_SHORT).show();
                    // The install module is given the context again before each download request.
                    InstallOtherAppModule.getInstance().init(context);
                    InstallOtherAppModule.getInstance().dowanloadApk(download);
                }else{
                    Toast.makeText(context,"无下载信息",Toast.LENGTH_SHORT).show();
                }
            }else{
                // Once the package is found, the same IntentMap call as the default branch is
                // used, passing the JSON text unchanged.
                IntentMap.startIntent(context, null, getLayout(), getJsonUrl(), null);
            }
        } else {
            IntentMap.startIntent(context, null, getLayout(), getJsonUrl(), null);
        }
    }

    /**
     * 判断应用是否安装
     * @param context
     * @param packageName
     * @return
     */
    public boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without querying PackageManager;
        // GET_UNINSTALLED_PACKAGES also counts packages removed with their data kept.
        if (packageName != null && !"".equals(packageName)) {
            try {
                context.getPackageManager()
                        .getApplicationInfo(packageName,
                                PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 检测焦点变化时本身设置
     */
    public void focusChange(View v, boolean hasFocus) {

    }

    /**
     * 设置题头与简介内容以及样式
     *
     * @param hasFocus 是否焦点
     */
    protected void resetTitleStyle(boolean hasFocus) {

    }

    /**
     * 检测
     */
    public void detect() {

    }


    public void setPageRelativeLayout(PageRelativeLayout pageRelativeLayout) {
        this.pageRelativeLayout = pageRelativeLayout;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 发送数据统计
     */
    protected void sendStatistical() {

    }

    /**
     * 1.是否被滚动条遮住 2.超出屏幕范围（防止它被拉远） 了width和height是为了防止拉远效果 3.超出屏幕范围 主要针对频道移动时 针对每一个item变化
     *
     * @return
     */
    protected boolean isCover() {
        // Returns true when getGlobalVisibleRect reports no visible area or the visible rectangle
        // is smaller than the measured size in either direction. For example, a measured 422x270
        // tile with only 300x270 showing returns true.
        boolean visibleRect_width_height = true;
        Rect visibileRect = new Rect();
        boolean visibileFlag = getGlobalVisibleRect(visibileRect);
        if (visibileRect.width() < getMeasuredWidth() || visibileRect.height() < getMeasuredHeight()) {
            visibleRect_width_height = false;
        }
        return !visibileFlag || !visibleRect_width_height || !visibileFlag;
    }

    /**
     * 是否已经超出边缘
     *
     * @return 是否超出边界
     */
    protected boolean isShow(int LEFT_OFFSET) {
        // Example: getX 1200, offset 100 and width 422 give x 1100; 1522 > 0 and 1100 < 1280, so
        // the result is true. A getX of 2000 gives x 1900, so the result is false.
        float x = getX() - LEFT_OFFSET;
        int width = getMeasuredWidth();
        return x + width > 0 && x < 1280;
    }

    public abstract String getLayout();

    public abstract String getJsonUrl();

    public abstract void notifyPlay(boolean isPlay);

    public abstract HomeColumnModel getData();

    public abstract void initData(HomeColumnModel data);

    public abstract int getRowspan();

    public abstract int getColspan();

    /**
     * 是否是大头位
     * @return
     */
    public abstract boolean isFrontItem();

    /**
     * 是否是视频位
     * @return
     */
    public abstract boolean isVideoItem();
    
    /**
     * 是否是推荐视频位
     * @return
     */
    public abstract boolean isAliRecItem();

    /**
     * The base set has no children, so starting it has no visible effect unless a subclass adds
     * animators.
     */
    public void bindAnimations() {
        animSet = new AnimatorSet();
    }

    /**
     * Cancelling before start makes a running set begin again from the start instead of
     * continuing.
     */
    public void startAnimation() {
        if (animSet == null) {
            this.bindAnimations();
        } else {
            animSet.cancel();
        }
        animSet.start();
    }

    /**
     * Each child is cast to ValueAnimator and reversed from its current value, so every child
     * added by a subclass must be a ValueAnimator.
     */
    public void reverseAnimation() {
        if (animSet != null) {
            animSet.cancel();
            List<Animator> list = animSet.getChildAnimations();
            for (Animator animator : list) {
                ((ValueAnimator) animator).reverse();
            }
        }
    }

}
