/*
 * Describes the DBHistory entity to ObjectBox: its name, its numeric entity id, the Property
 * handles for all 21 fields, which of them is the id, how to read that id and how to create
 * cursors. The store gets all of this through the EntityInfo getters. DBHistoryCursor reads
 * property ids and the id getter from the static fields here, and queries use the Property
 * constants as field references.
 */
package com.nornezo.tv.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * ObjectBox generated properties. Can be used for object queries .
 */
public final class DBHistory_ implements EntityInfo<DBHistory> {
  // Leading underscores for static constants to avoid naming conflicts with property names

  public static final String __DB_NAME = "DBHistory";

  /**
   * Returned by getEntityId to identify this entity in the store's model.
   */
  public static final int __ENTITY_ID = 4;

  public static final String __ENTITY_NAME = "DBHistory";

  public static final Class<DBHistory> __ENTITY_CLASS = DBHistory.class;

  /**
   * Handed out by getCursorFactory; the factory builds a DBHistoryCursor for a given transaction.
   */
  public static final CursorFactory<DBHistory> __CURSOR_FACTORY = new DBHistoryCursor.Factory();
    @Internal
  static final DBHistoryIdGetter __ID_GETTER = new DBHistoryIdGetter();

  /**
   * Must stay declared before the Property fields, because they pass __INSTANCE to their
   * constructors. Java runs static initializers from top to bottom, so moving this line lower
   * would hand them null.
   */
  public final static DBHistory_ __INSTANCE = new DBHistory_();

  /**
   * The arguments are the owner, the ordinal, the property id, the Java type, the field name, the
   * id flag and the database name; only this property sets the id flag.
   */
  public final static Property<DBHistory> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Ordinals run from 0 to 20 in declaration order, and each property id here is one higher than
   * its ordinal. DBHistoryCursor uses .id as its slot key, not the ordinal.
   */
  public final static Property<DBHistory> programId = new Property<>(__INSTANCE, 1, 2, String.class, "programId");

  public final static Property<DBHistory> productType = new Property<>(__INSTANCE, 2, 3, int.class, "productType");

  public final static Property<DBHistory> programName = new Property<>(__INSTANCE, 3, 4, String.class, "programName");

  public final static Property<DBHistory> programPicH = new Property<>(__INSTANCE, 4, 5, String.class, "programPicH");

  public final static Property<DBHistory> programPicV = new Property<>(__INSTANCE, 5, 6, String.class, "programPicV");

  public final static Property<DBHistory> detailUrl = new Property<>(__INSTANCE, 6, 7, String.class, "detailUrl");

  public final static Property<DBHistory> showType = new Property<>(__INSTANCE, 7, 8, int.class, "showType");

  public final static Property<DBHistory> lastPlayTime = new Property<>(__INSTANCE, 8, 9, long.class, "lastPlayTime");

  public final static Property<DBHistory> duration = new Property<>(__INSTANCE, 9, 10, long.class, "duration");

  public final static Property<DBHistory> lastTag = new Property<>(__INSTANCE, 10, 11, String.class, "lastTag");

  public final static Property<DBHistory> curSeries = new Property<>(__INSTANCE, 11, 12, int.class, "curSeries");

  public final static Property<DBHistory> totalSeries = new Property<>(__INSTANCE, 12, 13, int.class, "totalSeries");

  public final static Property<DBHistory> curSeriesTitle = new Property<>(__INSTANCE, 13, 14, String.class, "curSeriesTitle");

  public final static Property<DBHistory> savehistorytime = new Property<>(__INSTANCE, 14, 15, long.class, "savehistorytime");

  public final static Property<DBHistory> itemType = new Property<>(__INSTANCE, 15, 16, int.class, "itemType");

  public final static Property<DBHistory> itemId = new Property<>(__INSTANCE, 16, 17, String.class, "itemId");

  public final static Property<DBHistory> assetId = new Property<>(__INSTANCE, 17, 18, String.class, "assetId");

  public final static Property<DBHistory> layoutCode = new Property<>(__INSTANCE, 18, 19, String.class, "layoutCode");

  public final static Property<DBHistory> score = new Property<>(__INSTANCE, 19, 20, String.class, "score");

  public final static Property<DBHistory> cmark = new Property<>(__INSTANCE, 20, 21, String.class, "cmark");

  /**
   * Listed in ordinal order, so index i holds the property whose ordinal is i.
   */
  @SuppressWarnings("unchecked")
  public final static Property<DBHistory>[] __ALL_PROPERTIES = new Property[]{
      id,
      programId,
      productType,
      programName,
      programPicH,
      programPicV,
      detailUrl,
      showType,
      lastPlayTime,
      duration,
      lastTag,
      curSeries,
      totalSeries,
      curSeriesTitle,
      savehistorytime,
      itemType,
      itemId,
      assetId,
      layoutCode,
      score,
      cmark
  };

  /**
   * Declared after id so that it copies an initialized reference.
   */
  public final static Property<DBHistory> __ID_PROPERTY = id;

  @Override
  public Class<DBHistory> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<DBHistory>[] getAllProperties() {
    // Returns the shared array itself, so a caller that writes into it changes it for every other
    // user.
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBHistory> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBHistory> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBHistory> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  /**
   * Reads the public id field directly; DBHistoryCursor.getId delegates here.
   */
  @Internal
  static final class DBHistoryIdGetter implements IdGetter<DBHistory> {
    @Override
    public long getId(DBHistory entity) {
      return entity.id;
    }
  }
}
