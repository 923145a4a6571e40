package com.nornezo.ad.ue;

import com.nornezo.module.datafetch.DataFetchException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The UE boot page answer. */
@RunWith(RobolectricTestRunner.class)
public class AdBootTest {

    /** A truncated answer is a fetch error, not a half-filled boot page. */
    @Test(expected = DataFetchException.class)
    public void aTruncatedAnswerIsAFetchError() throws Exception {
        new AdBoot().createFromResponse("<AdBoot><Width>1280</Width><PvURL>http://127.0.0.1/pv");
    }
}
