/*
 * Stand-in for ObjectBox's CursorFactory (objectbox-java): makes the generated cursor of an entity.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {

    Cursor<T> createCursor(Transaction tx, long cursor, BoxStore boxStore);
}
