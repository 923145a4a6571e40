/*
 * Chooses a playback tag from a detail item's tag list and decides whether a device model list
 * forces the system player. findTag returns a tag with a non-empty item list, which is what
 * isH265Unsupported and choosePlayer need, because both read that tag's first item.
 */
package com.nornezo.tv.util;

import android.os.Build;
import android.text.TextUtils;

import app.config.DeviceBlacklist;
import com.media.IMediaControl;
import com.media.MediaUtil;
import com.nornezo.tv.page.detail.model.TagBean;

public class PlayerSelector {

    public static TagBean.DataBean.TagsBean findTag(TagBean.DataBean dataBean, String tagPreferred) {
        // Prefers a tag whose name matches tagPreferred, ignoring case. Otherwise it falls back to
        // the first tag with a name and items, and returns null when no tag qualifies.
        if (dataBean != null && dataBean.tags != null && dataBean.tags.size() != 0) {
            for (TagBean.DataBean.TagsBean tags : dataBean.tags) {
                if (tags.tag != null && tags.items != null && tags.items.size() > 0 && tags.tag.equalsIgnoreCase(tagPreferred)) {
                    return tags;
                }
            }

            for (TagBean.DataBean.TagsBean tags : dataBean.tags) {
                if (tags.tag != null && tags.items != null && tags.items.size() > 0) {
                    return tags;
                }
            }
        }
        return null;
    }

    public static boolean isH265Unsupported(TagBean.DataBean.TagsBean tagsBean) {
        final int MAX_WIDTH = 3840;
        final int MAX_HEIGHT = 2160;
        boolean isHardwareSupported = MediaUtil.isCodecSupported(MediaUtil.CodecType.VIDEO_H265, MAX_WIDTH, MAX_HEIGHT);
        // True only when the first item's video type is exactly "H265", matched case-sensitively,
        // and MediaUtil reports no H265 support at 3840×2160.
        return TextUtils.equals(tagsBean.items.get(0).getVideotype(), "H265") && !isHardwareSupported;
    }

    public static IMediaControl.PreferPlayer choosePlayer(IMediaControl.PreferPlayer player, TagBean.DataBean.TagsBean tagsBean) {
        String model = Build.MODEL;
        // A model listed in DeviceBlacklist.MODELS gets the system player. The exception is H265
        // content the device cannot handle, where the caller's choice is kept.
        if (model != null && !isH265Unsupported(tagsBean)) {
            for (String m : DeviceBlacklist.MODELS) {
                if (m.equals(model)) {
                    return IMediaControl.PreferPlayer.SYSTEM;
                }
            }
        }
        return player;
    }

}
