/*
 * Passed unchanged to each DetailDataCenter; the constants carry no data and no behaviour.
 */
package com.zalriria.tvdetail.util;

/** Which screen a detail is read for: the full-screen detail, a KM venue, or the overlay's strip or panel. */
public enum Source {
    ZALRIRIA_SDK_FULL, ZALRIRIA_SDK_KM_VENUE, ZALRIRIA_SDK_TVBUY_H, ZALRIRIA_SDK_TVBUY_V
}
