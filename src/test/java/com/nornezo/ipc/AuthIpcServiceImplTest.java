/*
 * Binds AuthIpcServiceImpl and calls its binder by hand, as a client in another process would: it
 * writes the interface token, transacts GET_AUTH_PARAMS, reads the exception header, then
 * unparcels AuthParams. AuthSDK is initialised first against the UPM stub hosts. The answer is
 * checked against AuthManager's own tvid and the site id given to AuthConfig.
 */
package com.nornezo.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import cn.com.nornezo.main.OldAppTest;

import basic.BuilderTypeManager.BuildType;

import com.nornezo.authsdk.AuthConfig;
import com.nornezo.authsdk.AuthManager;
import com.nornezo.authsdk.AuthSDK;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;
import stubs.UpmStub;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class AuthIpcServiceImplTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UpmStub.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aBoundClientGetsTheDevicesSignInValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Initialising AuthSDK comes before binding, so the device has sign-in values by the time
        // the binder is asked for them.
        AuthSDK.getInstance().init(context, new AuthConfig("1000", BuildType.TVID, UpmStub.host("user"), UpmStub.host("pay"),
                UpmStub.host("end"), UpmStub.host("config"), false));
        IBinder binder = Robolectric.buildService(AuthIpcServiceImpl.class).create().get().onBind(new Intent());

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Binder calls begin with the interface descriptor, so it is written before anything else
        // in the request.
        data.writeInterfaceToken(AuthIpcBinder.DESCRIPTOR);
        assertTrue(binder.transact(AuthIpcBinder.GET_AUTH_PARAMS, data, reply, 0));
        // transact leaves the reply positioned after what the service wrote, so reading has to
        // start again from the beginning.
        reply.setDataPosition(0);
        // Consumes the status header a Binder reply starts with, and throws if the service
        // reported an exception; AuthParams follows this header.
        reply.readException();
        AuthParams params = AuthParams.CREATOR.createFromParcel(reply);

        // the values travel as JSON and come out as they went in
        Parcel again = Parcel.obtain();
        // writeToParcel writes the values as a single JSON string, which readString takes back
        // once the parcel is rewound.
        params.writeToParcel(again, 0);
        again.setDataPosition(0);
        JSONObject values = new JSONObject(again.readString());
        assertEquals(AuthManager.getInstance().getValue("tvid"), values.getString("tvid"));
        assertTrue(values.getString("tvid").startsWith(BuildType.TVID)); // the app's start signs in with its build type's
        assertEquals("1000", values.getString("siteId"));
    }
}
