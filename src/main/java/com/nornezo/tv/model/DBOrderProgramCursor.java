/*
 * Writes DBOrderProgram objects into an ObjectBox store. Factory gives a transaction its cursor,
 * and put feeds the entity's 19 non-id fields to a fixed run of native collect calls, keyed by
 * property ids cached from DBOrderProgram_. The last call returns the stored id, which is copied
 * back into the entity.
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
public final class DBOrderProgramCursor extends Cursor<DBOrderProgram> {
    /**
     * Shared getter that reads entity.id; getId delegates to it.
     */
    private final static DBOrderProgram_.DBOrderProgramIdGetter ID_GETTER = DBOrderProgram_.__ID_GETTER;

    /**
     * Static slot keys, read once from DBOrderProgram_ when the class loads; a key of 0 in put
     * marks an empty slot.
     */
    private final static int __ID_programId = DBOrderProgram_.programId.id;
    private final static int __ID_status = DBOrderProgram_.status.id;
    private final static int __ID_needReminder = DBOrderProgram_.needReminder.id;
    private final static int __ID_firstReminderTime = DBOrderProgram_.firstReminderTime.id;
    private final static int __ID_programName = DBOrderProgram_.programName.id;
    private final static int __ID_programSummary = DBOrderProgram_.programSummary.id;
    private final static int __ID_layoutCode = DBOrderProgram_.layoutCode.id;
    private final static int __ID_programItemNum = DBOrderProgram_.programItemNum.id;
    private final static int __ID_programNowItem = DBOrderProgram_.programNowItem.id;
    private final static int __ID_programLabel = DBOrderProgram_.programLabel.id;
    private final static int __ID_programAssetTime = DBOrderProgram_.programAssetTime.id;
    private final static int __ID_programAssetColor = DBOrderProgram_.programAssetColor.id;
    private final static int __ID_programPic = DBOrderProgram_.programPic.id;
    private final static int __ID_detailUrl = DBOrderProgram_.detailUrl.id;
    private final static int __ID_showType = DBOrderProgram_.showType.id;
    private final static int __ID_score = DBOrderProgram_.score.id;
    private final static int __ID_cmark = DBOrderProgram_.cmark.id;
    private final static int __ID_savehistorytime = DBOrderProgram_.savehistorytime.id;
    private final static int __ID_productType = DBOrderProgram_.productType.id;

    public DBOrderProgramCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBOrderProgram_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DBOrderProgram entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DBOrderProgram entity) {
        // The strings go out four per call, in an order unrelated to field or ordinal order. Each
        // null value has its property id swapped for 0, so nothing is stored for it; a null
        // programSummary is one example.
        String programId = entity.programId;
        int __id2 = programId != null ? __ID_programId : 0;
        // status has a non-null default of "0", so it is written unless a caller sets it to null.
        String status = entity.status;
        int __id10 = status != null ? __ID_status : 0;
        String programName = entity.programName;
        int __id5 = programName != null ? __ID_programName : 0;
        String programSummary = entity.programSummary;
        int __id6 = programSummary != null ? __ID_programSummary : 0;
        // Flag 1 starts collecting this object; the following calls pass 0 until the closing one.
        collect400000(cursor, 0, 1, __id2, programId, __id10, status, __id5, programName, __id6, programSummary);
        String layoutCode = entity.layoutCode;
        int __id8 = layoutCode != null ? __ID_layoutCode : 0;
        String programLabel = entity.programLabel;
        int __id12 = programLabel != null ? __ID_programLabel : 0;
        String programAssetTime = entity.programAssetTime;
        int __id13 = programAssetTime != null ? __ID_programAssetTime : 0;
        String programAssetColor = entity.programAssetColor;
        int __id14 = programAssetColor != null ? __ID_programAssetColor : 0;
        collect400000(cursor, 0, 0, __id8, layoutCode, __id12, programLabel, __id13, programAssetTime, __id14, programAssetColor);
        String programPic = entity.programPic;
        int __id9 = programPic != null ? __ID_programPic : 0;
        String detailUrl = entity.detailUrl;
        int __id7 = detailUrl != null ? __ID_detailUrl : 0;
        String score = entity.score;
        int __id17 = score != null ? __ID_score : 0;
        String cmark = entity.cmark;
        int __id18 = cmark != null ? __ID_cmark : 0;
        collect400000(cursor, 0, 0, __id9, programPic, __id7, detailUrl, __id17, score, __id18, cmark);
        // Numeric slots take longs, so the int episode counts are widened to long.
        collect004000(cursor, 0, 0, __ID_firstReminderTime, entity.firstReminderTime, __ID_savehistorytime, entity.savehistorytime, __ID_programItemNum, entity.programItemNum, __ID_programNowItem, entity.programNowItem);
        // Flag 2 closes the collection and returns the id the store used, which is new when
        // entity.id is 0. needReminder is turned into 1 or 0 because the slots hold numbers, and
        // the fourth slot is left empty with id 0.
        long __assignedId = collect004000(cursor, entity.id, 2, __ID_showType, entity.showType, __ID_productType, entity.productType, __ID_needReminder, entity.needReminder ? 1 : 0, 0, 0);
        // Written back so that a later put of the same object updates its record.
        entity.id = __assignedId;
        return __assignedId;
    }

    /**
     * Lets the store build this cursor for a given transaction and native cursor handle.
     */
    @Internal
    static final class Factory implements CursorFactory<DBOrderProgram> {
        @Override
        public Cursor<DBOrderProgram> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBOrderProgramCursor(tx, cursor, boxStore);
        }
    }
}
