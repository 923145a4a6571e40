/*
 * Exercises the multiscreen push path. bind() resolves the service for Constant.clientAction in
 * the app's manifest, builds it, and wraps its binder as the aidl MultiScreenService. It then
 * swaps RouteManager's static result listener for one that queues "status message" strings. push()
 * hands a JSON command to RouteManager.doRecv and waits for the queued answer while running the
 * main looper, because key commands reach the app through the input shadow below. Both static
 * fields changed here are saved when the test object is made and are put back after each test.
 */
package cn.com.nornezo.main.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;

import cn.com.nornezo.main.IntentConstant;
import cn.com.nornezo.main.LayoutCodeMap;
import cn.com.nornezo.main.OldAppTest;
import cn.com.nornezo.main.R;
import cn.com.nornezo.main.multiscreen.aidl.MultiScreenServiceStub;
import cn.com.nornezo.main.multiscreen.aidl.OperationListener;
import cn.com.nornezo.main.multiscreen.ui.ShowPhotoActivity;

import com.nornezo.android.sdk.dto.Constant;
import com.nornezo.android.sdk.impl.RouteManager;
import com.nornezo.cs.ui.ActivityNewDetail;
import com.nornezo.frescoimagefetchermodule.FrescoImageFetcherModule;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pushed commands as KernelService hands them on: RouteManager.doRecv on the binder of the service that the action
 * cn.com.nornezo.MultiScreenService resolves to in the older app's manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
@Config(shadows = MultiScreenServiceTest.DeviceInput.class)
public class MultiScreenServiceTest {
    /** the device's input dispatch, which Robolectric leaves out: an injected key goes to the top window */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class DeviceInput extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(final InputEvent event, int mode) throws InterruptedException {
            // The latch counts down only when the main looper runs the post, which push() does
            // between polls; the injecting thread waits for that and gets false if 20 s pass
            // first.
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ShadowUiAutomation.injectInputEvent(event);
                    done.countDown();
                }
            });
            return done.await(20, TimeUnit.SECONDS);
        }
    }

    final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Captured when the test instance is made, before bind() replaces it, so restore() can put the
     * original back.
     */
    final OperationListener pushAnswers = RouteManager.OnOperationListenerImpl;
    final String serverIP = Constant.serverIP;
    Application app;
    cn.com.nornezo.main.multiscreen.aidl.MultiScreenService multiScreen;

    @Before
    public void bind() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent action = new Intent(Constant.clientAction).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(action, 0);
        // Fails early if the manifest routes the action to another service.
        assertEquals(MultiScreenService.class.getName(), info.serviceInfo.name);
        // create() then onBind() give the service's real binder; asInterface turns it into the
        // aidl interface that doRecv calls.
        multiScreen = MultiScreenServiceStub.asInterface(Robolectric.buildService(MultiScreenService.class, action)
                .create().get().onBind(action));
        // the answers that RouteManager pushes back to the server
        RouteManager.OnOperationListenerImpl = new OperationListener() {
            public void onOperationResult(int status, String message) {
                answers.add(status + " " + message);
            }
        };
    }

    @After
    public void restore() {
        RouteManager.OnOperationListenerImpl = pushAnswers;
        Constant.serverIP = serverIP;
    }

    String push(String command) throws Exception {
        RouteManager.doRecv(app, multiScreen, command);
        String answer = null;
        // At most 200 polls of 100 ms, about 20 s; null comes back if no answer arrives, and the
        // caller's assertEquals then fails.
        for (int i = 0; i < 200 && (answer = answers.poll(100, TimeUnit.MILLISECONDS)) == null; i++) {
            ShadowLooper.idleMainLooper(); // a key goes through the main thread
        }
        return answer;
    }

    @Test
    public void aPicturePushOpensShowPhotoActivityWhoseOkKeyGoesOn() throws Exception {
        // Media URLs are built from serverIP, so it is set here and restored after the test.
        Constant.serverIP = "127.0.0.1:18080";
        // Command 1304 with mediaId "m1,m2" answers status 0 and "image" with the ids; each
        // comma-separated id becomes one media URL, in the same order.
        assertEquals("0 image m1,m2", push("{\"cmd\":1304,\"value\":0,\"mediaId\":\"m1,m2\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowPhotoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("http://127.0.0.1:18080/command/web/media/get?mediaId=m1",
                "http://127.0.0.1:18080/command/web/media/get?mediaId=m2"), started.getStringArrayListExtra("urls"));

        FrescoImageFetcherModule.getInstance().init(app); // as the app's start does
        ShowPhotoActivity photos = Robolectric.buildActivity(ShowPhotoActivity.class, started).setup().get();
        // Focus goes to ib_right before the key is pushed, since the OK key acts on the focused
        // view.
        photos.findViewById(R.id.ib_right).requestFocus();
        // OK (cmd 1102, value 2) clicks the focused button: the last picture
        assertEquals("0 key " + android.view.KeyEvent.KEYCODE_DPAD_CENTER, push("{\"cmd\":1102,\"value\":2}"));
        // One more idle lets the click handler run before its effect is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.tv_show).getVisibility());
    }

    @Test
    public void aVideoPushOpensTheProgramsScreenAtItsEpisode() throws Exception {
        String dataUri = "http://127.0.0.1:18080/cms/detail?assetId=1";
        // Command 1305 answers with the resource id. The index "2", given as a string, arrives as
        // the int extra LAST_SERIES = 2, with -1 as the default when it is absent.
        assertEquals("0 video " + dataUri, push("{\"cmd\":1305,\"value\":0,\"resId\":\"" + dataUri
                + "\",\"index\":\"2\",\"type\":\"" + LayoutCodeMap.DETAIL_MOVIE + "\"}"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNewDetail.class.getName(), started.getComponent().getClassName());
        assertEquals(dataUri, started.getStringExtra(IntentConstant.DATAURI.value()));
        assertEquals(2, started.getIntExtra(IntentConstant.LAST_SERIES.value(), -1));
    }

    @Test
    public void aQrBindingIsAnsweredAndAKeyWithoutOperationIsRefused() throws Exception {
        // Command 1501 answers "0 qr" with its value. Command 1101 with value 9 gets status 1 and
        // "no key -1", so a refusal still produces an answer for push() to return.
        assertEquals("0 qr 1", push("{\"cmd\":1501,\"value\":1}"));
        assertEquals("1 no key -1", push("{\"cmd\":1101,\"value\":9}"));
    }
}
