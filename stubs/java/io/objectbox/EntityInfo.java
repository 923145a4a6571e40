/*
 * Stand-in for ObjectBox's EntityInfo (objectbox-java; its JVM native library is served for x86-64 only): what the
 * generated DB*_ classes tell the store of an entity.
 */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {

    Class<T> getEntityClass();

    String getEntityName();

    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();

    int getEntityId();

    String getDbName();
}
