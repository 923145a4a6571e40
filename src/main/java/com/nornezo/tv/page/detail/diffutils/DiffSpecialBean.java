/*
 * Feeds DiffUtil for a row of assets: items are matched by jsonUrl, and a matched pair is reported
 * as changed when title, picture URL, episode or playing mark differ.
 */
package com.nornezo.tv.page.detail.diffutils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.nornezo.tv.page.detail.model.DetailSpecialBean;

import java.util.List;

/**
 * The changes between the assets a detail row shows and the ones that arrive: an asset is the same by its
 * link (jsonUrl), and unchanged while its title, picture, episode and playing mark stay.
 */
public class DiffSpecialBean extends DiffUtil.Callback {

    private final List<DetailSpecialBean> mOldList;
    private final List<DetailSpecialBean> mNewList;

    public DiffSpecialBean(List<DetailSpecialBean> oldList, List<DetailSpecialBean> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so its items are never requested.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DetailSpecialBean oldBean = mOldList.get(oldItemPosition);
        DetailSpecialBean newBean = mNewList.get(newItemPosition);
        // Two nulls match; a null and an asset do not.
        if (oldBean == null || newBean == null) {
            return oldBean == newBean;
        }
        // Two assets with a null jsonUrl match, since TextUtils.equals treats two nulls as equal.
        return TextUtils.equals(oldBean.getJsonUrl(), newBean.getJsonUrl());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DetailSpecialBean oldBean = mOldList.get(oldItemPosition);
        DetailSpecialBean newBean = mNewList.get(newItemPosition);
        if (oldBean == null || newBean == null) {
            return oldBean == newBean;
        }
        // The playing mark is part of the content, so when playback moves to another asset both
        // the old and the new one are reported as changed and rebound.
        return TextUtils.equals(oldBean.getTitle(), newBean.getTitle())
                && TextUtils.equals(oldBean.getPicUrl(), newBean.getPicUrl())
                && oldBean.getEpisode() == newBean.getEpisode()
                && oldBean.isPlaying() == newBean.isPlaying();
    }
}
