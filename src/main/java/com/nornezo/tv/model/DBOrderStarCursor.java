/*
 * Writes DBOrderStar objects into the store. put spreads the seven non-id fields over two native
 * collect calls and writes the assigned id back into the object. Factory builds a new cursor on
 * each request for DBOrderStar_.__CURSOR_FACTORY.
 */
package com.nornezo.tv.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class DBOrderStarCursor extends Cursor<DBOrderStar> {
    private static final DBOrderStar_.DBOrderStarIdGetter ID_GETTER = DBOrderStar_.__ID_GETTER;

    /**
     * Property ids are copied once from DBOrderStar_ when this class loads, so put never looks
     * them up again.
     */
    private final static int __ID_starId = DBOrderStar_.starId.id;
    private final static int __ID_starName = DBOrderStar_.starName.id;
    private final static int __ID_starPic = DBOrderStar_.starPic.id;
    private final static int __ID_detailUrl = DBOrderStar_.detailUrl.id;
    private final static int __ID_savehistorytime = DBOrderStar_.savehistorytime.id;
    private final static int __ID_layoutCode = DBOrderStar_.layoutCode.id;
    private final static int __ID_productType = DBOrderStar_.productType.id;

    public DBOrderStarCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBOrderStar_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBOrderStar entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(DBOrderStar entity) {
        String starId = entity.starId;
        // A null string is sent with property id 0, the same id that every empty slot in the call
        // uses.
        int __id1 = starId != null ? __ID_starId : 0;
        String starName = entity.starName;
        int __id2 = starName != null ? __ID_starName : 0;
        String starPic = entity.starPic;
        int __id3 = starPic != null ? __ID_starPic : 0;
        String detailUrl = entity.detailUrl;
        int __id4 = detailUrl != null ? __ID_detailUrl : 0;

        // collect400000 has exactly four string slots, so the first four strings go here with
        // PUT_FLAG_FIRST and key 0. The real key is only passed on the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, starId, __id2, starName, __id3, starPic, __id4, detailUrl);

        String layoutCode = entity.layoutCode;
        int __id5 = layoutCode != null ? __ID_layoutCode : 0;

        // This is the completing call. layoutCode takes the one string slot still needed,
        // savehistorytime and productType fill two number slots, and every other pair is id 0. An
        // entity.id of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.id, PUT_FLAG_COMPLETE, __id5, layoutCode, 0, null, 0, null, 0,
                null, __ID_savehistorytime, entity.savehistorytime, __ID_productType, entity.productType, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0);
        // Writing the id back means a second put of the same object updates that row instead of
        // adding another one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBOrderStar> {
        @Override
        public Cursor<DBOrderStar> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBOrderStarCursor(tx, cursor, boxStore);
        }
    }
}
