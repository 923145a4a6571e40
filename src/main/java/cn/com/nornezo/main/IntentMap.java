/*
 * Turns a layout code plus an optional JSON string into an Activity launch. When the eager static
 * instance is built, its instance initializer fills layoutClassMap once with exact-spelling pairs
 * of code and Activity class, and the static startIntent forwards every call to that instance's
 * dispatchIntent. A code of "OpenApp" takes a separate path: it checks whether another package is
 * installed and downloads it if not. If the package is there, it re-enters startIntent with
 * OPENTOAPP so that ActivityOpenApp does the launch. Every other code is looked up in the map with
 * the caller's defClass as fallback, and the trimmed code and JSON go along as Intent extras.
 */
package cn.com.nornezo.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import basic.app.TvApp;
import basic.taobaotv.view.ActivityTaobaoTv;

import com.nornezo.cs.module.InstallOtherAppModule;
import com.nornezo.cs.ui.AcitivityQqbDetail;
import com.nornezo.cs.ui.AcitivityQqbMovieList;
import com.nornezo.cs.ui.ActivityActSpecial;
import com.nornezo.cs.ui.ActivityCNLTVCSModel;
import com.nornezo.cs.ui.ActivityChannel;
import com.nornezo.cs.ui.ActivityChildrenDetail;
import com.nornezo.cs.ui.ActivityChildrenFav;
import com.nornezo.cs.ui.ActivityBrandArea;
import com.nornezo.cs.ui.ActivityCartoon;
import com.nornezo.cs.ui.ActivityChildrenAllLike;
import com.nornezo.cs.ui.ActivityChildrenSong;
import com.nornezo.cs.ui.ActivityGameVideoCollection;
import com.nornezo.cs.ui.ActivityChannelShop;
import com.nornezo.cs.ui.ActivityColumnDetail;
import com.nornezo.cs.ui.ActivityFavAndHistory;
import com.nornezo.cs.ui.ActivityFeiHuCs;
import com.nornezo.cs.ui.ActivityFilmSpecial;
import com.nornezo.cs.ui.ActivityFilter;
import com.nornezo.cs.ui.ActivityFourKSpecial;
import com.nornezo.cs.ui.ActivityGuessDetail;
import com.nornezo.cs.ui.ActivityGuessHelp;
import com.nornezo.cs.ui.ActivityGuessingCenter;
import com.nornezo.cs.ui.ActivityGuessingHome;
import com.nornezo.cs.ui.ActivityLivePlayer;
import com.nornezo.cs.ui.ActivityLoopPlayer;
import com.nornezo.cs.ui.ActivityMain;
import com.nornezo.cs.ui.ActivityNeteaseNews;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.cs.ui.ActivityNewFilmSpecial;
import com.nornezo.cs.ui.ActivityOpenApp;
import com.nornezo.cs.ui.ActivityPlayer;
import com.nornezo.cs.ui.ActivitySearch;
import com.nornezo.cs.ui.ActivityShopDetail;
import com.nornezo.cs.ui.ActivityShortVideo;
import com.nornezo.cs.ui.ActivityShortVideoSpecial;
import com.nornezo.cs.ui.ActivityUserCenter;
import com.nornezo.cs.ui.ActivityWeb;
import com.nornezo.cs.ui.ActivityWeiboList;
import com.nornezo.cs.ui.LeboAcitivityPlayer;
import com.nornezo.cs.widget.ActivityLiveVideoView;
import com.nornezo.module.log.WLog;
import com.nornezo.util.ApkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面跳转
 *
 */
public class IntentMap {
    /**
     * 对象实例
     */
    private static IntentMap instance = new IntentMap();

    /**
     * 构造层级和对象映射关系对象
     */
    private Map<String, Class<?>> layoutClassMap = new HashMap<String, Class<?>>();

