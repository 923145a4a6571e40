/*
 * Opens the TV store screen the way the app's link map does and checks what its web view is given.
 * It expects the store address with the device ids and a URL-encoded back address, a script call
 * for each remote key, and the screen finishing when the page navigates to that back address. The
 * intent IntentMap produces is taken from the application's started-activity queue and used to
 * build ActivityTaobaoTv.
 */
package basic.taobaotv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import cn.com.nornezo.main.IntentMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV store page (LINK_TAOBAO_TV): the store's address with the device's ids; keys go to the page; its back address closes it. */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class ActivityTaobaoTvTest {

    @Test
    public void theStoreOpensItsPageTakesTheKeysAndLeavesByItsBackAddress() {
        IntentMap.startIntent(RuntimeEnvironment.getApplication(), null, "LINK_TAOBAO_TV", null, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityTaobaoTv store = Robolectric.buildActivity(ActivityTaobaoTv.class, intent).setup().get();
        WebView web = store.findViewById(R.id.taobao_tv_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:18080/taobaotv/?ttid="));
        assertTrue(page, page.endsWith("&backUrl=taobaotv%3A%2F%2Fback"));

        // a remote key reaches the page as its script key code (down: 40)
        store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // Keys are delivered by loading a script URL, so the last loaded URL holds the keydown
        // code.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("keydown") && shadowOf(web).getLastLoadedUrl().contains("= 40;"));

        // Robolectric's web view loads no real page, so the page's navigation is made by calling
        // the web view client directly.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "taobaotv://back");
        assertTrue(store.isFinishing());
        // a key pressed while it closes
        store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        store.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
