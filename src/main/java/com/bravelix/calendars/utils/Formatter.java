/*
 * Static formatting helpers that pass dates and strings straight through to the shared date and
 * string utilities.
 */
package com.bravelix.calendars.utils;

import com.atlassian.confluence.core.TimeZone;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixString;

import java.util.Date;

public class Formatter {
	public static String format(Date date, TimeZone timeZone, String dateFormat) {
		// A null zone is replaced by the entry at index 7 of Confluence's sorted time zone list,
		// so the call below always gets a zone.
		if (timeZone == null) {
			timeZone = TimeZone.getSortedTimeZones().get(7);
		}
		return BravelixDate.formatDateTime(date, timeZone, dateFormat, true);
	}

	public static String formatDateTime(Date date, TimeZone timeZone) {
		return BravelixDate.formatDateTime(date, timeZone);
	}

	public static String truncate(String string, int truncate) {
		return BravelixString.truncate(string, truncate);
	}

	public static String truncate(String string, int truncate, boolean addElipsis) {
		return BravelixString.truncate(string, truncate, addElipsis);
	}
}
