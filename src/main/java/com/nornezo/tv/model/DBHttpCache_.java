/*
 * Describes DBHttpCache to ObjectBox through the EntityInfo getters: the entity name and id,
 * Property handles for its four fields, the id property, the id getter and the cursor factory.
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
public final class DBHttpCache_ implements EntityInfo<DBHttpCache> {
  // Leading underscores for static constants to avoid naming conflicts with property names

  public static final String __DB_NAME = "DBHttpCache";

  /**
   * Returned by getEntityId to identify this entity in the store's model.
   */
  public static final int __ENTITY_ID = 5;

  public static final String __ENTITY_NAME = "DBHttpCache";

  public static final Class<DBHttpCache> __ENTITY_CLASS = DBHttpCache.class;

  /**
   * The store uses this to open a DBHttpCacheCursor for a given transaction.
   */
  public static final CursorFactory<DBHttpCache> __CURSOR_FACTORY = new DBHttpCacheCursor.Factory();
    @Internal
  static final DBHttpCacheIdGetter __ID_GETTER = new DBHttpCacheIdGetter();

  /**
   * Created before the Property fields because their constructors take __INSTANCE, and static
   * fields are initialized in declaration order.
   */
  public final static DBHttpCache_ __INSTANCE = new DBHttpCache_();

  public final static Property<DBHttpCache> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

  /**
   * Ordinals here follow the order id, updateTime, urlKey, urlResponse, not the field order of
   * DBHttpCache. The cursor relies on the .id values, and __ALL_PROPERTIES uses this same order.
   */
  public final static Property<DBHttpCache> updateTime = new Property<>(__INSTANCE, 1, 2, long.class, "updateTime");

  public final static Property<DBHttpCache> urlKey = new Property<>(__INSTANCE, 2, 3, String.class, "urlKey");

  public final static Property<DBHttpCache> urlResponse = new Property<>(__INSTANCE, 3, 4, String.class, "urlResponse");

  @SuppressWarnings("unchecked")
  public final static Property<DBHttpCache>[] __ALL_PROPERTIES = new Property[]{
      id,
      updateTime,
      urlKey,
      urlResponse
  };

  /**
   * Declared after id so that it captures a non-null reference.
   */
  public final static Property<DBHttpCache> __ID_PROPERTY = id;

  @Override
  public Class<DBHttpCache> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<DBHttpCache>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<DBHttpCache> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<DBHttpCache> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<DBHttpCache> getCursorFactory() {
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
   * Reads the public id field; DBHttpCacheCursor.getId goes through here.
   */
  @Internal
  static final class DBHttpCacheIdGetter implements IdGetter<DBHttpCache> {
    @Override
    public long getId(DBHttpCache entity) {
      return entity.id;
    }
  }
}
