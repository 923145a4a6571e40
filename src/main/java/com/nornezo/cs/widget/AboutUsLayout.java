/*
 * Settings-style panel that shows the installed version name and current cache size, and reacts to
 * clicks on three rows. init inflates the layout, makes this view the click listener of each row
 * and fills the labels through refreshInfo. onClick then routes by view id to an update check
 * handed to UpdatePresent, a cache wipe that re-reads the size later, or a release-notes dialog.
 * versionName and cacheSize stay in fields so the dialog title and cache label can reuse them
 * after init.
 */
package com.nornezo.cs.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuilderTypeManager;
import basic.update.present.UpdatePresent;

import cn.com.nornezo.main.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.utils.DataCleanManager;
import com.nornezo.cs.widget.wheelview.AboutUsUpdateView;

public class AboutUsLayout extends LinearLayout implements View.OnClickListener{


    private Context context;
    private String versionName;
    private String cacheSize;
    private TextView versionView;
    private TextView curVersionView;
    private TextView cacheSizeView;
    private final String TAG = "AboutUsLayout";

    public AboutUsLayout(Context context) {
        super(context);
        init(context);
    }

    public AboutUsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AboutUsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The three rows are looked up in the inflated layout_aboutus, so all three ids must exist
     * there before their listeners are set.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_aboutus, this);
        versionView = (TextView) findViewById(R.id.tvversion);
        curVersionView = (TextView)findViewById(R.id.tvcurversion);
        cacheSizeView = (TextView) findViewById(R.id.tvcachesize);
        RelativeLayout rlupdate = (RelativeLayout) findViewById(R.id.rlupdate);
        RelativeLayout rlcleancache = (RelativeLayout) findViewById(R.id.rlcleancache);
        RelativeLayout aboutwasu = (RelativeLayout) findViewById(R.id.aboutwasu);
        rlupdate.setOnClickListener(this);
        rlcleancache.setOnClickListener(this);
        aboutwasu.setOnClickListener(this);
        refreshInfo();
    }


    /**
     * Public, so the three labels can also be rewritten from outside after init has filled them.
     */
    public void showVersion(String version,String cachesize) {
        versionView.setText("华数TV " + version);
        curVersionView.setText("当前版本: " + version);
        cacheSizeView.setText("缓存大小：" + cachesize);
    }

    /**
     * If the cache size lookup throws, the exception is only printed and cacheSize keeps its
     * earlier value, which is null on the first call.
     */
    private void refreshInfo() {
        versionName = getVersionName(context);
        try {
            cacheSize = DataCleanManager.getTotalCacheSize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showVersion(versionName,cacheSize);
    }

    private void checkUpdate() {
            UpdatePresent.getInstance().checkWhetherNeedUpdate(new AboutUsUpdateView());
    }

    private String getVersionName(@NonNull Context context) {

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo.versionName;
    }

    /**
     * Clears the image pipeline's disk caches, then WasuCacheModule, then DataCleanManager's
     * cache, and re-reads the size 1500 ms later instead of right away. The Handler is created on
     * the thread running onClick, so the runnable that sets the label and shows the toast runs on
     * that same thread.
     */
    private void clearCache() {
        Fresco.getImagePipeline().clearDiskCaches();
        WasuCacheModule.getInstance().clear();
        DataCleanManager.clearAllCache(context);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    cacheSize = DataCleanManager.getTotalCacheSize(context);
                    cacheSizeView.setText("缓存大小：" + cacheSize);
                    Toast.makeText(getContext(), "缓存清理成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 1500);
    }


    /**
     * The title reuses the versionName read in refreshInfo. The message depends on the channel id:
     * one fixed id gets the first four-line list and every other channel gets the second.
     */
    private void showUpdateDialog(){


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("华数TV" + versionName+"版本主要更新");

        if(TextUtils.equals(BuilderTypeManager.getInstance().getChannelId(), "030143003")) {
            builder.setMessage("1.首页UI全新升级，内容瀑布流呈现；\n" +
                    "2.中国蓝专区优化，精彩综艺更多推荐；\n" +
                    "3.优化页面设计，交互体验更贴心；\n" +
                    "4.修复部分问题，版本运行更稳定.");
        } else {
            builder.setMessage("1.微博聊剧，大屏刷微博，边看边聊；\n" +
                    "2.智能投屏，小屏投大屏，多屏互动；\n" +
                    "3.VIP抢先看，会员福利升级；\n" +
                    "4.问题修复，版本更加稳定.");
        }

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rows are told apart by view id. The aboutwasu row opens showUpdateDialog, and any other id
     * is ignored.
     */
    @Override
    public void onClick(@NonNull View v) {

        int id = v.getId();
        switch (id) {
            case R.id.rlupdate:
                checkUpdate();break;
            case R.id.rlcleancache:
                clearCache();break;
            case R.id.aboutwasu:
                showUpdateDialog();break;
            default:break;
        }
    }


}
