/*
 * Writes DBHttpCache objects into an ObjectBox store with one native call per put, using property
 * ids cached once from DBHttpCache_. Factory creates the cursor for a given transaction.
 */
package com.nornezo.tv.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CAUTION: Generated code - DO NOT MODIFY. Changes will be lost on next code generation.
 */
public final class DBHttpCacheCursor extends Cursor<DBHttpCache> {
    private final static DBHttpCache_.DBHttpCacheIdGetter ID_GETTER = DBHttpCache_.__ID_GETTER;

    private final static int __ID_updateTime = DBHttpCache_.updateTime.id;
    private final static int __ID_urlKey = DBHttpCache_.urlKey.id;
    private final static int __ID_urlResponse = DBHttpCache_.urlResponse.id;

    public DBHttpCacheCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBHttpCache_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBHttpCache entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBHttpCache entity) {
        // A null urlKey or urlResponse gets property id 0, so that slot is skipped rather than
        // stored.
        String urlKey = entity.urlKey;
        int __id2 = urlKey != null ? __ID_urlKey : 0;
        String urlResponse = entity.urlResponse;
        int __id3 = urlResponse != null ? __ID_urlResponse : 0;
        // Flag 3 both opens and closes the collection, because all three fields fit in one call.
        // The call carries two string slots, two unused string slots passed as 0 and null, then
        // updateTime in the first numeric slot and zeros for the rest. It returns the stored id,
        // which is a new one when entity.id is 0.
        long __assignedId = collect313311(cursor, entity.id, 3, __id2, urlKey, __id3, urlResponse, 0, null, 0, null, __ID_updateTime, entity.updateTime, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBHttpCache> {
        @Override
        public Cursor<DBHttpCache> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBHttpCacheCursor(tx, cursor, boxStore);
        }
    }
}
