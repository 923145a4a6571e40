/*
 * Each constant names one kind of sale and carries no fields or logic, so any switch over this
 * type needs all six cases.
 */
package com.zalriria.tvdetail.util;

/**
 * The kind of sale an item's detail shows: a plain item, a deposit presale, a fully paid presale, a group buy,
 * a flash sale, or a phone top-up (which can be neither bought nor added to the bag here).
 */
public enum DetailModleType {
    NORMAL, PRESALE, ALLPAYPRESALE, JUHUASUAN, QIANGOU, HUAFEICHONGZHI
}
