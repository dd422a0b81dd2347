package com.bravelix.googlecalendars;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravelix.TestHost;
import com.bravelix.googlecalendars.extractor.EventExtractor;
import com.bravelix.googlecalendars.model.GoogleCalendar;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The macro and the indexing, through the host and the Google Calendar stand-in.
 */
class GoogleCalendarsTest {
	static final String EMAIL = "reader@example.iam.gserviceaccount.com";

	@TempDir
	Path directory;
	TestHost confluence;

	static String macro(String calendarId) {
		return "<ac:structured-macro ac:name=\"google-events-browser\"><ac:parameter ac:name=\"calendar-id\">" + calendarId
			+ "</ac:parameter><ac:parameter ac:name=\"google-user-id\">" + EMAIL + "</ac:parameter></ac:structured-macro>";
	}

	static JSONObject event(String summary, String description, LocalDate start, LocalDate end) {
		return new JSONObject().put("id", summary).put("summary", summary).put("description", description)
			.put("start", new JSONObject().put("dateTime", start + "T10:00:00Z"))
			.put("end", new JSONObject().put("dateTime", end + "T12:00:00Z"));
	}

	@BeforeEach
	void start() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		LocalDate today = LocalDate.now();
		JSONArray events = new JSONArray().put(event("Planning", "<p>Plan the <b>quarter</b></p>", today.plusDays(3), today.plusDays(3)))
			.put(event("Trip", null, today.plusDays(10), today.plusDays(12)))
			.put(event("Congress", null, today.plusMonths(14), today.plusMonths(14)));
		Path calendars = directory.resolve("calendars.json");
		Files.writeString(calendars, new JSONObject().put("calendars", new JSONArray()
			.put(new JSONObject().put("id", "team@example.com").put("timeZone", "UTC").put("events", events))
			.put(new JSONObject().put("id", "empty@example.com").put("timeZone", "UTC"))).toString());
		System.setProperty(GoogleCalendar.ROOT_URL_PROPERTY, "http://localhost:" + port + "/");
		confluence = new TestHost(directory.resolve("home").toFile());
		confluence.run("user alice admin", "login alice", "action upload file=" + TestHost.key(directory.toFile(), EMAIL, port),
			"google " + port + " " + calendars, "page 1 page <p>Team</p>" + macro("team@example.com"));
	}

	@AfterEach
	void stop() {
		confluence.host.stop();
	}

	@Test
	void macroShowsUpcomingEventsWithinMaxMonths() {
		String html = confluence.run("view 1");
		assertTrue(html.contains(">Planning</a>") && html.contains("Plan the quarter"), html);
		assertTrue(html.contains("Trip (1/3)") && html.contains("Trip (2/3)") && html.contains("Trip (3/3)"), html);
		assertFalse(html.contains("Congress") || html.contains("class=\"notice\""), html);
	}

	@Test
	void withoutAKeyTheMacroShowsCachedEventsOnly() {
		confluence.run("view 1", "action remove userId=" + EMAIL);
		String html = confluence.run("page 2 page " + macro("team@example.com") + macro("empty@example.com"), "view 1", "view 2");
		assertEquals(3, html.split("class=\"notice\"").length - 1, html);
		assertEquals(2, html.split("Trip \\(1/3\\)").length - 1, html);
		assertTrue(html.contains("No upcoming events."), html);
	}

	@Test
	void emptyCalendarShowsTheNoEventsMessage() {
		String html = confluence.run("page 2 page " + macro("empty@example.com"), "view 2");
		assertTrue(html.contains("<p class=\"no-events\">No upcoming events.</p>") && !html.contains("notice"), html);
	}

	@Test
	void cacheFileMayNotLeaveTheCacheFolder() {
		assertThrows(IOException.class, () -> new GoogleCalendar("../escape", EMAIL).getCacheFile(99, 12));
	}

	@Test
	void jobReindexesPagesAndBlogPostsWithTheMacro() {
		String indexed = confluence.run("page 2 blogpost " + macro("team@example.com"), "page 3 page <p>No calendar</p>",
			"action set-user username=alice", "job");
		assertTrue(indexed.contains("indexed page 1\n  eventSummary: Planning\n  eventDescription: <p>Plan the <b>quarter</b></p>\n"
			+ "  eventSummary: Trip (1/3)\n"), indexed);
		assertTrue(indexed.contains("  text: Planning <p>Plan the <b>quarter</b></p> Trip (1/3) Trip (2/3) Trip (3/3) \n"), indexed);
		assertTrue(indexed.contains("indexed blogpost 2\n  eventSummary: Planning"), indexed);
		assertFalse(indexed.contains("indexed page 3"), indexed);
		assertFalse(indexed.contains("eventDescription: null"), indexed);
	}

	@Test
	void jobRunsWithoutAJobUser() {
		assertTrue(confluence.run("job").contains("indexed page 1"));
	}

	@Test
	void extractorGivesNothingForWhatIsNotAPage() {
		assertTrue(new EventExtractor().extractFields("page 1").isEmpty());
		assertEquals("", new EventExtractor().extractText("page 1").toString());
	}
}
