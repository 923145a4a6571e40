/*
 * Stand-in for ObjectBox's Transaction (objectbox-java): the write a cursor belongs to. The in-memory store applies
 * each put under its own lock, so a transaction only names its store.
 */
package io.objectbox;

public class Transaction {
    final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }
}
