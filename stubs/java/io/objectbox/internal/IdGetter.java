/*
 * Stand-in for ObjectBox's IdGetter (objectbox-java): reads an entity's id for the store.
 */
package io.objectbox.internal;

public interface IdGetter<T> {

    long getId(T entity);
}
