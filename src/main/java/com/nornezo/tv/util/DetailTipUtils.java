/*
 * Builds the short status line on a detail page from its content type: the release time for
 * variety and news, episode progress for series. Movies, unknown types and missing data give an
 * empty string.
 */
package com.nornezo.tv.util;

import android.text.TextUtils;

public class DetailTipUtils {

    public static String getDetailTip(String contentType, int videoSetCount, int videoPublishCount, String wprocReleaseTime) {
        StringBuffer tip = new StringBuffer();
        if (TextUtils.isEmpty(contentType) || "Detail_Movie".equals(contentType)) {
            return tip.toString();
        } else if ("Detail_Variety".equals(contentType) || "Detail_News".equals(contentType)) {
            if (!TextUtils.isEmpty(wprocReleaseTime)) {
                tip.append(wprocReleaseTime);
            }
        } else if ("Detail_Series".equals(contentType)) {
            // With 40 planned and 12 published episodes this gives "更新至12集", and with 40 and 40 it
            // gives "40集全". Zero published, or more published than planned, leaves the tip empty.
            if (videoSetCount > videoPublishCount && videoPublishCount > 0) {
                tip.append("更新至" + videoPublishCount + "集");
            } else if (videoPublishCount == videoSetCount && videoPublishCount > 0) {
                tip.append(videoPublishCount + "集全");
            }
        }
        return tip.toString();
    }
}
