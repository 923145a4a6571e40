/*
 * Writes DBSearchHistory objects into the store in a single native call and writes the assigned id
 * back into the object. Factory creates the cursors used for DBSearchHistory_.
 */
package com.nornezo.tv.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBSearchHistoryCursor extends Cursor<DBSearchHistory> {
    private static final DBSearchHistory_.DBSearchHistoryIdGetter ID_GETTER = DBSearchHistory_.__ID_GETTER;

    /**
     * Property ids are copied once from DBSearchHistory_ when this class loads.
     */
    private final static int __ID_word = DBSearchHistory_.word.id;
    private final static int __ID_createTime = DBSearchHistory_.createTime.id;
    private final static int __ID_mode = DBSearchHistory_.mode.id;

    public DBSearchHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBSearchHistory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBSearchHistory entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBSearchHistory entity) {
        String word = entity.word;
        // A null word is passed with property id 0, the same as the unused slots.
        int __id1 = word != null ? __ID_word : 0;

        // With only one string, everything fits in one collect313311 call, so it carries both
        // PUT_FLAG_FIRST and PUT_FLAG_COMPLETE, and createTime and mode take two number slots. An
        // entity.id of 0 gets a new id. A word already stored under another id conflicts with the
        // unique index on word.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, __id1, word, 0, null,
                0, null, 0, null, __ID_createTime, entity.createTime, __ID_mode, entity.mode, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Writing the id back makes later puts of the same object update its row.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBSearchHistory> {
        @Override
        public Cursor<DBSearchHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBSearchHistoryCursor(tx, cursor, boxStore);
        }
    }
}
