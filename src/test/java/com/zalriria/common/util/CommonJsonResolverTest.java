/*
 * Checks that CommonJsonResolver.resolveHuDong returns an empty list, not a failure, for a
 * successful reply that has no result list.
 */
package com.zalriria.common.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The goods of an interaction reply, as the custom list and the venue's topics read them. */
@RunWith(RobolectricTestRunner.class)
public class CommonJsonResolverTest {

    @Test
    public void aReplyWithoutAResultListGivesNoGoods() {
        assertTrue(CommonJsonResolver.resolveHuDong("{\"ret\":\"SUCCESS\"}", false).isEmpty());
    }
}
