/*
 * Defines the read-only view of a calendar event: text fields, start and end, time zone and
 * day-span flags. It extends raw Comparable so lists of events can be sorted.
 */
package com.bravelix.calendars.plugin;

import com.atlassian.confluence.core.TimeZone;

import java.util.Date;

public interface Event extends Comparable {
	public String getId();

	public String getCalendarId();

	public String getCleanDescription();

	public String getDescription();

	public Date getEnd();

	public String getEventUrl();

	public String getFirstInternalLink();

	public String getLocation();

	public Date getStart();

	public String getSummary();

	TimeZone getTimeZone();

	boolean isAllDay();

	public boolean isMultiDay();

	public boolean isLastDayOfMultiDay();
}
