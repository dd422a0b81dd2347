package com.bravelix.googlecalendars.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravelix.calendars.google.model.GoogleEvent;
import com.bravelix.calendars.google.model.GoogleEventUtils;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class GoogleEventTest {

	static Event event(String summary, EventDateTime start, EventDateTime end) {
		return new Event().setId(summary).setSummary(summary).setStart(start).setEnd(end);
	}

	static EventDateTime timed(String rfc3339) {
		return new EventDateTime().setDateTime(new DateTime(rfc3339));
	}

	static EventDateTime day(String date) {
		return new EventDateTime().setDate(new DateTime(date));
	}

	@Test
	void timedThreeDayEventGivesOneEntryPerDay() {
		Event trip = event("Trip", timed("2027-02-01T09:00:00Z"), timed("2027-02-03T17:00:00Z"));
		List<GoogleEvent> days = GoogleEvent.dailyEventsFromEvent("team", trip, "UTC");

		assertEquals(List.of("Trip (1/3)", "Trip (2/3)", "Trip (3/3)"), days.stream().map(GoogleEvent::getSummary).toList());
		assertTrue(days.stream().allMatch(entry -> entry.getId().equals("Trip") && entry.isMultiDay()));
		assertEquals(new Date(trip.getStart().getDateTime().getValue()), days.get(0).getStart());
		assertNull(days.get(0).getEnd());
		assertNull(days.get(1).getEnd());
		assertEquals(new Date(trip.getEnd().getDateTime().getValue()), days.get(2).getEnd());
		assertEquals(List.of(false, true, false), days.stream().map(GoogleEvent::isAllDay).toList());
		assertTrue(days.get(2).isLastDayOfMultiDay());
	}

	@Test
	void allDayEventsEndTheDayBeforeTheirEndDate() {
		List<GoogleEvent> oneDay = GoogleEvent.dailyEventsFromEvent("team",
			event("Holiday", day("2027-03-01"), day("2027-03-02")), "UTC");
		assertEquals(1, oneDay.size());
		assertFalse(oneDay.get(0).isMultiDay());
		assertTrue(oneDay.get(0).isAllDay());

		List<GoogleEvent> twoDays = GoogleEvent.dailyEventsFromEvent("team",
			event("Fair", day("2027-03-01"), day("2027-03-03")), "UTC");
		assertEquals(List.of("Fair (1/2)", "Fair (2/2)"), twoDays.stream().map(GoogleEvent::getSummary).toList());
	}

	@Test
	void datesFollowTheStartTimeZoneElseTheCalendarOne() {
		EventDateTime start = day("2027-03-01");
		Event holiday = event("Holiday", start, day("2027-03-02"));
		assertEquals("Europe/Berlin", GoogleEvent.fromRawEvent("team", holiday, "Europe/Berlin").getTimeZone().getID());
		assertEquals(new DateTime("2027-02-28T23:00:00Z").getValue(),
			GoogleEventUtils.toDate(start, "Europe/Berlin").getTime());

		start.setTimeZone("America/New_York");
		assertEquals("America/New_York", GoogleEvent.fromRawEvent("team", holiday, "Europe/Berlin").getTimeZone().getID());
		assertEquals(new DateTime("2027-03-01T05:00:00Z").getValue(),
			GoogleEvent.fromRawEvent("team", holiday, "Europe/Berlin").getStart().getTime());

		Event meeting = event("Meeting", timed("2027-03-01T10:00:00+01:00"), timed("2027-03-01T11:00:00+01:00"));
		assertEquals(new DateTime("2027-03-01T09:00:00Z").getValue(),
			GoogleEvent.fromRawEvent("team", meeting, "America/New_York").getStart().getTime());
		assertFalse(GoogleEvent.fromRawEvent("team", meeting, "UTC").isAllDay());
	}

	@Test
	void eventsFromTrimsToMaxResultsWhenAMultiDayEventOvershoots() {
		Events events = new Events().setTimeZone("UTC").setItems(List.of(
			event("Standup", timed("2027-02-01T09:00:00Z"), timed("2027-02-01T09:15:00Z")),
			event("Trip", timed("2027-02-02T09:00:00Z"), timed("2027-02-04T17:00:00Z")),
			event("Review", timed("2027-02-10T09:00:00Z"), timed("2027-02-10T10:00:00Z"))));
		List<com.bravelix.calendars.plugin.Event> trimmed = new GoogleCalendar("team", "user").eventsFrom(events, 3);

		assertEquals(List.of("Standup", "Trip (1/3)", "Trip (2/3)"),
			trimmed.stream().map(com.bravelix.calendars.plugin.Event::getSummary).toList());
		assertTrue(new GoogleCalendar("team", "user").eventsFrom(null, 3).isEmpty());
	}
}
