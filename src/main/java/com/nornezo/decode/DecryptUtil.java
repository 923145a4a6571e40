/*
 * Exposes native routines from a library loaded in the static block. buildSafeUrl passes a cleaned
 * URL, the user id and the server-synced time to fetchCdnUrl, then appends the domain.
 */
package com.nornezo.decode;

import android.content.Context;
import android.text.TextUtils;

public class DecryptUtil {
    public static native int init(String key);

    public static native String decrypt(Context context, int flag, String enText);

    public static native String sign(Context context);

    private static native String fetchCdnUrl(Context context, String rootUrl, String userId, long millis);

    public static String buildSafeUrl(Context context, String url, String userId, String paySourceId) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("防盗链播放地址为空");
        } else if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("防盗链播放用户ID为空");
        } else if (TextUtils.isEmpty(paySourceId)) {
            throw new IllegalArgumentException("防盗链播放渠道信息为空");
        } else {
            // Existing keys are renamed case-insensitively: "a?UserId=1&domain=x" becomes
            // "a?userId_backup=1&domain_backup=x".
            url = url.replaceAll("(?i)userId=", "userId_backup=");
            url = url.replaceAll("(?i)domain=", "domain_backup=");
            String content = fetchCdnUrl(context, url, userId, ServerTimeSync.getInstance().getCurrentTime());
            // An empty result, or one equal to the input, is returned without the domain.
            if (!TextUtils.isEmpty(content) && !content.equalsIgnoreCase(url)) {
                content = content + "&domain=" + paySourceId;
            }
            return content;
        }
    }

    static {
        try {
            System.loadLibrary("WasuDecrypt");
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (UnsatisfiedLinkError ulerr) {
            ulerr.printStackTrace();
        }
    }
}
