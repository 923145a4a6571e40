/*
 * Exercises TaoBaoDetailV6Resolve in two steps: resolveTBDetailResultV6 parses a JSON answer into
 * a TBDetailResultV6, and resolve turns that into the DetailDataCenter the detail screen reads.
 * The detail helper builds every answer from one fixed item and seller, changing only the seller
 * type and the extra sections. Each case therefore shows how those two inputs choose the shop
 * type, model type and check result. An answer without an item parses to null, and resolving null
 * still gives a center, only one without panel data.
 */
package com.zalriria.tvdetail.resolve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.zalriria.tvdetail.bean.DetailDataCenter;
import com.yunos.tvbuyview.util.DetailV6Utils;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.Unit;
import com.zalriria.tvdetail.util.DetailModleType;
import com.zalriria.tvdetail.util.DetailShopType;
import com.zalriria.tvdetail.util.ResolveResult;
import com.zalriria.tvdetail.util.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaoBaoDetailV6ResolveTest {

    /**
     * more is spliced straight after the seller object inside data, so it must be empty or begin
     * with a comma. sellerType is inserted unescaped, so it must not contain a quote.
     */
    private static TBDetailResultV6 detail(String sellerType, String more) {
        return TaoBaoDetailV6Resolve.resolveTBDetailResultV6("{\"data\":{\"item\":{\"itemId\":\"42\",\"title\":\"Tea\","
                + "\"images\":[\"http://127.0.0.1:18080/img/tea.png\"],\"sellCount\":\"17\"},"
                + "\"seller\":{\"userId\":\"u1\",\"shopId\":\"s1\",\"shopName\":\"Tea shop\",\"sellerType\":\"" + sellerType + "\"}"
                + more + "}}");
    }

    @Test
    public void aTmallPresaleReadsForTheDetailScreen() {
        // Seller type B with a presale section is expected to give TMALL and PRESALE. The main
        // price becomes the now price and the first extra price the old price, and buy is enabled
        // while cart is not.
        TBDetailResultV6 presale = detail("B",
                ",\"price\":{\"price\":{\"priceText\":\"88.00\"},\"extraPrices\":[{\"priceText\":\"99.00\"}]},"
                        + "\"trade\":{\"buyEnable\":\"true\",\"cartEnable\":\"false\"},"
                        + "\"resource\":{\"coupon\":{\"couponList\":[{\"title\":\"5 off\"}]}},"
                        + "\"vertical\":{\"presale\":{\"depositText\":\"10.00\",\"typeTime\":\"12-01 10:00\"}}");
        DetailDataCenter center = TaoBaoDetailV6Resolve.resolve(presale, Source.ZALRIRIA_SDK_TVBUY_V);
        // The presenters read the same data as units.
        Unit unit = DetailV6Utils.getUnit(presale);
        assertEquals("99.00", unit.getPrice().getExtraPrices().get(0).getPriceText());
        assertEquals("false", unit.getTrade().getCartEnable());
        assertEquals("17", unit.getItem().getSellCount());
        assertEquals(ResolveResult.SUCCESS, center.checkResult());
        assertEquals(DetailShopType.TMALL, center.getDetailShopType());
        assertEquals(DetailModleType.PRESALE, center.getDetailModleType());
        assertEquals("42", center.getItemId());
        assertEquals("88.00", center.getNowPrice());
        assertEquals("99.00", center.getOldPrice());
        assertTrue(center.hasCoupon());
        assertEquals("10.00", center.getDepositText());
        assertEquals("17", center.getSoldNum());
        assertTrue(center.isSupportBuy());
        assertFalse(center.isSupportAddCart());
        assertEquals("12-01 10:00", center.getTypeTime());
        assertEquals("s1", center.getDetailPanelData().shopId);
        assertTrue(center.getGoodTitle(RuntimeEnvironment.getApplication()).toString().endsWith("Tea"));
    }

    @Test
    public void aFliggyItemOrARedirectIsBoughtOnThePhone() {
        // Seller type F is the one isFeiZhu reports true for, and resolve then answers
        // FEI_ZHU_REDIRECT instead of SUCCESS.
        TBDetailResultV6 fliggy = detail("F", "");
        assertTrue(TaoBaoDetailV6Resolve.isFeiZhu(fliggy));
        assertEquals(ResolveResult.FEI_ZHU_REDIRECT, TaoBaoDetailV6Resolve.resolve(fliggy, Source.ZALRIRIA_SDK_FULL).checkResult());

        // A type C seller with a trade redirect stays TAOBAO and NORMAL but resolves to
        // OTHER_REDIRECT. With no resource section it also has no coupon.
        TBDetailResultV6 redirect = detail("C", ",\"trade\":{\"redirect\":\"http://127.0.0.1:18080/item\"}");
        assertFalse(TaoBaoDetailV6Resolve.isFeiZhu(redirect));
        DetailDataCenter center = TaoBaoDetailV6Resolve.resolve(redirect, Source.ZALRIRIA_SDK_FULL);
        assertEquals(DetailShopType.TAOBAO, center.getDetailShopType());
        assertEquals(ResolveResult.OTHER_REDIRECT, center.checkResult());
        assertEquals(DetailModleType.NORMAL, center.getDetailModleType());
        assertFalse(center.hasCoupon());
    }

    @Test
    public void anAnswerWithoutAnItemGivesNoDetail() {
        assertNull(TaoBaoDetailV6Resolve.resolveTBDetailResultV6("{\"data\":{}}"));
        assertNull(TaoBaoDetailV6Resolve.resolve(null, Source.ZALRIRIA_SDK_FULL).getDetailPanelData());
    }
}
