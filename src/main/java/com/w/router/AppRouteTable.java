/*
 * Fills a caller-supplied map with fixed string route keys, each bound to the screen class it
 * opens, so a router holding that map can find a class by key. The class keeps no state of its
 * own: every entry lands in the map passed to handle, and many keys resolve to the same class.
 */
package com.w.router;

import com.w.router.template.RouteTable;
import com.nornezo.oem.PayChoiceActivity;
import com.nornezo.tv.QtvActivity;
import com.nornezo.tv.page.NetworkCheckActivity;
import com.nornezo.tv.page.anniversary.AnniversaryActivity;
import com.nornezo.tv.page.channel.ChannelActivity;
import com.nornezo.tv.page.detail.ActivityWatchTV1;
import com.nornezo.tv.page.detail.DetailActivity;
import com.nornezo.tv.page.detail.DetailActorActivity;
import com.nornezo.tv.page.detail.DetailDescriptionActivity;
import com.nornezo.tv.page.detail.DetailShortVideoActivity;
import com.nornezo.tv.page.home.HomeActivity;
import com.nornezo.tv.page.home.HomeChildrenActivity;
import com.nornezo.tv.page.home.OpenTabActivity;
import com.nornezo.tv.page.home.elder.ElderActivity;
import com.nornezo.tv.page.home.elder.ElderAllChannelActivity;
import com.nornezo.tv.page.home.elder.ElderMyActivity;
import com.nornezo.tv.page.home.lvideo.LVideoActivity;
import com.nornezo.tv.page.home.ninescreen.NineGridActivity;
import com.nornezo.tv.page.home.setting.AboutActivity;
import com.nornezo.tv.page.home.setting.HelpActivity;
import com.nornezo.tv.page.home.setting.SwitchModelActivity;
import com.nornezo.tv.page.home.setting.VersionActivity;
import com.nornezo.tv.page.home.thirdapp.ThirdAppActivity;
import com.nornezo.tv.page.home.weather.WeatherActivity;
import com.nornezo.tv.page.misc.ActivityWeb;
import com.nornezo.tv.page.misc.NetErrorActivity;
import com.nornezo.tv.page.player.LivePlayerActivity;
import com.nornezo.tv.page.screensave.ScreenSaveActivity;
import com.nornezo.tv.page.search.SearchActivity;
import com.nornezo.tv.page.special.view.activity.SpecialCartoonStarActivity;
import com.nornezo.tv.page.special.view.activity.SpecialCartoonVideoActivity;
import com.nornezo.tv.page.special.view.activity.SpecialLongVideoActivity;
import com.nornezo.tv.page.special.view.activity.SpecialShortVideoActivity;
import com.nornezo.tv.page.userrecord.view.activity.KidsFavActivity;
import com.nornezo.tv.page.userrecord.view.activity.KidsHisActivity;
import com.nornezo.tv.page.userrecord.view.activity.UserRecordActivity;

import java.util.Map;

/**
 * Stateless, so handle may run on any map any number of times; each run writes the same 56
 * distinct keys.
 */
public class AppRouteTable implements RouteTable {

    /**
     * The map must be non-null and writable, or put throws. A key already present in it is
     * overwritten here, and keys not listed are left as they were. All keys below differ, so their
     * order changes no lookup result; it only matters for iteration order if the caller uses an
     * ordered map.
     */
    @Override
    public void handle(Map<String, Class<?>> table) {
        table.put("Detail_News", DetailShortVideoActivity.class);
        table.put("NetworkCheck", NetworkCheckActivity.class);
        table.put("Subject_News_TP1", SpecialShortVideoActivity.class);
        table.put("Help", HelpActivity.class);
        table.put("Game_QTV", QtvActivity.class);
        table.put("Wasu_Weather", WeatherActivity.class);
        table.put("OpenTab", OpenTabActivity.class);
        table.put("Version", VersionActivity.class);
        table.put("Subject_Movie_TP2", SpecialCartoonVideoActivity.class);
        table.put("Description", DetailDescriptionActivity.class);
        table.put("OpenApp", ThirdAppActivity.class);
        table.put("History_Child", KidsHisActivity.class);
        table.put("Favorite_Child", KidsFavActivity.class);
        table.put("Subject_70thAnniversary", AnniversaryActivity.class);
        // This key and the next open the same class, so the looked-up class alone cannot tell
        // which of the two keys was used.
        table.put("Detail_TVLive", LivePlayerActivity.class);
        table.put("Player_LiveFull", LivePlayerActivity.class);
        // String keys are matched case-sensitively, so "History_norm" and "History_Norm" are
        // separate entries; dropping either spelling makes lookups with that spelling miss. These
        // four keys and the next two all resolve to one class.
        table.put("History_norm", UserRecordActivity.class);
        table.put("Favorite_norm", UserRecordActivity.class);
        table.put("History_Norm", UserRecordActivity.class);
        table.put("Favorite_Norm", UserRecordActivity.class);
        table.put("User_Order", UserRecordActivity.class);
        table.put("User_Subscri", UserRecordActivity.class);
        table.put("Subject_StarWall", SpecialCartoonStarActivity.class);
        table.put("Subject_PearVideo", LVideoActivity.class);
        table.put("Home_User", ElderMyActivity.class);
        table.put("NetError", NetErrorActivity.class);
        table.put("Switch_Mode", SwitchModelActivity.class);
        table.put("Subject_Movie_TP1", SpecialLongVideoActivity.class);
        // Seven Category_ keys share one class, so adding another category key needs only one more
        // line mapped to the same class.
        table.put("Category_Movie", ChannelActivity.class);
        table.put("Category_Series", ChannelActivity.class);
        table.put("Category_News", ChannelActivity.class);
        table.put("Category_Youku", ChannelActivity.class);
        table.put("Category_TVBack", ChannelActivity.class);
        table.put("Category_Shopping", ChannelActivity.class);
        table.put("Category_TVLive", ChannelActivity.class);
        // Four detail keys share this class, while the TV replay key on the following line goes to
        // a separate one.
        table.put("Detail_Movie", DetailActivity.class);
        table.put("Detail_Variety", DetailActivity.class);
        table.put("Detail_Series", DetailActivity.class);
        table.put("Detail_NewsSet", DetailActivity.class);
        table.put("Detail_TVReplay", ActivityWatchTV1.class);
        table.put("HomeKids", HomeChildrenActivity.class);
        table.put("HomeElder", ElderActivity.class);
        // The plain link key and the user-centre key resolve to the same class.
        table.put("Link", ActivityWeb.class);
        table.put("Wasu_UserCenter", ActivityWeb.class);
        // This key is all upper case, unlike the rest, and must be looked up exactly as written;
        // the following key opens the same class.
        table.put("PAY_CHOICE", PayChoiceActivity.class);
        table.put("Link_Vip", PayChoiceActivity.class);
        table.put("Home", HomeActivity.class);
        table.put("Home_Demand", ElderAllChannelActivity.class);
        table.put("About", AboutActivity.class);
        table.put("Player_LiveGuide", NineGridActivity.class);
        table.put("ScreenSave", ScreenSaveActivity.class);
        table.put("Subject_Star", DetailActorActivity.class);
        // Four search keys share one class, so which search a screen shows cannot come from the
        // mapped class itself.
        table.put("Wasu_Search", SearchActivity.class);
        table.put("Search_Child", SearchActivity.class);
        table.put("Search_Norm", SearchActivity.class);
        table.put("Search_Live", SearchActivity.class);
    }
}
