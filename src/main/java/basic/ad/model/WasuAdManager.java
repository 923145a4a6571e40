/*
 * Lazily creates a single ad manager, which configures and initialises WasuAdEngine the first time
 * it is accessed. initAdEngine packs user parameters and a map of position ids into a VAST
 * AdConfig. The config's listener receives the bkbm ad-break schedule, rewrites the shared
 * AppUtil.bkbmTime list, and turns AppUtil.bkbmSwitch off when no usable break arrives.
 * parseTimeOffset and parseAdPosition convert each break's offset and tag URI into numbers, using
 * 0 to mean the text could not be parsed.
 */
package basic.ad.model;

import android.net.Uri;

import basic.app.TvApp;

import cn.com.nornezo.main.AppUtil;

import com.nornezo.ad.AdConfig;
import com.nornezo.ad.WasuAdEngine;
import ads.vmap.AdBreakModel;
import ads.vmap.VMapModel;
import com.nornezo.cs.model.BkbmTimeModel;
import com.nornezo.module.log.WLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WasuAdManager {

    private static WasuAdManager instance;
    private String tag="WasuAdManager";



    private WasuAdManager(){

    }

    /**
     * Double-checked creation runs initAdEngine inside the lock right after construction, so the
     * first caller pays the setup cost and later callers skip the lock.
     */
    public static WasuAdManager getsInstance(){
        if(instance==null){
            synchronized(WasuAdManager.class){
                if(instance==null){
                    instance=new WasuAdManager();
                    instance.initAdEngine();
                }
            }
        }
        return instance;
    }

    private void initAdEngine() {
        Map<String, String> direct = new HashMap<>();
        Map<String, String> pos = new HashMap<>();
        direct.put("userid", WASU_AD.VALUE_USERID);
        direct.put("prol",WASU_AD.VALUE_PROL);
        // Maps numeric position ids to names; the map is attached to the config as extra
        // parameters after the config is built.
        pos.put("81", "app_exit");
        pos.put("82", "screensaver");
        pos.put("76", "play_stop");
        pos.put("80", "play_exit");
        pos.put("69", "boot");
        pos.put("74", "details");
        pos.put("184", "biankanbianmai");

        AdConfig config = new AdConfig(AdConfig.AdType.VAST, WASU_AD.AD_URL, WASU_AD.AD, WASU_AD.AD_BKBM,
                new AdConfig.BkbmListener() {

                    @Override
                    public void onSuccess(VMapModel vmapModel) {
                        // 得到当前视频的所有广告时间点
                        if(vmapModel!=null && vmapModel.getAdBreaks()!=null && vmapModel.getAdBreaks().size()>0){
                            // A fresh list replaces any earlier schedule, and each break is
                            // appended only when both its offset and its position parse to
                            // non-zero values.
                            AppUtil.bkbmTime=new ArrayList<BkbmTimeModel>();
                            for(AdBreakModel adBreak:vmapModel.getAdBreaks()){
                                long TimePoint=parseTimeOffset(adBreak.getTimeOffset());
                                int position=parseAdPosition(adBreak.getAdSource().getAdTagUri().getUri());
                                if(TimePoint!=0&&position!=0){
                                    AppUtil.bkbmTime.add(AppUtil.bkbmTime.size(),new BkbmTimeModel(TimePoint,position));
                                    WLog.i(tag,"边看边买增加时间点:"+TimePoint+", 广告位为"+position);
                                }
                            }
                            // All breaks were rejected, so the feature is switched off; this
                            // listener never switches it back on.
                            if(AppUtil.bkbmTime.size()==0){
                                WLog.e(tag,"边看边买下发数据无法取到时间点，边看边买关闭！");
                                AppUtil.bkbmSwitch=false;
                            }
                        } else {
                            WLog.e(tag,"边看边买下发数据错误或为0，边看边买关闭！");
                            AppUtil.bkbmSwitch=false;
                        }

                    }

                    @Override
                    public void onFail() {
                        AppUtil.bkbmSwitch=false;
                        WLog.e(tag,"边看边买下发数据错误或为0，边看边买关闭！");
                    }
                }, direct, null);
        config.setExtraParams(pos);

        WasuAdEngine.getInstance().init(TvApp.getContext(), WASU_AD.VALUE_USERID, config);

    }

    private int parseTimeOffset(String timeOffset){
        int time;
        try{
            time=Integer.valueOf(timeOffset);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return 0;
        }
        // For example, "5" gives 300; non-numeric or null text throws NumberFormatException and
        // yields 0, which the listener then drops.
        return time*60;
    }

    private int parseAdPosition(String url){
        Uri u=Uri.parse(url);
        // For a tag such as ...?pos=184 this returns 184; a missing pos parameter gives null,
        // which Integer.valueOf rejects, so the method returns 0.
        String str=u.getQueryParameter("pos");
        int i;
        try{
            i=Integer.valueOf(str);
        }catch (NumberFormatException e){
            e.printStackTrace();
            return 0;
        }
        return i;
    }
}
