/*
 * Checks DecryptUtil.buildSafeUrl on a play address. The UserId and domain query parameters must
 * come back renamed as userId_backup and domain_backup. An empty address, an empty second argument
 * or a null third argument must each throw IllegalArgumentException.
 */
package com.nornezo.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecryptUtilTest {

    /** The play address keeps its own userId and domain under backup names before the CDN signs it. */
    @Test
    public void buildsTheGuardedAddress() {
        Context context = RuntimeEnvironment.getApplication();
        // The original parameter names are gone from the result: UserId=7 becomes userId_backup=7
        // and domain=x becomes domain_backup=x.
        assertEquals("http://cdn.example/a.m3u8?userId_backup=7&domain_backup=x",
                DecryptUtil.buildSafeUrl(context, "http://cdn.example/a.m3u8?UserId=7&domain=x", "42", "wasu"));
        assertThrows(IllegalArgumentException.class, () -> DecryptUtil.buildSafeUrl(context, "", "42", "wasu"));
        assertThrows(IllegalArgumentException.class, () -> DecryptUtil.buildSafeUrl(context, "http://cdn.example/a", "", "wasu"));
        assertThrows(IllegalArgumentException.class, () -> DecryptUtil.buildSafeUrl(context, "http://cdn.example/a", "42", null));
    }
}
