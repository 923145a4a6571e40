/*
 * Stand-in for the play statistics SDK's reporter (com.zalnera.stat.report.StatReporter); no registry serves it and
 * its server is not in the tree: a statistics service, so the records are only logged.
 */
package com.zalnera.stat.report;

import android.util.Log;

import com.zalnera.stat.report.record.StatRecord;

public class StatReporter {
	private static final StatReporter instance = new StatReporter();

	public static StatReporter getInstance() {
		return instance;
	}

	public void report(StatRecord record) {
		Log.i("StatReporter", "report " + record);
	}
}
