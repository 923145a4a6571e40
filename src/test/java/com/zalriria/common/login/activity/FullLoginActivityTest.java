/*
 * Drives FullLoginActivity and FullQuickLoginView on a 960×540 landscape screen against
 * StubServer, checking both layout and sign-in. The QR path and the SMS check path each init the
 * host, drop any session and idle the looper before opening the page, so the page starts signed
 * out. Both then wait for the page to finish with RESULT_OK and a user named tv_viewer. Layout
 * checks compare on-screen positions and sizes with the 960 by 540 bounds set by the class's
 * qualifiers.
 */
package com.zalriria.common.login.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.service.impl.CredentialManager;
import com.zalriria.com.R;
import com.zalriria.common.login.ScreenType;
import com.zalriria.common.login.view.FullQuickLoginView;
import com.zalriria.common.util.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import examples.TvShopHost;
import examples.Wait;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class FullLoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void qrCodeLoginSignsInAndReturnsToTheHost() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        CredentialManager.INSTANCE.invalidateSession();
        shadowOf(Looper.getMainLooper()).idle(); // the SDK's start has ended before a user opens the sign-in
        FullLoginActivity login = Robolectric.buildActivity(FullLoginActivity.class).setup().get();

        // with no shared account the scan page shows its title and the code, and no scan-success mark yet
        ImageView code = login.findViewById(R.id.img_qrCode_image);
        // The code image arrives asynchronously, so the test waits for a drawable before it
        // measures anything.
        assertTrue(Wait.until(() -> code.getDrawable() != null));
        View title = login.findViewById(R.id.iv_taobao_title);
        assertTrue(code.isShown() && code.getWidth() >= 300 && title.isShown() && title.getWidth() >= 300);
        int[] at = new int[2];
        code.getLocationOnScreen(at);
        // The code must begin no higher than the title's height and end within the 540 screen
        // height.
        assertTrue(at[1] >= title.getHeight() && at[1] + code.getHeight() <= 540);
        assertFalse(login.findViewById(R.id.iv_qr_scan_success).isShown());

        // No input is given here. The page is expected to finish by itself after polling
        // /auth/qrstatus, leaving the session holding tv_viewer.
        assertTrue(Wait.until(login::isFinishing));
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/auth/qrstatus")));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(UserManager.isLogin());
        assertEquals("tv_viewer", UserManager.getNickName());
    }

    @Test
    public void quickLoginPageShowsTheSavedAccountBesideTheOtherAccount() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The quick-login view is shown directly in a plain activity, without the SDK's init.
        FullQuickLoginView quick = new FullQuickLoginView(host, ScreenType.FULL);
        host.setContentView(quick);
        shadowOf(Looper.getMainLooper()).idle();
        View login = quick.findViewById(R.id.txt_login);
        View other = quick.findViewById(R.id.txt_change_account);
        int[] loginAt = new int[2];
        int[] otherAt = new int[2];
        login.getLocationOnScreen(loginAt);
        other.getLocationOnScreen(otherAt);
        // The other-account button must start right of the login button's right edge and end
        // within the 960 width.
        assertTrue(login.isShown() && other.isShown() && otherAt[0] >= loginAt[0] + login.getWidth() && otherAt[0] + other.getWidth() <= 960);
        assertFalse(quick.findViewById(R.id.txt_clear_account).isShown());
        // clearing the saved account asks first, over the page
        quick.findViewById(R.id.txt_clear_login_history).performClick();
        // Clicking clear-history shows the clear-account confirmation and moves focus to
        // txt_save_account.
        assertTrue(quick.findViewById(R.id.txt_clear_account).isShown() && quick.findViewById(R.id.txt_save_account).hasFocus());
    }

    /**
     * The SMS check page (opened with the check's parameters, showIVPage) shows its panel, code field and 确定 inside
     * the screen, counts down once the code is sent, and 确定 with a code signs in the user of the sign-in stand-in.
     */
    @Test
    public void verifyPageSendsTheCodeAndSignsInWithIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvShopHost.init(host);
        CredentialManager.INSTANCE.invalidateSession();
        shadowOf(Looper.getMainLooper()).idle();
        // The params map, scene and login token in the intent open the page on its SMS check panel
        // instead of the QR code.
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("mobile", "13800138000");
        params.put("iv_token", "iv-1");
        android.content.Intent intent = new android.content.Intent(host, FullLoginActivity.class)
                .putExtra(FullLoginActivity.KEY_PARAMS_MAP, params)
                .putExtra(FullLoginActivity.KEY_SCENE, "scene")
                .putExtra(FullLoginActivity.KEY_LOGIN_TOKEN, "login-token");
        FullLoginActivity login = Robolectric.buildActivity(FullLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = login.findViewById(R.id.vertify_layout);
        Rect shown = new Rect(0, 0, 960, 540);
        // Checks the panel, its second child (the code field) and its last child (the 确定 button).
        // Each must be visible, at least 300 wide, taller than 10 and inside the screen.
        for (View view : new View[] {panel, panel.getChildAt(1), panel.getChildAt(panel.getChildCount() - 1)}) {
            Rect box = new Rect();
            assertTrue(view.getGlobalVisibleRect(box) && box.width() >= 300 && box.height() > 10 && shown.contains(box));
        }
        // the code is sent: the masked phone and the stand-in's count-down
        TextView countDown = (TextView) panel.getChildAt(2);
        // Once the code is sent, the third child shows the count-down as digits followed by s.
        assertTrue(Wait.until(() -> countDown.getText().toString().matches("\\d+s")));
        // The phone 13800138000 is shown with its middle four digits masked: 138***8000.
        assertTrue(Wait.shows(panel, "138***8000"));

        // 确定 with the code: checked, then signed in; on this path only the check closes the page
        ((TextView) panel.getChildAt(1)).setText("123456");
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        assertTrue(Wait.until(login::isFinishing));
        // The check request body joins the iv_token and the typed code with &, giving iv-1&123456.
        assertTrue(StubServer.requests().stream().anyMatch(r -> r.path.equals("/auth/verifysms") && r.body.equals("iv-1&123456")));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("tv_viewer", CredentialManager.INSTANCE.getSession().nick);
    }
}
