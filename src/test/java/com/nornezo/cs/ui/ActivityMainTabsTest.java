/*
 * Runs the whole start-up through OldStart and takes the last screen as the home. For each row of
 * a table it picks the tab on the tab bar, lets the home settle, and checks the pager's page, its
 * view class and its texts. Where the row names a detail id, clicking the row's last item must
 * start ActivityNewDetail with that id's address on StubServer.
 */
package com.nornezo.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.OldAppStartTest;
import cn.com.nornezo.main.OldStart;
import cn.com.nornezo.main.R;

import com.nornezo.cs.widget.CarouselVideoView;
import com.nornezo.cs.widget.Home4kModelView;
import com.nornezo.cs.widget.LongVideoModelView;
import com.nornezo.cs.widget.MainTabBar;
import com.nornezo.cs.widget.ShopVideoView;
import com.nornezo.cs.widget.ShortVideoView;
import com.nornezo.cs.widget.SingleTemplateView;
import com.nornezo.cs.widget.VipPageView;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServer;

/**
 * The home's other tabs (ActivityMain, reached from the launcher): each tab chosen on the tab bar shows its page
 * with the items of its own data URL (stubs/data/cms/old@s=1000&p=snt...).
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppStartTest.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class ActivityMainTabsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // OldStart starts the servers the start-up needs.
        OldStart.startServers();
    }

    @AfterClass
    public static void stopServers() {
        StubServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachTabShowsItsPageWithItsDataAndItsItemOpensItsDetail() throws Exception {
        // The screens come back in the order they opened, so the home is the last.
        List<Activity> screens = OldStart.run();
        ActivityMain home = (ActivityMain) screens.get(screens.size() - 1);
        ViewPager pager = home.findViewById(R.id.content_area_pager);
        MainTabBar tabBar = home.findViewById(R.id.label_area_tabbar);
        // tab: its page, its header's and its first row's items (the tab's data URL and the row's own), the id of
        // the detail that the row's last item opens (the live tab's items play in its header instead)
        Object[][] tabs = {
                {2, VipPageView.class, List.of("会员热播", "白鹭湾", "秋日长街", "山中来客"), 3103},
                {3, CarouselVideoView.class, List.of("少儿频道", "正在直播", "早间新闻", "午间体育", "晚间剧场"), null},
                {4, ChinaBlueView.class, List.of("经典栏目", "田野之歌", "城市记忆", "匠心手艺"), 10103},
                {5, ShortVideoView.class, List.of("短片精选", "一分钟厨房", "短片热播", "茶园清晨", "老街小吃", "旧书店"), 5103},
                {6, LongVideoModelView.class, List.of("长片精选", "大河奔流", "长片热播", "黄河渡口", "灯塔守望", "归乡路"), 4103},
                {7, SingleTemplateView.class, List.of("专题精选", "江南四季", "专题排行", "山水画卷", "丝路行", "运河人家"), 6103},
                {8, Home4kModelView.class, List.of("4K热播", "极地之光", "森林之歌", "深海秘境"), 7103},
                {9, ShopVideoView.class, List.of("竹编果篮", "陶瓷茶具", "棉麻靠垫"), 9103},
        };
        // Each row holds the tab index, the page's view class, the texts it must show and the
        // detail id its last item opens, or null; for tab 2 the last item 山中来客 must open id 3103.
        for (Object[] tab : tabs) {
            // Focusing a tab is how the tab bar switches the pager; settle then runs pending work
            // so the page has its data.
            tabBar.setItemFocused((Integer) tab[0]);
            OldStart.settle(home);
            // The pager must follow the focused tab.
            assertEquals((int) (Integer) tab[0], pager.getCurrentItem());
            // The fragment at that position is fetched from the adapter, and its root view is the
            // page checked.
            View page = ((Fragment) pager.getAdapter().instantiateItem(pager, (Integer) tab[0])).getView();
            List<String> texts = OldScreens.texts(page);
            System.out.println("tab " + tab[0] + ": " + page.getClass().getSimpleName() + " shows " + texts);
            // The class must match exactly, so a subclass of the expected view would fail.
            assertEquals(tab[1], page.getClass());
            List<String> items = (List<String>) tab[2];
            assertTrue(texts.toString(), texts.containsAll(items));

            // The live tab has null here and is not clicked.
            if (tab[3] != null) {
                // choosing the row's last item opens its detail through IntentMap with its layout code
                OldScreens.item(home, items.get(items.size() - 1)).performClick();
                Intent next = shadowOf(home).getNextStartedActivity();
                assertEquals(ActivityNewDetail.class.getName(), next.getComponent().getClassName());
                assertEquals("Detail_Movie", next.getStringExtra(IntentConstant.LAYOUT_CODE.value()));
                // The address is StubServer's own URL with the sntDetail query and the row's id,
                // e.g. id=10103 for tab 4.
                assertEquals(StubServer.url() + "/cms/old?s=1000&p=sntDetail&id=" + tab[3],
                        next.getStringExtra(IntentConstant.DATAURI.value()));
            }
        }
    }
}
