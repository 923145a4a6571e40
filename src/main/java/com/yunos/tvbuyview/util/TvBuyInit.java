/*
 * Sets up the SDK from one static entry point: logging flags, device info, image loading,
 * security, the trade SDK and optional TV search. The shorter overloads pass null for the callback
 * and the ttid. The trade SDK starts asynchronously. Login setup, the SDK config that uses the
 * ttid, and auth event registration run only in its success callback. The rest of init carries on
 * at once without waiting for that callback, so none of the later steps can rely on login being
 * ready.
 */
package com.yunos.tvbuyview.util;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.trade.biz.auth.AlibcAuth;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalriria.common.login.SsotokenManager;
import com.zalriria.common.login.receiver.LoginBroadcastReceiver;
import com.zalriria.common.util.AuthComponent;
import com.zalriria.common.util.CommonConstans;
import com.zalriria.common.util.DeviceJudge;
import com.zalriria.common.util.DeviceUtil;
import com.zalriria.common.util.SecurityUtil;
import com.zalriria.common.util.SystemConfig;
import com.zalriria.common.util.TvBuyLog;
import com.zalriria.common.util.TvTaoReflectionUtil;
import com.zalriria.tvgame.utils.TvGameLog;
import com.ut.mini.UTAnalytics;

import mtopsdk.common.util.TBSdkLog;

public class TvBuyInit {
    /**
     * Static so that the anonymous init callbacks can log under the same tag.
     */
    private static String tag = TvBuyInit.class.getSimpleName();
    
    @Deprecated
    public static void init(final Context context, String appkey, boolean debug) {
    	init(context, appkey, debug, null);
    }
    
    /**
     * Passes a null ttid through to the full initializer.
     */
    public static void init(final Context context, String appkey, boolean debug,final AlibcTradeInitCallback alibcTradeInitCallback) {
    	init(context, appkey, null, debug, alibcTradeInitCallback);
    }
    
    /**
     * The context's application context must be an Application, because it is cast to one for the
     * trade SDK.
     */
    public static void init(final Context context, String appkey, String ttid, boolean debug,final AlibcTradeInitCallback alibcTradeInitCallback) {
         
        TBSdkLog.setPrintLog(debug);
        TBSdkLog.setTLogEnabled(false);
        TBSdkLog.setPrintLog(debug);
        TvBuyLog.setTAG(debug);
        TvGameLog.setTAG(debug);
        DeviceUtil.init(context);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // The app key is stored globally before security and the trade SDK start.
        CommonConstans.appkey = appkey;
        initAppKey(context, appkey);
        SecurityUtil.getInstance().init(context);
        AlibcTradeSDK.asyncInit(((Application) context.getApplicationContext()), new AlibcTradeInitCallback() {
			@Override
			public void onSuccess() {
				Log.v(tag, "初始化成功");
				// The caller's success callback runs before initLogin and initSdkConfig, so code
				// in it cannot rely on login or the config being set up yet.
				if(alibcTradeInitCallback!=null){
					alibcTradeInitCallback.onSuccess();
				}
				initLogin(context);// 初始化登录
				CommonConstans.initSdkConfig(context, ttid);

				AlibcAuth.registAuthEvent(new AuthComponent());
			}
			
			@Override
			public void onFailure(int code, String msg) {
				Log.e(tag, "初始化失败 错误码 = " + code + " / 错误消息=" + msg);
				// On failure only the caller is told. Login, config and auth registration are
				// skipped.
				if(alibcTradeInitCallback!=null){
					alibcTradeInitCallback.onFailure(code,msg);
				}
			}
		});

        // Debug mode also turns on analytics and member SDK debugging; this runs without waiting
        // for the async trade init.
        if (debug) {
            UTAnalytics.getInstance().turnOnDebug();
            MemberSDK.turnOnDebug();
        }
        DeviceJudge.getInstance(context);
        SystemConfig.init(context);
        initTvSearch(context, appkey);
        CommonConstans.clearBannerDir(context);
    }

    /**
     * Loads the TV search module by class name, so the SDK works without it. A missing class is
     * only logged. Any other failure is logged with a stack trace, and in both cases init
     * continues.
     */
    private static void initTvSearch(Context context, String appkey) {
        try {
            Class<?> tvSearchInitClass = Class.forName("com.yunos.tvbuyview.utils.TvSearchInit");
            // Calls init(Context, String) on a fresh instance, which needs a public no-argument
            // constructor.
            TvTaoReflectionUtil.invoke("com.yunos.tvbuyview.utils.TvSearchInit", "init", new String[] {
                    Context.class.getName(), String.class.getName()
            }, tvSearchInitClass.newInstance(), new Object[] {
                    context, appkey
            });
        } catch (ClassNotFoundException e) {
            Log.e(tag, "sdk no tvsearch");
        } catch (Exception e) {
            Log.e(tag, "sdk tvsearch init fail");
            e.printStackTrace();
        }
    }

    /**
     * Registers the login receiver on the application context for the "com.zalriria.common.login"
     * action. It then loads the stored token before it requests the login switch.
     */
    private static void initLogin(Context context) {
        LoginBroadcastReceiver loginBroadcastReceiver = new LoginBroadcastReceiver();
        IntentFilter filter_dynamic = new IntentFilter("com.zalriria.common.login");
        context.getApplicationContext().registerReceiver(loginBroadcastReceiver, filter_dynamic);
        SsotokenManager ssotokenManager = SsotokenManager.getInstance();

        // 初始化sToken
        ssotokenManager.initSSotoken(context);
        // 23登录环境
        ssotokenManager.request23LoginSwitch(context);

    }

    private static void initAppKey(final Context context, String appkey) {
    }
}
