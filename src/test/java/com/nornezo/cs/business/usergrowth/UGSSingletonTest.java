package com.nornezo.cs.business.usergrowth;

import static org.junit.Assert.assertTrue;

import cn.com.nornezo.main.OldAppTest;

import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
@Category(OldAppTest.class)
public class UGSSingletonTest {

    /** With no ugs.server setting, the public key (and then the behaviour and credit) requests go to the shipped server over https. */
    @Test
    public void theShippedServerIsAskedOverHttps() throws Exception {
        UGSSingleton.getInstance().getPublicKey(3);
        Field retrofit = UGSSingleton.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        assertTrue(((Retrofit) retrofit.get(null)).baseUrl().toString(), ((Retrofit) retrofit.get(null)).baseUrl().isHttps());
    }
}
