package com.nornezo.thirdparty.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A set of functions for making use of low-level functionality of
 * {@link android.database}.
 */
public interface ApiCompatibility {
	/**
	 * Hook for cancelling data query.
	 */
	public interface CancellationHook {
		/**
		 * Cancels the operation.
		 */
		void cancel();
	}

	/**
	 * Creates a {@link CancellationHook}.
	 *
	 * @return A new {@link CancellationHook}
	 */
	CancellationHook createCancellationHook();

	/**
	 * Runs the provided SQL and returns a cursor over the result set.
	 *
	 * @param db
	 *            The database
	 * @param sql
	 *            The SQL query
	 * @param selectionArgs
	 *            Arguments for the query
	 * @param cancellationHook
	 *            {@link CancellationHook} for the query
	 * @return A {@link Cursor} over the result set
	 */
	Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectionArgs, CancellationHook cancellationHook);
}
