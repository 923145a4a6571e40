/*
 * Reads stored subscription records and sorts each by its save time into today, this week or older
 * lists, using the fragment's date checks. It then posts the grouped rows to the fragment's
 * handler.
 */
package com.nornezo.cs.ui;

import android.os.Message;

import basic.db.model.DBSpecial;

import com.nornezo.cs.module.FavAndHisModule;

import java.util.List;

class SpecialDataLoader extends FragmentFavAndHisBase.DataLoader<DBSpecial> {
    private final FragmentSpecial fragment;

    SpecialDataLoader(  FragmentSpecial fragment) {
        // DataLoader is an inner class of FragmentFavAndHisBase, so the fragment is passed as its
        // enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    List<DBSpecial> loadData() {
        return FavAndHisModule.getInstance().readSpecial();
    }

    @Override
    void partition(List<DBSpecial> list, List<DBSpecial> todayList, List<DBSpecial> weekList, List<DBSpecial> expireList) {
        for (DBSpecial historyRecord : list) {
            long recordTime = historyRecord.saveSpecialtime;

            // The checks run in order, so a record from today goes only to todayList even though
            // it also falls in this week.
            if (fragment.isToday(recordTime)) {
                todayList.add(historyRecord);
            } else if (fragment.isThisWeek(recordTime)) {
                weekList.add(historyRecord);
            } else {
                expireList.add(historyRecord);
            }
        }
    }

    @Override
    void deliver(List<FragmentFavAndHisBase.RowGroup> data) {
        //加载完数据当前处于工作线程，与主线程没有任何同步机制
        //这里使用handle才知道代码在工作在主线程
        Message message = Message.obtain(fragment.handler);
        message.obj = data;
        message.sendToTarget();
    }
}
