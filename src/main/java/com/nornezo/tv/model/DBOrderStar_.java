/*
 * Describes the DBOrderStar entity for the ObjectBox store: its name, entity id 7, its eight
 * properties with their ordinals and property ids, the id accessor and the cursor factory.
 * DBOrderStarCursor copies the property ids from these fields when it loads, and the getters
 * return the same static objects on every call.
 */
package com.nornezo.tv.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * 订阅
 *
 */
public final class DBOrderStar_ implements EntityInfo<DBOrderStar> {

    public static final String __DB_NAME = "DBOrderStar";

    /**
     * getEntityId returns the literal 7 rather than this field, so both must be changed together.
     */
    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "DBOrderStar";

    // Must be created before the properties, which keep a reference to it
    public static final DBOrderStar_ __INSTANCE = new DBOrderStar_();

    /** Used for {@link io.objectbox.query.QueryBuilder} access. */
    public static final Property<DBOrderStar> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
    public static final Property<DBOrderStar> starId = new Property<>(__INSTANCE, 1, 2, String.class, "starId");
    public static final Property<DBOrderStar> starName = new Property<>(__INSTANCE, 2, 3, String.class, "starName");
    public static final Property<DBOrderStar> starPic = new Property<>(__INSTANCE, 3, 4, String.class, "starPic");
    public static final Property<DBOrderStar> detailUrl = new Property<>(__INSTANCE, 4, 5, String.class, "detailUrl");
    /**
     * Ordinals follow this list, not the field order in DBOrderStar. savehistorytime is ordinal 5
     * and id 6 even though layoutCode is declared before it in the entity class.
     */
    public static final Property<DBOrderStar> savehistorytime =
            new Property<>(__INSTANCE, 5, 6, Long.TYPE, "savehistorytime");
    public static final Property<DBOrderStar> layoutCode = new Property<>(__INSTANCE, 6, 7, String.class, "layoutCode");
    public static final Property<DBOrderStar> productType =
            new Property<>(__INSTANCE, 7, 8, Integer.TYPE, "productType");

    /**
     * Index i must hold the property with ordinal i. The eight entries run from id at 0 to
     * productType at 7.
     */
    @SuppressWarnings("unchecked")
    public static final Property<DBOrderStar>[] __ALL_PROPERTIES = new Property[]{
            id,
            starId,
            starName,
            starPic,
            detailUrl,
            savehistorytime,
            layoutCode,
            productType
    };

    public static final Property<DBOrderStar> __ID_PROPERTY = id;

    public static final Class<DBOrderStar> __ENTITY_CLASS = DBOrderStar.class;

    /**
     * This shared factory is returned by getCursorFactory, and it builds a new DBOrderStarCursor
     * for each transaction handle it is given.
     */
    public static final CursorFactory<DBOrderStar> __CURSOR_FACTORY = new DBOrderStarCursor.Factory();

    @Internal
    static final DBOrderStarIdGetter __ID_GETTER = new DBOrderStarIdGetter();

    @Internal
    static final class DBOrderStarIdGetter implements IdGetter<DBOrderStar> {
        public long getId(DBOrderStar object) {
            return object.id;
        }
    }

    public Class<DBOrderStar> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public int getEntityId() {
        return 7;
    }

    public String getEntityName() {
        return "DBOrderStar";
    }

    public String getDbName() {
        return "DBOrderStar";
    }

    /**
     * Hands out the shared array rather than a copy.
     */
    public Property<DBOrderStar>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<DBOrderStar> getIdProperty() {
        return id;
    }

    public IdGetter<DBOrderStar> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<DBOrderStar> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

}
