/*
 * Settings screen with four rows: clearing the cache, version notes, feedback and the help centre.
 * Creation shows the current cache size and version name. Each click sends a statistics event
 * before acting. Clearing wipes the image disk cache, the app cache module and the cache files,
 * and resets a counter. After 1.5 s it then shows the done icon, "0M" and a toast.
 */
package com.nornezo.cs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import basic.BuilderTypeManager.BuildType;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornezo.cs.module.WasuCacheModule;
import com.nornezo.cs.utils.DataCleanManager;
import com.nornezo.cs.widget.mediacontrol.CarouselMediaController;
import com.nornezo.statistics.WasuStatistics;
import sta.util.VersionUtils;

public class FragmentSetting extends Fragment implements View.OnClickListener {


    private Context context;
    private TextView cacheText;
    private ImageView cacheImage;

    public FragmentSetting() {
    }

    /**
     * Returns a fresh instance with no arguments set, whatever is passed.
     */
    public static FragmentSetting newInstance(String param1, String param2) {

        return new FragmentSetting();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Kept for the click handlers and the cache cleanup.
        context = getContext();
        view.findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        view.findViewById(R.id.layout_version).setOnClickListener(this);
        view.findViewById(R.id.layout_feedback).setOnClickListener(this);
        view.findViewById(R.id.layout_help_center).setOnClickListener(this);

        TextView version = (TextView) view.findViewById(R.id.tv_version);
        cacheText = (TextView) view.findViewById(R.id.tv_cache);
        cacheImage = (ImageView) view.findViewById(R.id.iv_cache);

        // If the size cannot be read, the error is printed and the text stays as inflated.
        try {
            cacheText.setText(DataCleanManager.getTotalCacheSize(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        version.setText(VersionUtils.getVersionName(context));
        return view;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_clear_cache:
                WasuStatistics.getInstance().click("清除缓存");
                clearCache();
                break;
            case R.id.layout_version:
                WasuStatistics.getInstance().click("版本介绍");
                Intent intent = new Intent(context, VersionIntroductionActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                WasuStatistics.getInstance().click("意见反馈");
                // The feedback page URL is built from the build type's user host and site id, then
                // opened through IntentMap as "Wasu_UserCenter" with device type "cs".
                String url = BuildType.HTTP_USER + "/business/" + BuildType.SITE_ID + "/jsp/business/clientServer.jsp?";
            Intent intent1 = new Intent();
            intent1.putExtra(IntentConstant.DEVICE_TYPE.value(),"cs");
            IntentMap.startIntent(context, intent1, "Wasu_UserCenter", url, null);
                break;
            case R.id.layout_help_center:
                WasuStatistics.getInstance().click("帮助中心");
                Intent intent2 = new Intent(context, ActivityHelpCenter.class);
                startActivity(intent2);
                break;
        }
    }

    private void clearCache() {
        Fresco.getImagePipeline().clearDiskCaches();
        WasuCacheModule.getInstance().clear();
        DataCleanManager.clearAllCache(context);
        // Set to 0 along with the cache clear.
        CarouselMediaController.num = 0;
        // Updates the UI 1500 ms later on this thread's looper; any exception there is printed
        // rather than thrown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    cacheImage.setImageResource(R.drawable.ic_clear_cache_ok);
                    cacheText.setText("0M");
                    Toast.makeText(getContext(), "缓存清理成功", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1500);
    }
}
