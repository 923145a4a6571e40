package com.nornezo.module.db;

import java.io.Serializable;
import java.sql.SQLException;

/**
 * A row of one of the app's tables (an ORMLite bean of T): it saves and removes itself through {@link DBManage}.
 */
public abstract class DBBase<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The row as its own type. */
    protected abstract T getMySelf();

    /** Inserts the row, or updates it when its id is already stored. */
    public void insertOrUpdate() throws SQLException {
        dao().createOrUpdate(getMySelf());
    }

    public void delete() throws SQLException {
        dao().delete(getMySelf());
    }

    @SuppressWarnings("unchecked")
    private com.j256.ormlite.dao.Dao<T, Object> dao() throws SQLException {
        return DBManage.dao((Class<T>) getMySelf().getClass());
    }
}
