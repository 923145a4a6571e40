/*
 * Feeds DiffUtil for two string lists, matching entries by their text with TextUtils.equals.
 */
package com.nornezo.tv.page.detail.diffutils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * The changes between two lists of labels (the episode range tabs): a label is its own identity.
 */
public class DiffStringBean extends DiffUtil.Callback {

    private final List<String> mOldList;
    private final List<String> mNewList;

    public DiffStringBean(List<String> oldList, List<String> newList) {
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
        // Two null labels match each other.
        return TextUtils.equals(mOldList.get(oldItemPosition), mNewList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Text is both identity and content, so a matched label is never reported as changed.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
