/*
 * Turns a detail result's raw data string into a Unit with fastjson, and returns null instead of
 * throwing when there is nothing to read.
 */
package com.yunos.tvbuyview.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.zalriria.tvdetail.bean.TBDetailResultV6;
import com.zalriria.tvdetail.bean.taobao.Unit;

/**
 * Reads the unit (price, trade, delivery, sale kind…) of an item's detail.
 */
public class DetailV6Utils {

    /** The detail's unit, or null for no detail or unreadable data. */
    public static Unit getUnit(TBDetailResultV6 detail) {
        // A null result and a result without data both give null before any parsing is tried.
        if (detail == null || detail.getData() == null) {
            return null;
        }
        try {
            // SupportNonPublicField lets fastjson fill Unit's non-public fields as well as those
            // with setters.
            return JSON.parseObject(detail.getData(), Unit.class, Feature.SupportNonPublicField);
        } catch (Exception e) {
            // A parse failure is printed and turned into null, so callers only need a null check.
            e.printStackTrace();
            return null;
        }
    }
}
