/*
 * Pairs a price record with an asset pay type so both can travel as a single value.
 */
package com.nornezo.tv.model;

import com.nornezo.authsdk.entity.PriceInfo;
import com.nornezo.tv.page.player.PlayInfoViewModel;

public class PriceAndPaytypeBean {
    public PriceInfo priceInfo;
    public PlayInfoViewModel.ASSET_PAY_TYPE pay_type;
}