    /**
     * 构造层级和对象映射关系
     */
    {
        // Keys are matched exactly and case-sensitively, so each string must equal the laycode
        // callers send, e.g. "Movie_Subject_TP1" here but "MOVIE_SUBJECT_TP2" below. Several codes
        // share one Activity, and the page can still tell them apart because dispatchIntent stores
        // the code under LAYOUT_CODE. A second put with an existing key would silently replace the
        // earlier class.
        layoutClassMap.put(LayoutCodeMap.WASU_HOME, ActivityMain.class); // 首页
        layoutClassMap.put("Detail_Subject", ActivityWeb.class); // 专题
        layoutClassMap.put(LayoutCodeMap.DETAIL_SERIES, ActivityNewDetail.class); // 连续剧
        layoutClassMap.put(LayoutCodeMap.DETAIL_MOVIE, ActivityNewDetail.class); // 电影
        layoutClassMap.put(LayoutCodeMap.DETAIL_NEWS, ActivityPlayer.class);//短视频
        layoutClassMap.put(LayoutCodeMap.PLAYER_WASU, ActivityPlayer.class); // 播放器
        layoutClassMap.put(LayoutCodeMap.LINK, ActivityWeb.class); // web
        layoutClassMap.put(LayoutCodeMap.TAOBAO_TV, ActivityTaobaoTv.class); // 淘宝TV
        layoutClassMap.put(LayoutCodeMap.WASU_FAVORITE, ActivityFavAndHistory.class); // 我的收藏或历史
        layoutClassMap.put(LayoutCodeMap.WASU_HISORTY, ActivityFavAndHistory.class); // 我的收藏或历史
        layoutClassMap.put(LayoutCodeMap.WASU_USER_CENTER, ActivityUserCenter.class); // 个人中心
        layoutClassMap.put(LayoutCodeMap.WASU_SEARCH, ActivitySearch.class); // 搜索
        layoutClassMap.put(LayoutCodeMap.WASU_FILTER, ActivityFilter.class); // 筛选
        // OPENTOAPP ("OpenToApp") is the code that the OpenApp branch of dispatchIntent
        // re-dispatches with once the package is found, so this entry is what finally launches
        // ActivityOpenApp.
        layoutClassMap.put(LayoutCodeMap.OPENTOAPP, ActivityOpenApp.class); // 拉活
        layoutClassMap.put(LayoutCodeMap.PLAYER_WASU_LOOP, ActivityLoopPlayer.class); // 循环播放器
        //模板专题
        //电影
        layoutClassMap.put("Movie_Subject_TP1", ActivityFilmSpecial.class); //电影专题页
        layoutClassMap.put("MOVIE_SUBJECT_TP2", ActivityNewFilmSpecial.class); //电影专题页
        //热点
        layoutClassMap.put("News_Subject_TP1", ActivityShortVideoSpecial.class); // 短视频专题
        layoutClassMap.put("Act_Subject_TP1", ActivityActSpecial.class); // 活动专题
        //频道
        layoutClassMap.put("Category_Movie", ActivityChannel.class); // 电影频道
        layoutClassMap.put(LayoutCodeMap.MOVIE_LIST, ActivityChannel.class); // 频道
        layoutClassMap.put("Category_Series", ActivityChannel.class);//连续剧频道
        layoutClassMap.put("Category_News", ActivityChannel.class);//短视频频道
        layoutClassMap.put("Category_Car", ActivityChannel.class);//汽车频道

        // 文章
        layoutClassMap.put("Column_Detail_List", ActivityColumnDetail.class); // 文章
        // Differs from the key above only by the trailing digit, yet opens a different Activity.
        layoutClassMap.put("Column_Detail_List1", ActivityShortVideo.class); // 短视频+
        //教育
        layoutClassMap.put(LayoutCodeMap.EDUCATION_DETAIL, ActivityShortVideo.class); // 教育专区
        layoutClassMap.put("Detail_ShortVideo", ActivityShortVideo.class); // 短视频+

        //4k
        layoutClassMap.put("4K_Subject_TP1", ActivityFourKSpecial.class); //4k用户专题

        //CNLTV用户专题
        layoutClassMap.put(LayoutCodeMap.WASU_CNLTV, ActivityCNLTVCSModel.class); //cnltv用户专题

        //WEB类型短视频跳转
        layoutClassMap.put(LayoutCodeMap.NETEASE_NEWS, ActivityNeteaseNews.class); //网易新闻
        layoutClassMap.put(LayoutCodeMap.PEAR_VIDEO, ActivityNeteaseNews.class); //梨视频

        //飞狐短视频
        layoutClassMap.put(LayoutCodeMap.FEI_HU, ActivityFeiHuCs.class); // 飞狐短视频

        //wasu直播
        layoutClassMap.put(LayoutCodeMap.LIVE_ACTIVITY, ActivityLiveVideoView.class); // 直播
        layoutClassMap.put(LayoutCodeMap.LIVE, ActivityLivePlayer.class); // 直播

        //微博列表页
        layoutClassMap.put(LayoutCodeMap.WEIBO_LIST, ActivityWeiboList.class); // 微博列表页
        //竞猜页面
        layoutClassMap.put(LayoutCodeMap.GUESSING_HELP, ActivityGuessHelp.class); //帮助页面
        layoutClassMap.put(LayoutCodeMap.GUESSING_DETAIL, ActivityGuessDetail.class); //竞猜详情页
        layoutClassMap.put(LayoutCodeMap.GUESSING_HOME, ActivityGuessingHome.class); //竞猜首页
        layoutClassMap.put(LayoutCodeMap.GUESSING_CENTER, ActivityGuessingCenter.class); //竞猜中心页
        layoutClassMap.put(LayoutCodeMap.LEBO_DETAIL, LeboAcitivityPlayer.class); //乐播
        layoutClassMap.put(LayoutCodeMap.QQB_HOME, AcitivityQqbMovieList.class); //全球播首页
        layoutClassMap.put(LayoutCodeMap.QQB_DETAIL, AcitivityQqbDetail.class); //全球播详情

        layoutClassMap.put(LayoutCodeMap.SHOP_LIST, ActivityChannelShop.class); //购物首页
        layoutClassMap.put(LayoutCodeMap.SHOP_PLAY, ActivityShopDetail.class); //购物详情
        layoutClassMap.put("Children_Detail", ActivityChildrenDetail.class); //少儿详情
        layoutClassMap.put("Children_Fav", ActivityChildrenFav.class); //少儿收藏
        layoutClassMap.put("Children_Cartoon", ActivityCartoon.class); //少儿动画
        layoutClassMap.put("Children_Song", ActivityChildrenSong.class); //少儿儿歌
        layoutClassMap.put("Children_AllLike", ActivityChildrenAllLike.class); //少儿都爱看
        layoutClassMap.put("Children_Brand", ActivityBrandArea.class); //少儿品牌专区
        layoutClassMap.put("Game_Video_Collection", ActivityGameVideoCollection.class); //电竞视频锦集

    }

