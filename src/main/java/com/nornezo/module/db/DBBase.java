/*
 * Gives a row class save and delete methods that pass the row itself to DBManage, which picks the
 * table from the row's runtime class.
 */
package com.nornezo.module.db;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * A row of a table that DBManage keeps (an ORMLite-annotated class).
 */
public abstract class DBBase<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The row as its own type. */
    @SuppressWarnings("unchecked")
    protected T getMySelf() {
        // The unchecked cast is correct when T is the subclass itself, as in class X extends
        // DBBase<X>.
        return (T) this;
    }

    /** Writes this row: a new one, or the one with its id. */
    public void insertOrUpdate() throws SQLException {
        DBManage.insertOrUpdate(getMySelf());
    }

    public void delete() throws SQLException {
        DBManage.delete(getMySelf());
    }
}
