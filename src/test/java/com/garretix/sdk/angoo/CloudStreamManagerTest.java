/*
 * Checks CloudStreamManager.toErrorInfo, which turns a server rtn code into a two-slot array: the
 * QCIErr the host receives, then a text. A null callback yields null instead of an array.
 */
package com.garretix.sdk.angoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sta.player.DefaultCallbackEvent;

@RunWith(RobolectricTestRunner.class)
public class CloudStreamManagerTest {
    private static final CallbackEvent ANY = new DefaultCallbackEvent();

    /** The server's rtn codes of a failed start or attach, as the host hears them. */
    @Test
    public void startErrorCodesMapToTheirErrors() {
        assertEquals(QCIErr.QCIErr_NO_IDLE_DEVICE, CloudStreamManager.toErrorInfo(1001, ANY)[0]);
        assertEquals(QCIErr.QCIErr_SESSION_NOT_FOUND, CloudStreamManager.toErrorInfo(1002, ANY)[0]);
        assertEquals(QCIErr.QCIErr_TIMEOUT, CloudStreamManager.toErrorInfo(-3, ANY)[0]);
        // the storage codes share one error and differ in their text
        Object[] nfs = CloudStreamManager.toErrorInfo(2002, ANY);
        Object[] other = CloudStreamManager.toErrorInfo(-1, ANY);
        assertEquals(QCIErr.QCIErr_STORAGE, nfs[0]);
        assertEquals(QCIErr.QCIErr_STORAGE, other[0]);
        assertEquals("NFS", nfs[1]);
        assertEquals("-1", other[1]);
        // An unmatched code such as 4242 falls to QCIErr_UNKNOWN, with the text unkown errcode:
        // followed by the code.
        assertEquals(QCIErr.QCIErr_UNKNOWN, CloudStreamManager.toErrorInfo(4242, ANY)[0]);
        assertEquals("unkown errcode:4242", CloudStreamManager.toErrorInfo(4242, ANY)[1]);
        assertNull(CloudStreamManager.toErrorInfo(1001, null));
    }
}
