/*
 * Wraps a Google Calendar API event as the plugin's Event, and can split an event that spans
 * several days into one entry per calendar day. fromRawEvent takes the time zone from the event's
 * start, falling back to the caller's default. It converts start and end to Dates and flags the
 * event multi-day by comparing the end-of-day of each. dailyEventsFromEvent calls fromRawEvent,
 * walks day by day from the start day to the last shown day building a copy for each, then adds an
 * "(n/total)" counter to every copy's summary. Events sort by start date.
 */
package com.bravelix.calendars.google.model;

import com.atlassian.confluence.core.TimeZone;
import com.bravelix.calendars.plugin.Event;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixList;
import com.bravelix.core.util.BravelixString;

import java.util.Calendar;
import java.util.Date;

public class GoogleEvent implements Event {
	protected String id;
	protected String calendarId;
	protected String summary;
	protected String description;
	protected Date start;
	protected Date end;
	protected TimeZone timeZone;
	protected String location;
	protected String eventUrl;
	protected boolean allDay;
	protected boolean multiDay;
	protected boolean lastDayOfMultiDay;

	public GoogleEvent(String id, String calendarId, String summary,
			String description, Date start, Date end, TimeZone timeZone,
			String location, String eventUrl, boolean allDay,
			boolean multiDay, boolean lastDayOfMultiDay) {
		super();
		this.id = id;
		this.calendarId = calendarId;
		this.summary = summary;
		this.description = description;
		this.start = start;
		this.end = end;
		this.timeZone = timeZone;
		this.location = location;
		this.eventUrl = eventUrl;
		this.allDay = allDay;
		this.multiDay = multiDay;
		this.lastDayOfMultiDay = lastDayOfMultiDay;
	}

	/**
	 * A single-day event comes back as a one-element list holding the fromRawEvent result. For a
	 * date-only event starting on day D with end D+3, endDay becomes D+2 and three copies are
	 * built: "X (1/3)", "X (2/3)", "X (3/3)". Middle days are always all-day. The first day is
	 * all-day only when the start is date-only, and the last day only when the end is date-only.
	 */
	public static BravelixList<GoogleEvent> dailyEventsFromEvent(
			String calendarId, com.google.api.services.calendar.model.Event googleEvent,
			String defaultTimeZone) {
		BravelixList<GoogleEvent> events = new BravelixList<GoogleEvent>();
		GoogleEvent mainEvent = fromRawEvent(calendarId, googleEvent,
				defaultTimeZone);
		if (mainEvent.isMultiDay()) {
			Date startDay = BravelixDate.dateOnly(BravelixDate.toCalendar(
					mainEvent.getStart())).getTime();
			Date endDay = BravelixDate.dateOnly(BravelixDate.toCalendar(
					mainEvent.getEnd())).getTime();
			// A date-only end falls one day past the last day shown.
			if (noStartTime(googleEvent) && noEndTime(googleEvent)) {
				endDay = BravelixDate.addDays(BravelixDate.toCalendar(endDay), -1).getTime();
			}
			// The loop below includes endDay itself, so the last shown day gets its own entry.
			Date currentDay = new Date(startDay.getTime());
			while (!BravelixDate.isAfter(currentDay, endDay)) {
				boolean firstDay = !BravelixDate.isAfter(currentDay, startDay);
				boolean lastDay = !BravelixDate.isBefore(currentDay, endDay);
				boolean allDay = (firstDay && noStartTime(googleEvent))
						|| (!firstDay && !lastDay) || (lastDay && noEndTime(googleEvent));
				// The first day keeps the real start time; later days start at midnight of their
				// own day.
				Date start = firstDay ? mainEvent.getStart() : currentDay;
				// Only the last copy keeps the real end; earlier copies have a null end.
				Date end = lastDay ? mainEvent.getEnd() : null;
				GoogleEvent nextEvent = new GoogleEvent(mainEvent.getId(),
						mainEvent.getCalendarId(), mainEvent.getSummary(),
						mainEvent.getDescription(), start, end,
						mainEvent.getTimeZone(), mainEvent.getLocation(),
						mainEvent.getEventUrl(), allDay, true, lastDay);
				events.add(nextEvent);
				currentDay = BravelixDate.addDays(BravelixDate.toCalendar(currentDay),
						1).getTime();
			}

			int total = events.size();
			int count = 0;
			// The summary field is written directly on the copies; mainEvent is not in the list
			// here, so it keeps its plain summary.
			for (GoogleEvent event : events) {
				count++;
				event.summary = event.getSummary() + " (" + count + "/" + total + ")";
			}

		} else {
			events.add(mainEvent);
		}
		return events;
	}

