/*
 * Feeds DiffUtil for a row of stars: items are matched by jsonUrl, and a matched pair counts as
 * changed only when name, profession or picture URL differ.
 */
package com.nornezo.tv.page.detail.diffutils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.nornezo.tv.page.detail.model.DetailAboutStarsBean;

import java.util.List;

/**
 * The changes between the stars a detail row shows and the ones that arrive: a star is the same by its link
 * (jsonUrl), and unchanged while its name, profession and picture stay.
 */
public class DiffAboutStarsBean extends DiffUtil.Callback {

    private final List<DetailAboutStarsBean> mOldList;
    private final List<DetailAboutStarsBean> mNewList;

    public DiffAboutStarsBean(List<DetailAboutStarsBean> oldList, List<DetailAboutStarsBean> newList) {
        mOldList = oldList;
        mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so DiffUtil never asks for its items and the get calls
        // below are not reached for it.
        return mOldList == null ? 0 : mOldList.size();
    }

    @Override
    public int getNewListSize() {
        return mNewList == null ? 0 : mNewList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        DetailAboutStarsBean oldBean = mOldList.get(oldItemPosition);
        DetailAboutStarsBean newBean = mNewList.get(newItemPosition);
        // Two null entries match each other; a null never matches a star.
        if (oldBean == null || newBean == null) {
            return oldBean == newBean;
        }
        // TextUtils.equals treats two nulls as equal, so all stars without a jsonUrl match each
        // other.
        return TextUtils.equals(oldBean.getJsonUrl(), newBean.getJsonUrl());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        DetailAboutStarsBean oldBean = mOldList.get(oldItemPosition);
        DetailAboutStarsBean newBean = mNewList.get(newItemPosition);
        if (oldBean == null || newBean == null) {
            return oldBean == newBean;
        }
        // Any other field of the bean can change without the star being redrawn.
        return TextUtils.equals(oldBean.getName(), newBean.getName())
                && TextUtils.equals(oldBean.getProfession(), newBean.getProfession())
                && TextUtils.equals(oldBean.getPicUrl(), newBean.getPicUrl());
    }
}
