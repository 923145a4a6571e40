/*
 * Describes the DBSearchHistory entity for the ObjectBox store: entity id 8, four properties (id
 * first, then word, createTime and mode), the id accessor and the cursor factory. All of these are
 * created once when the class loads and are returned unchanged by the getters.
 */
package com.nornezo.tv.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 搜索历史
 *
 */
public final class DBSearchHistory_ implements EntityInfo<DBSearchHistory> {

    public static final String __DB_NAME = "DBSearchHistory";

    /**
     * getEntityId repeats this value as a literal, so change both.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "DBSearchHistory";

    // Must be created before the properties, which keep a reference to it
    public static final DBSearchHistory_ __INSTANCE = new DBSearchHistory_();

    /** Used for {@link io.objectbox.query.QueryBuilder} access. */
    public static final Property<DBSearchHistory> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    /**
     * Property id 2 is what DBSearchHistoryCursor sends when the word is not null. Ordinal 1 is
     * the word's index in __ALL_PROPERTIES.
     */
    public static final Property<DBSearchHistory> word = new Property<>(__INSTANCE, 1, 2, String.class, "word");
    public static final Property<DBSearchHistory> createTime =
            new Property<>(__INSTANCE, 2, 3, Long.TYPE, "createTime");
    public static final Property<DBSearchHistory> mode = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "mode");

    /**
     * The order must follow the ordinals 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBSearchHistory>[] __ALL_PROPERTIES = new Property[]{
            id,
            word,
            createTime,
            mode
    };

    public static final Property<DBSearchHistory> __ID_PROPERTY = id;

    public static final Class<DBSearchHistory> __ENTITY_CLASS = DBSearchHistory.class;

    /**
     * getCursorFactory returns this one factory, and each createCursor call makes a new
     * DBSearchHistoryCursor.
     */
    public static final CursorFactory<DBSearchHistory> __CURSOR_FACTORY = new DBSearchHistoryCursor.Factory();

    @Internal
    static final DBSearchHistoryIdGetter __ID_GETTER = new DBSearchHistoryIdGetter();

    @Internal
    static final class DBSearchHistoryIdGetter implements IdGetter<DBSearchHistory> {
        public long getId(DBSearchHistory object) {
            // Reads the public id field, which DBSearchHistoryCursor.put sets after each write.
            return object.id;
        }
    }

    public Class<DBSearchHistory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 8;
    }

    public String getEntityName() {
        return "DBSearchHistory";
    }

    public String getDbName() {
        return "DBSearchHistory";
    }

    public Property<DBSearchHistory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Returns id, the same object as __ID_PROPERTY.
     */
    public Property<DBSearchHistory> getIdProperty() {
        return id;
    }

    public IdGetter<DBSearchHistory> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBSearchHistory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
