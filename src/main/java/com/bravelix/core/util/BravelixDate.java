package com.bravelix.core.util;

import com.atlassian.confluence.core.TimeZone;

import java.text.SimpleDateFormat;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers. Calendars are in the server's time zone unless a time zone is given.
 */
public class BravelixDate {

	public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";

	public static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * A copy at midnight of the same day.
	 */
	public static Calendar dateOnly(Calendar calendar) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	/**
	 * A copy at 23:59:59.999 of the same day.
	 */
	public static Calendar getEndOfDay(Calendar calendar) {
		Calendar end = dateOnly(calendar);
		end.add(Calendar.DATE, 1);
		end.add(Calendar.MILLISECOND, -1);
		return end;
	}

	/**
	 * Moves the calendar itself and returns it.
	 */
	public static Calendar addDays(Calendar calendar, int days) {
		calendar.add(Calendar.DATE, days);
		return calendar;
	}

	/**
	 * Calendar days from start to end, negative when end is earlier.
	 */
	public static long daysBetween(Calendar start, Calendar end) {
		return ChronoUnit.DAYS.between(start.toInstant().atZone(start.getTimeZone().toZoneId()).toLocalDate(),
			end.toInstant().atZone(start.getTimeZone().toZoneId()).toLocalDate());
	}

	public static boolean isAfter(Date date, Date other) {
		return date.after(other);
	}

	public static boolean isBefore(Date date, Date other) {
		return date.before(other);
	}

	public static boolean isBefore(Calendar calendar, Calendar other) {
		return calendar.before(other);
	}

	/**
	 * Today at midnight.
	 */
	public static Calendar getToday() {
		return dateOnly(Calendar.getInstance());
	}

	/**
	 * Formats in the given time zone, or in the server's when inTimeZone is false. Null gives "".
	 */
	public static String formatDateTime(Date date, TimeZone timeZone, String format, boolean inTimeZone) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		if (inTimeZone) {
			dateFormat.setTimeZone(timeZone.getWrappedTimeZone());
		}
		return dateFormat.format(date);
	}

	public static String formatDateTime(Date date, TimeZone timeZone) {
		return formatDateTime(date, timeZone, DEFAULT_DATE_TIME_FORMAT, true);
	}
}
