/*
 * Gives the device's current UTC offset in whole hours, e.g. 480 minutes behind UTC returns -8.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.util.TrackerLog;

import java.util.Date;

public class TimeZoneProvider {
	
	public static int getTimeZone()
    {
		Date date = new Date();
		TrackerLog.i("Info", "now.getTimezoneOffset() = " + date.getTimezoneOffset());
        return Math.round(-date.getTimezoneOffset() / 60);
    }

}
