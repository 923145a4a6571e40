/*
 * Three fixed sources; code that switches on it must handle each of them.
 */
package com.zalriria.common.util;

/**
 * Which screen shows a detail: the shopping overlay's horizontal or vertical panel, or a KM venue's item.
 */
public enum DetailSource {
    TVBUY_HORIZONTAL, TVBUY_VERTICAL, KM_VENUE
}
