/*
 * Checks that FeiZhuDetailV5Resolve turns one JSON answer into a DetailDataCenter. The shop type
 * comes out as FEIZHU and the check result as FEI_ZHU_REDIRECT. The item id, both prices, the sold
 * count and the list of service cells are copied out of the nested item, price and services
 * objects.
 */
package com.zalriria.tvdetail.resolve;

import static org.junit.Assert.assertEquals;

import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeiZhuDetailV5ResolveTest {

    @Test
    public void aFliggyAnswerGivesItsPricesSoldCountAndServices() {
        DetailDataCenter center = FeiZhuDetailV5Resolve.resolve("{\"item\":{\"itemId\":\"9\",\"title\":\"Trip\"},"
                + "\"price\":{\"data\":{\"mainPrice\":{\"price\":\"120000\"},\"aidedPrice\":{\"price\":\"150000\","
                + "\"extra\":[{\"content\":\"月售1,234笔\"}]}}},"
                + "\"services\":{\"data\":{\"cells\":[{\"title\":\"free cancel\"},{\"title\":\"insured\"}]}}}", Source.ZALRIRIA_SDK_FULL);
        assertEquals(DetailShopType.FEIZHU, center.getDetailShopType());
        assertEquals(ResolveResult.FEI_ZHU_REDIRECT, center.checkResult());
        assertEquals("9", center.getItemId());
        assertEquals("120000", center.getNowPrice());
        assertEquals("150000", center.getOldPrice());
        // The sold text in the aided price's first extra entry has a grouping comma, and the
        // resolver is expected to keep only the digits, giving 1234.
        assertEquals("1234", center.getSoldNum());
        assertEquals(2, center.getFeizhuServices().size());
        assertEquals("insured", center.getFeizhuServices().get(1).getTitle());
    }
}
