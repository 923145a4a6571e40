/*
 * Describes how DBOrderProgram objects are laid out in the ObjectBox store: the entity's name and
 * id, its twenty properties with their ordinals and property ids, which one is the id, how to read
 * an object's id, and which cursor factory writes and reads rows. Everything is held in static
 * finals built once, in declaration order, when the class loads. The instance getters only hand
 * back those shared constants. Query code names columns through the Property fields, and the store
 * reaches the rest through the EntityInfo methods.
 */
package com.nornezo.tv.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 订阅节目
 *
 */
public final class DBOrderProgram_ implements EntityInfo<DBOrderProgram> {

    /**
     * The same text appears in __ENTITY_NAME, getEntityName and getDbName as separate literals, so
     * renaming the entity means editing each of them.
     */
    public static final String __DB_NAME = "DBOrderProgram";

    /**
     * getEntityId also returns 6 as a literal, so the two must change together. The order-star and
     * search-history entities use 7 and 8.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "DBOrderProgram";

    // Must be created before the properties, which keep a reference to it
    public static final DBOrderProgram_ __INSTANCE = new DBOrderProgram_();

    /** Used for {@link io.objectbox.query.QueryBuilder} access. */
    public static final Property<DBOrderProgram> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    /**
     * Each Property takes its ordinal, then its property id, which here is always the ordinal plus
     * one: programId is ordinal 1 and id 2, and productType is ordinal 19 and id 20.
     */
    public static final Property<DBOrderProgram> programId = new Property<>(__INSTANCE, 1, 2, String.class, "programId");
    public static final Property<DBOrderProgram> status = new Property<>(__INSTANCE, 2, 3, String.class, "status");
    /**
     * Boolean.TYPE, Long.TYPE and Integer.TYPE mark primitive columns, so these values can never
     * be null.
     */
    public static final Property<DBOrderProgram> needReminder = new Property<>(__INSTANCE, 3, 4, Boolean.TYPE,
            "needReminder");
    public static final Property<DBOrderProgram> firstReminderTime =
            new Property<>(__INSTANCE, 4, 5, Long.TYPE, "firstReminderTime");
    public static final Property<DBOrderProgram> programName = new Property<>(__INSTANCE, 5, 6, String.class,
            "programName");
    public static final Property<DBOrderProgram> programSummary = new Property<>(__INSTANCE, 6, 7, String.class,
            "programSummary");
    public static final Property<DBOrderProgram> layoutCode = new Property<>(__INSTANCE, 7, 8, String.class,
            "layoutCode");
    public static final Property<DBOrderProgram> programItemNum =
            new Property<>(__INSTANCE, 8, 9, Integer.TYPE, "programItemNum");
    public static final Property<DBOrderProgram> programNowItem =
            new Property<>(__INSTANCE, 9, 10, Integer.TYPE, "programNowItem");
    public static final Property<DBOrderProgram> programLabel = new Property<>(__INSTANCE, 10, 11, String.class,
            "programLabel");
    public static final Property<DBOrderProgram> programAssetTime = new Property<>(__INSTANCE, 11, 12, String.class,
            "programAssetTime");
    public static final Property<DBOrderProgram> programAssetColor = new Property<>(__INSTANCE, 12, 13, String.class,
            "programAssetColor");
    public static final Property<DBOrderProgram> programPic = new Property<>(__INSTANCE, 13, 14, String.class,
            "programPic");
    public static final Property<DBOrderProgram> detailUrl = new Property<>(__INSTANCE, 14, 15, String.class,
            "detailUrl");
    public static final Property<DBOrderProgram> showType =
            new Property<>(__INSTANCE, 15, 16, Integer.TYPE, "showType");
    public static final Property<DBOrderProgram> score = new Property<>(__INSTANCE, 16, 17, String.class, "score");
    public static final Property<DBOrderProgram> cmark = new Property<>(__INSTANCE, 17, 18, String.class, "cmark");
    public static final Property<DBOrderProgram> savehistorytime =
            new Property<>(__INSTANCE, 18, 19, Long.TYPE, "savehistorytime");
    public static final Property<DBOrderProgram> productType =
            new Property<>(__INSTANCE, 19, 20, Integer.TYPE, "productType");

    /**
     * The array order must match the ordinals, because index i holds the property with ordinal i.
     * Inserting a property in the middle means renumbering every later ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBOrderProgram>[] __ALL_PROPERTIES = new Property[]{
            id,
            programId,
            status,
            needReminder,
            firstReminderTime,
            programName,
            programSummary,
            layoutCode,
            programItemNum,
            programNowItem,
            programLabel,
            programAssetTime,
            programAssetColor,
            programPic,
            detailUrl,
            showType,
            score,
            cmark,
            savehistorytime,
            productType
    };

    public static final Property<DBOrderProgram> __ID_PROPERTY = id;

    public static final Class<DBOrderProgram> __ENTITY_CLASS = DBOrderProgram.class;

    /**
     * getCursorFactory returns this single factory object, so every cursor the store opens for
     * this entity comes from it.
     */
    public static final CursorFactory<DBOrderProgram> __CURSOR_FACTORY = new DBOrderProgramCursor.Factory();

    @Internal
    static final DBOrderProgramIdGetter __ID_GETTER = new DBOrderProgramIdGetter();

    @Internal
    static final class DBOrderProgramIdGetter implements IdGetter<DBOrderProgram> {
        /**
         * Reads the public id field directly, so a null object throws NullPointerException.
         */
        public long getId(DBOrderProgram object) {
            return object.id;
        }
    }

    public Class<DBOrderProgram> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 6;
    }

    public String getEntityName() {
        return "DBOrderProgram";
    }

    public String getDbName() {
        return "DBOrderProgram";
    }

    /**
     * Returns the shared array itself rather than a copy, so a caller that writes into it changes
     * the property list for every later caller.
     */
    public Property<DBOrderProgram>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DBOrderProgram> getIdProperty() {
        return id;
    }

    public IdGetter<DBOrderProgram> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBOrderProgram> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
