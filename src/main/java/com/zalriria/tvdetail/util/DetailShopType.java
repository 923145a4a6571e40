/*
 * Constants without data, compared by identity, as isFeiZhu does with FEIZHU.
 */
package com.zalriria.tvdetail.util;

/** Where an item is sold: Taobao, Tmall, or Fliggy (travel, bought through its own detail). */
public enum DetailShopType {
    TAOBAO, TMALL, FEIZHU
}