    /**
     * 页面启动 根据布局编码和链接打开页面 页面启动完成返回true 否则返回false
     *
     * @param context  上下文
     * @param intent   意图对象
     * @param laycode  页面布局编码
     * @param jsonUrl  链接
     * @param defClass 默认页面类
     * @return boolean
     */
    public static boolean startIntent(Context context, Intent intent, String laycode, String jsonUrl, Class<?> defClass) {
        // The single eager instance holds the only layoutClassMap, so all callers share one table,
        // which this class writes only during construction.
        return instance.dispatchIntent(context, intent, laycode, jsonUrl, defClass);
    }

    /**
     * 页面跳转
     *
     * @param context  上下文
     * @param intent   意图对象
     * @param laycode  页面布局编码
     * @param jsonUrl  链接
     * @param defClass 默认页面类
     * @return boolean
     */
    private boolean dispatchIntent(Context context, Intent intent, String laycode, String jsonUrl, Class<?> defClass) {
        // 判断intent
        if (intent == null) {
            // A null intent is replaced, so callers may pass null; in the mapped branch a
            // caller-supplied intent is modified in place and keeps any extras it already carries.
            intent = new Intent();
        }

        WLog.d("IntentMap", "start intent, laycode=" + laycode + ";jsonUrl=" + jsonUrl);

        //2 再处理拉起应用，如果在地图中没有映射的，则按一个特例进行处理，通过扩展一个一个actionname和packagename
        if (!TextUtils.isEmpty(laycode) && "OpenApp".equalsIgnoreCase(laycode) && !TextUtils.isEmpty(jsonUrl)) {//如果是拉起应用
            // The OpenApp test ignores case, unlike the map lookup, so "openapp" also lands here;
            // jsonUrl is parsed as a JSON object from which actionName, packageName and download
            // are read.
            JSONObject obj = null;
            try {
                obj = new JSONObject(jsonUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A jsonUrl that fails to parse leaves obj null, and the call reports true with
            // nothing started and no toast shown.
            if (obj == null) {
                return true;
            }
            // optString gives an empty string for a missing key, so an absent download field leads
            // to the no-download toast below instead of an exception.
            String actionName = obj.optString("actionName");
            String packageName = obj.optString("packageName");
            String download = obj.optString("download");


            WLog.d("IntentMap", "actionName  " + actionName);
            WLog.d("IntentMap", "packageName  " + packageName);
            WLog.d("IntentMap", "download  " + download);
            // 判断其他应用存在不存在
            if (!ApkUtils.checkApkExist(context, packageName)) { // 不存在，显示提示，然后下载
                // Package missing: the module is initialised with this context before the download
                // is requested; the target app itself is not opened on this call.
                if (!TextUtils.isEmpty(download)) {
                    Toast.makeText(context, "正在下载，请稍候", Toast.LENGTH_SHORT).show();
                    InstallOtherAppModule.getInstance().init(context);
                    InstallOtherAppModule.getInstance().dowanloadApk(download);
                } else {
                    Toast.makeText(context, "无下载信息", Toast.LENGTH_SHORT).show();
                }

            } else { // 存在则打开
                // A fresh Intent with FLAG_ACTIVITY_NEW_TASK is used instead of the caller's, so
                // the caller's extras do not reach ActivityOpenApp. "OpenToApp" does not equal
                // "OpenApp" even ignoring case, so the nested call takes the map branch and puts
                // the same jsonUrl in the DATAURI extra.
                Intent intent1 = new Intent();
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // For an Activity context the nested call already requests the zoom transition;
                // the down-in/down-out pair is requested right after it.
                startIntent(context, intent1, LayoutCodeMap.OPENTOAPP, jsonUrl, null);
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.activity_down_in, R.anim.activity_down_out);
                }
            }

            // Every OpenApp outcome returns true, so callers never fall back to their own handling
            // for this code.
            return true;
        } else {
            // 1 页面布局与活动的映射
            Class<?> activityClass = defClass; // 默认实例
            // A laycode that is blank only after trimming (e.g. "  ") skips the lookup and keeps
            // defClass. An unknown trimmed code such as "Detail_Variety" gets null from the map
            // but is still written to the LAYOUT_CODE extra.
            if (!TextUtils.isEmpty(laycode)) {
                String temp = laycode.trim();
                if (!TextUtils.isEmpty(temp)) {
                    activityClass = layoutClassMap.get(temp);
                    intent.putExtra(IntentConstant.LAYOUT_CODE.value(), temp);
                }
            }
            //3 转跳到目标页面的传递json
            if (!TextUtils.isEmpty(jsonUrl)) {
                // Only the trimmed JSON string is passed on, under DATAURI; a null or empty
                // jsonUrl adds no extra.
                String tempUrl = jsonUrl.trim();
                intent.putExtra(IntentConstant.DATAURI.value(), tempUrl);
            }
            // A mapped class overrides defClass, which is used only when the lookup failed or was
            // skipped. Example: laycode "Home" with defClass ActivityWeb opens ActivityMain, while
            // "Unknown" with the same defClass opens ActivityWeb.
            if (activityClass != null) {
                defClass = activityClass;
            }
            // With neither a mapped class nor a default, nothing starts and false is returned,
            // though the extras above are already on the caller's intent.
            if (defClass == null) {
                return false;
            }
            intent.setClass(context, defClass);
            // setFlags replaces every flag already on the intent with FLAG_ACTIVITY_NEW_TASK, so
            // for a TvApp context any flags the caller set are dropped.
            if (context instanceof TvApp) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            // The zoom transition applies only to Activity contexts and is requested right after
            // startActivity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
            }
            return true;
        }

    }
}
