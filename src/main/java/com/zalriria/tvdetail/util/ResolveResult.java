/*
 * Three outcomes without data: one for buying on the TV and two for redirects.
 */
package com.zalriria.tvdetail.util;

/** Whether a detail can be bought on the TV, or must be bought on the phone (a Fliggy item, or another reason). */
public enum ResolveResult {
    SUCCESS, FEI_ZHU_REDIRECT, OTHER_REDIRECT
}
