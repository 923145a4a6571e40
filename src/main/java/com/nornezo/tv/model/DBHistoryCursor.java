/*
 * Writes DBHistory objects into an ObjectBox store. Factory builds a cursor for a given
 * transaction, and put packs the entity's 20 non-id fields into a fixed sequence of native collect
 * calls. Property ids are read once from DBHistory_ into static fields, so the two classes must
 * describe the same model. After the final call, the id the store used is written back into the
 * entity.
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
public final class DBHistoryCursor extends Cursor<DBHistory> {
    /**
     * Shared getter from DBHistory_, which simply reads entity.id.
     */
    private final static DBHistory_.DBHistoryIdGetter ID_GETTER = DBHistory_.__ID_GETTER;

    /**
     * Cached property ids that put uses as slot keys; a key of 0 in put means that slot carries no
     * value.
     */
    private final static int __ID_programId = DBHistory_.programId.id;
    private final static int __ID_productType = DBHistory_.productType.id;
    private final static int __ID_programName = DBHistory_.programName.id;
    private final static int __ID_programPicH = DBHistory_.programPicH.id;
    private final static int __ID_programPicV = DBHistory_.programPicV.id;
    private final static int __ID_detailUrl = DBHistory_.detailUrl.id;
    private final static int __ID_showType = DBHistory_.showType.id;
    private final static int __ID_lastPlayTime = DBHistory_.lastPlayTime.id;
    private final static int __ID_duration = DBHistory_.duration.id;
    private final static int __ID_lastTag = DBHistory_.lastTag.id;
    private final static int __ID_curSeries = DBHistory_.curSeries.id;
    private final static int __ID_totalSeries = DBHistory_.totalSeries.id;
    private final static int __ID_curSeriesTitle = DBHistory_.curSeriesTitle.id;
    private final static int __ID_savehistorytime = DBHistory_.savehistorytime.id;
    private final static int __ID_itemType = DBHistory_.itemType.id;
    private final static int __ID_itemId = DBHistory_.itemId.id;
    private final static int __ID_assetId = DBHistory_.assetId.id;
    private final static int __ID_layoutCode = DBHistory_.layoutCode.id;
    private final static int __ID_score = DBHistory_.score.id;
    private final static int __ID_cmark = DBHistory_.cmark.id;

    public DBHistoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBHistory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBHistory entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBHistory entity) {
        // Each string slot gets its property id only when the value is non-null; otherwise the id
        // is 0 and the field is not written. For example, a null programPicV sends 0 and null in
        // its slot.
        String programId = entity.programId;
        int __id2 = programId != null ? __ID_programId : 0;
        String programName = entity.programName;
        int __id4 = programName != null ? __ID_programName : 0;
        String programPicH = entity.programPicH;
        int __id5 = programPicH != null ? __ID_programPicH : 0;
        String programPicV = entity.programPicV;
        int __id6 = programPicV != null ? __ID_programPicV : 0;
        // Flag 1 opens the collection for this object; the middle calls pass 0 and the closing
        // call passes 2.
        collect400000(cursor, 0, 1, __id2, programId, __id4, programName, __id5, programPicH, __id6, programPicV);
        String detailUrl = entity.detailUrl;
        int __id7 = detailUrl != null ? __ID_detailUrl : 0;
        String lastTag = entity.lastTag;
        int __id11 = lastTag != null ? __ID_lastTag : 0;
        String curSeriesTitle = entity.curSeriesTitle;
        int __id14 = curSeriesTitle != null ? __ID_curSeriesTitle : 0;
        String itemId = entity.itemId;
        int __id17 = itemId != null ? __ID_itemId : 0;
        collect400000(cursor, 0, 0, __id7, detailUrl, __id11, lastTag, __id14, curSeriesTitle, __id17, itemId);
        String assetId = entity.assetId;
        int __id18 = assetId != null ? __ID_assetId : 0;
        String layoutCode = entity.layoutCode;
        int __id19 = layoutCode != null ? __ID_layoutCode : 0;
        String score = entity.score;
        int __id20 = score != null ? __ID_score : 0;
        String cmark = entity.cmark;
        int __id21 = cmark != null ? __ID_cmark : 0;
        collect400000(cursor, 0, 0, __id18, assetId, __id19, layoutCode, __id20, score, __id21, cmark);
        // Longs and ints share the numeric slots, so productType, an int, is widened to long here.
        collect004000(cursor, 0, 0, __ID_lastPlayTime, entity.lastPlayTime, __ID_duration, entity.duration, __ID_savehistorytime, entity.savehistorytime, __ID_productType, entity.productType);
        // The closing call with flag 2 passes entity.id and returns the id the store used, which
        // is a new one when entity.id is 0. It must come last, after every other field has been
        // collected.
        long __assignedId = collect004000(cursor, entity.id, 2, __ID_showType, entity.showType, __ID_curSeries, entity.curSeries, __ID_totalSeries, entity.totalSeries, __ID_itemType, entity.itemType);
        // Written back so that a later put of the same object updates its record instead of
        // inserting a new one.
        entity.id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<DBHistory> {
        @Override
        public Cursor<DBHistory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBHistoryCursor(tx, cursor, boxStore);
        }
    }
}
