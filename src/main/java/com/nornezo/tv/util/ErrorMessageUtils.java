/*
 * Turns numeric error codes into user-facing text of the form description[code]. A static table
 * maps the code part from IdCodec.lowerPart to string resources, and range fallbacks cover codes
 * not in the table. formatError takes the description from a tag IdCodec recognizes, from a raw
 * server message for code 100, or from the table, and logs the code and message.
 */
package com.nornezo.tv.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.idcode.IdCodec;
import com.nornezo.tv.R;

import java.util.Locale;

/**
 * 错误编码工具类
 */
public class ErrorMessageUtils {

    /**
     * Keys are sub-error codes and values are string resource ids. get() returns 0 for a missing
     * key, and getErrorDescription treats 0 as "not mapped".
     */
    private static SparseIntArray errorMessageIds = new SparseIntArray();

    static {
        // append() is fastest for increasing keys but falls back to an ordinary insert otherwise,
        // so the out-of-order entries below still land correctly.
        errorMessageIds.append(1, R.string.error_system_12_module_common_detail_unknow);
        errorMessageIds.append(2, R.string.error_system_12_module_common_detail_2);
        errorMessageIds.append(3, R.string.error_system_12_module_common_detail_3);
        errorMessageIds.append(6, R.string.error_system_12_module_common_detail_4);
        errorMessageIds.append(205, R.string.error_system_12_module_common_detail_5);

        errorMessageIds.append(201, R.string.error_system_12_module_common_detail_6);

        errorMessageIds.append(4, R.string.error_system_12_module_common_detail_9);

        errorMessageIds.append(7, R.string.error_system_12_module_common_detail_11);

        errorMessageIds.append(202, R.string.error_system_12_module_common_detail_12);

        errorMessageIds.append(203, R.string.error_system_12_module_common_detail_13);

        errorMessageIds.append(801, R.string.error_rate_decoder_unavailable);

        errorMessageIds.append(101, R.string.error_system_12_module_common_detail_101);

        errorMessageIds.append(102, R.string.error_system_12_module_common_detail_103);

        errorMessageIds.append(104, R.string.error_system_12_module_common_detail_104);

        errorMessageIds.append(103, R.string.error_system_12_module_common_detail_105);

        //http协议错误码
        errorMessageIds.append(400, R.string.error_system_12_module_common_detail_400);

        errorMessageIds.append(401, R.string.error_system_12_module_common_detail_401);

        errorMessageIds.append(403, R.string.error_system_12_module_common_detail_403);

        errorMessageIds.append(404, R.string.error_system_12_module_common_detail_404);

        errorMessageIds.append(408, R.string.error_system_12_module_common_detail_408);

        errorMessageIds.append(450, R.string.error_system_12_module_common_detail_450);

        errorMessageIds.append(451, R.string.error_system_12_module_common_detail_451);

        errorMessageIds.append(452, R.string.error_system_12_module_common_detail_452);

        errorMessageIds.append(453, R.string.error_system_12_module_common_detail_453);

        errorMessageIds.append(470, R.string.error_system_12_module_common_detail_470);

        errorMessageIds.append(471, R.string.error_system_12_module_common_detail_471);

        errorMessageIds.append(500, R.string.error_system_12_module_common_detail_500);

        errorMessageIds.append(503, R.string.error_system_12_module_common_detail_503);

    }

    /**
     * 获取错误信息描述
     */
    private static String getErrorDescription(Context context, int errorCode) {
        int subErrorCode = IdCodec.lowerPart(errorCode);
        int strResId = errorMessageIds.get(subErrorCode);
        // A null context can't resolve resources, so a fixed message is returned instead.
        if (context == null) {
            return "应用内部参数错误";
        }

        if (strResId == 0) {
            // Fallback ranges for codes not in the table: 1–99 give the unknown text, 101–199 the
            // generic 100 text, 401–599 the same text as 205, 601–19999 the upm text, and
            // 20000–29999 and 50000–59999 the wcms text. For example, 150 gives detail_100 and 420
            // gives detail_5. The boundaries 100, 200, 400 and 600, unmapped codes between 200 and
            // 400, and 30000–49999 all fall to unknown.
            if (subErrorCode > 0 && subErrorCode < 100) {
                strResId = R.string.error_system_12_module_common_detail_unknow;
            } else if (subErrorCode > 100 && subErrorCode < 200) {
                strResId = R.string.error_system_12_module_common_detail_100;
            } else if (subErrorCode > 400 && subErrorCode < 600) {
                strResId = R.string.error_system_12_module_common_detail_5;
            } else if (subErrorCode > 600 && subErrorCode < 20000) {
                strResId = R.string.error_system_12_module_common_detail_upm;
            } else if (subErrorCode >= 20000 && subErrorCode < 30000) {
                strResId = R.string.error_system_12_module_common_detail_wcms;
            } else if (subErrorCode >= 50000 && subErrorCode < 60000) {
                strResId = R.string.error_system_12_module_common_detail_wcms;
            } else {
                strResId = R.string.error_system_12_module_common_detail_unknow;
            }
        }

        return context.getString(strResId);
    }

    /**
     * 格式化输出错误信息
     *
     * @return 格式为：错误描述[错误码]
     */
    public static String formatError(Context context, int errorCode, String tagId) {
        StringBuilder errorDescription = new StringBuilder();
        // The three formats exclude each other; the first condition that holds wins, and every
        // format ends with the bracketed code.
        if (IdCodec.hasTag(tagId)) {
            errorDescription.append(IdCodec.extractTag(tagId));
            errorDescription.append("[");
            errorDescription.append(IdCodec.prefixWithId(errorCode, tagId));
            errorDescription.append("]");
        } else if (IdCodec.lowerPart(errorCode) == 100 && !TextUtils.isEmpty(tagId)) {
            errorDescription.append(tagId);   //输出服务器错误信息
            errorDescription.append("[");
            // %05d zero-pads to five digits, so 404 shows as "00404". Longer codes print in full.
            errorDescription.append(String.format(Locale.CHINESE, "%05d", errorCode));
            errorDescription.append("]");
        } else {
            errorDescription.append(getErrorDescription(context, errorCode));
            errorDescription.append("[");
            errorDescription.append(String.format(Locale.CHINESE, "%05d", errorCode));
            errorDescription.append("]");
        }
        // This log line is written for every format and includes the raw tagId.
        LogUtils.logInfo("[mapError]code=" + errorCode + ";msg=" + tagId);
        return errorDescription.toString();
    }
}
