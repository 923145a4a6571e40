/*
 * Turns a stored playback address into the URL the player opens, and checks whether the device has
 * a decoder for a given media type. resolveUrl returns local, brace-wrapped and hex-keyed web
 * addresses as they are; it decrypts addresses without an http or https scheme using the scheme
 * that WSetting selects. It then may wrap the address through DecryptUtil, add an auth_key through
 * addAuthKey, and append the item's source id. isCodecSupported maps a CodecType to a MIME type
 * and scans the platform decoder list.
 */
package com.media;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.nornezo.decode.DecryptUtil;
import com.nornezo.ad.vast.util.Md5Utils;
import com.taltarex.WSetting;

public class MediaUtil {
    public static String resolveUrl(Context context, String url, MediaItem item) {

        if (TextUtils.isEmpty(url) || context == null) {
            return url;
        }
        // 本地地址，不做处理
        if (url.startsWith("http://127.0.0.1") || url.startsWith("file://")) {
            return url;
        }
        if (url.startsWith("{") && url.endsWith("}")) {
            // 形如{...}的地址不做处理
            return url;
        } else {
            if (url.regionMatches(true, 0, "http://", 0, 7)
                    || url.regionMatches(true, 0, "https://", 0, 8)) {
                // 路径中含32位十六进制段且下一段长度为8时原样返回
                String[] splits = url.split("/");
                // Stopping one short of the end keeps splits[i+1] in range; a 32-hex segment
                // followed by an 8-character segment returns at once, skipping the guard, auth key
                // and source id steps below.
                for (int i = 0; i < splits.length - 1; i++) {
                    if (splits[i].matches("^([a-fA-F0-9]{32})$")
                            && splits[i+1].length() == 8) {
                        return url;
                    }
                }
            } else {
                // 解密过程
                try {
                    if (WSetting.getInt("url.decrypt.type") == 2) {
                        url = DecryptUtil.decrypt(context, WSetting.getInt("url.decrypt.version"), url);
                    } else if (WSetting.getInt("url.decrypt.type") == 1) {
                        url = sta.cipher.UrlCipher.decrypt(WSetting.getString("url.decrypt.version"), url);
                        if (WSetting.getString("url.decrypt.version").equals("1")) {
                            // With version "1" the decrypted text holds pieces split by "|" and
                            // only the second is kept; text with no "|" throws here and is
                            // reported through the UnknownError below.
                            url = url.split("\\|")[1];
                        }
                    }
                } catch (Exception e) {
                    // Any failure while decrypting, including a missing "|" piece, surfaces as
                    // this error instead of returning a half-decoded address.
                    throw new UnknownError("播放地址无法解密: + " + url);
                }
            }
        }

        if (WSetting.getBoolean("url.doGuard")) {
            url = DecryptUtil.buildSafeUrl(context, url, item.getReferer(), item.getUserAgent());
        }
        // Only items with a nonzero source type get an auth key, and that step calls setReferer,
        // changing the caller's item.
        if (item.getSourceType() != 0) {
            url = addAuthKey(context, url, item);
        }
        if (!TextUtils.isEmpty(item.getSourceId()) && !TextUtils.isEmpty(url)) {
            // A "?" found at index 0 does not count, so such a URL gets a second "?".
            if (url.indexOf("?") > 0) {
                url = url + "&" + item.getSourceId();
            } else {
                url = url + "?" + item.getSourceId();
            }
        }
        return url;
    }

    // 直播鉴权
    public static String addAuthKey(Context context, String url, MediaItem item) {
        if (TextUtils.isEmpty(url)) return url;
        if (TextUtils.isEmpty(item.getReferer())) {
            // An empty referer becomes "0" on the item itself, so the token and later callers see
            // that value.
            item.setReferer("0");
        }
        Uri uri = Uri.parse(url);
        // Server time in ms is cut to seconds and the configured offset is added: 5000 ms with an
        // offset of 10 gives "15", so the prefix is "15-0-0-" when the referer is "0".
        String currentTime = "" + (com.nornezo.decode.ServerTimeSync.getInstance().getCurrentTime() / 1000L
                + WSetting.getInt("player.live.exceed"));
        String mkn_auth = currentTime + "-"
                + item.getReferer() + "-" + "0" + "-";
        // The value is that prefix followed by the lowercase MD5 of the URL path, a dash, the
        // prefix and the app signature.
        String value = mkn_auth
                + Md5Utils.md5(
                Uri.parse(url).getPath()
                        + "-"
                        + mkn_auth
                        + DecryptUtil.sign(context)
        ).toLowerCase();
        uri = uri.buildUpon().appendQueryParameter("auth_key", value).build();
        return uri.toString();
    }

    public static boolean isCodecSupported(CodecType type, int... args) {
        String name = "";
        boolean needSize = false;
        // Unsupported types throw here, before the SDK version check, even on old devices.
        switch (type) {
            case AUDIO_DOLBY_AC3:
                name = "audio/ac3";
                break;
            case AUDIO_DOLBY_EAC3:
                name = "audio/eac3";
                break;
            case VIDEO_H265:
                name = "video/hevc";
                needSize = true;
                // H265 needs width and height as the first two arguments, since the size check
                // below reads args[0] and args[1].
                if (args == null || args.length < 2) {
                    throw new UnsupportedOperationException("必须指定视频宽高");
                }
                break;
            case VIDEO_H264_DRM:
                throw new UnsupportedOperationException("目前不支持");
            default:
                throw new UnsupportedOperationException("目前不支持类型：" + type);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Only decoders are considered.
            if (codecInfo.isEncoder()) continue;
            String[] supportList = codecInfo.getSupportedTypes();
            if (supportList == null) continue;
            for (int j = 0; j < supportList.length; j++) {
                String supportName = supportList[j];
                if (TextUtils.isEmpty(supportName)) continue;
                // The first decoder that lists the MIME type decides the answer, so a later
                // decoder that supports the size is never consulted.
                if (supportName.equalsIgnoreCase(name)) {
                    if (!needSize) {
                        return true;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(supportName);
                        return capabilities.getVideoCapabilities().isSizeSupported(args[0], args[1]);
                    }else {
                        // Without the capability API the size is compared with a fixed bound.
                        return args[0] <= 1920 && args[1] <= 1088;
                    }
                }
            }
        }
        return false;
    }

    public enum CodecType {
        VIDEO_H264_DRM,
        VIDEO_H265,
        AUDIO_DOLBY_AC3,
        AUDIO_DOLBY_EAC3;
    }
}