	public static GoogleEvent fromRawEvent(String calendarId,
			com.google.api.services.calendar.model.Event googleEvent,
			String defaultTimeZone) {
		// An unset start zone falls back to defaultTimeZone, and the chosen zone is used for both
		// start and end.
		String timeZone = BravelixString.isSet(googleEvent.getStart().getTimeZone()) ? googleEvent
				.getStart().getTimeZone() : defaultTimeZone;
		Date start = GoogleEventUtils.toDate(googleEvent.getStart(),
				timeZone);
		Date end = GoogleEventUtils.toDate(googleEvent.getEnd(), timeZone);
		Calendar endOfStart = BravelixDate.getEndOfDay(BravelixDate
				.toCalendar(start));
		Calendar endOfEnd = BravelixDate.getEndOfDay(BravelixDate
				.toCalendar(end));
		// Google marks a date-only end one day after the last day, so it is pulled back. Example:
		// start D, end D+1, both date-only: endOfEnd moves to D, daysBetween is 0, and the event
		// is not multi-day.
		if (noStartTime(googleEvent) && noEndTime(googleEvent)) {
			endOfEnd = BravelixDate.addDays(endOfEnd, -1);
		}
		boolean multiDay = BravelixDate.daysBetween(endOfStart, endOfEnd) > 0;
		return new GoogleEvent(googleEvent.getId(), calendarId,
				googleEvent.getSummary(), googleEvent.getDescription(), start,
				end, TimeZone.getInstance(timeZone), googleEvent.getLocation(),
				googleEvent.getHtmlLink(), noStartTime(googleEvent),
				multiDay, multiDay && !BravelixDate.isBefore(endOfStart, endOfEnd));
	}

	/**
	 * Returns false when the start carries no date value; otherwise reports whether the end's date
	 * value is date-only.
	 */
	public static boolean noEndTime(com.google.api.services.calendar.model.Event googleEvent) {
		return googleEvent.getStart().getDate() != null ? googleEvent
				.getEnd().getDate().isDateOnly() : false;
	}

	public static boolean noStartTime(com.google.api.services.calendar.model.Event googleEvent) {
		return googleEvent.getStart().getDate() != null ? googleEvent
				.getStart().getDate().isDateOnly() : false;
	}

	/**
	 * Any object that is not a GoogleEvent compares as equal; GoogleEvents are ordered by start
	 * Date.
	 */
	@Override
	public int compareTo(Object o) {
		if (!(o instanceof GoogleEvent))
			return 0;
		return getStart().compareTo(((GoogleEvent) o).getStart());
	}

	public String getCalendarId() {
		return calendarId;
	}

	public String getCleanDescription() {
		return GoogleEventUtils.cleanDescription(getDescription(), -1);
	}

	public String getDescription() {
		return description;
	}

	public Date getEnd() {
		return end;
	}

	@Override
	public String getEventUrl() {
		return eventUrl;
	}

	@Override
	public String getFirstInternalLink() {
		return GoogleEventUtils.firstInternalLink(getDescription());
	}

	public String getId() {
		return id;
	}

	public String getLocation() {
		return location;
	}

	public Date getStart() {
		return start;
	}

	public String getSummary() {
		return summary;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public boolean isLastDayOfMultiDay() {
		return lastDayOfMultiDay;
	}

	public boolean isMultiDay() {
		return multiDay;
	}

}
