package com.zalriria.common.util;

/**
 * The SDK's handler of the trade gateway's authorization asks (TvBuyInit registers it with AlibcAuth).
 */
public class AuthComponent {
}
