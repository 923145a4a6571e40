/*
 * Loads saved favorites as the DataLoader for FragmentFavorite: loadData reads them from
 * FavAndHisModule, partition sorts them by save time using the fragment's day checks, and deliver
 * posts the grouped rows as a message to the fragment's handler.
 */
package com.nornezo.cs.ui;

import android.os.Message;

import basic.db.model.DBProgramFavorite;

import com.nornezo.cs.module.FavAndHisModule;

import java.util.List;

class FavoriteDataLoader extends FragmentFavAndHisBase.DataLoader<DBProgramFavorite> {
    final FragmentFavorite fragment;

    FavoriteDataLoader(FragmentFavorite fragment) {
        // DataLoader is an inner class of FragmentFavAndHisBase, so this loader must be bound to
        // an enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    List<DBProgramFavorite> loadData() {
        return FavAndHisModule.getInstance().readFavorite();
    }

    @Override
    void partition(List<DBProgramFavorite> src, List<DBProgramFavorite> today, List<DBProgramFavorite> thisWeek, List<DBProgramFavorite> history) {
        for(DBProgramFavorite dbProgramFavorite : src) {
            long savefavoritetime = dbProgramFavorite.savefavoritetime;
            // Today is checked first, so anything neither today nor in the past seven days,
            // including future times, goes to history.
            if(fragment.isToday(savefavoritetime)) {
                today.add(dbProgramFavorite);
            } else {
                if(fragment.isThisWeek(savefavoritetime)) {
                    thisWeek.add(dbProgramFavorite);
                } else {
                    history.add(dbProgramFavorite);
                }
            }
        }
    }

    @Override
    void deliver(List<FragmentFavAndHisBase.RowGroup> delivered) {
        Message msg = Message.obtain(fragment.handler);
        msg.obj = delivered;
        msg.sendToTarget();
    }
}
