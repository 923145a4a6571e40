/*
 * Base pager adapter that keeps its own copy of a Model list, whose size is the page count and
 * whose entries are looked up by position, plus parent position and Youku, shopping and easy-watch
 * flags that subclasses can read.
 */
package com.nornezo.tv.page.channel.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.nornezo.tv.page.channel.model.Model;

import java.util.ArrayList;
import java.util.List;

public abstract class BlockPageAdapter extends FragmentStatePagerAdapter {

    private List<Model> mData = new ArrayList<>();
    protected int fatherPos = 0;
    protected boolean isYouKu = false;
    protected boolean isShoping = false;
    protected boolean isEasyWatch = false;


    public BlockPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Copies the entries into the internal list, so later changes to the caller's list do not
     * affect the adapter.
     */
    public void setData(List<? extends Model> mData) {
        this.mData.clear();
        this.mData.addAll(mData);
    }

    public void clearData() {
        mData.clear();
    }

    /**
     * Positions at or past the list size return null.
     */
    public Model getItemData(int position) {
        if (position < mData.size())
            return mData.get(position);
        return null;
    }

    public int getFatherPos() {
        return fatherPos;
    }

    public void setFatherPos(int fatherPos) {
        this.fatherPos = fatherPos;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    public boolean isYouKu() {
        return isYouKu;
    }

    public void setYouKu(boolean youKu) {
        isYouKu = youKu;
    }

    public boolean isShoping() {
        return isShoping;
    }

    public void setShoping(boolean shoping) {
        isShoping = shoping;
    }

    public void setEasyWatch(boolean easyWatch) {
        isEasyWatch = easyWatch;
    }
}
