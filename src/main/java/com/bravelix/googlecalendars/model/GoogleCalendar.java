/*
 * Wraps one Google calendar, identified by calendar id and the Google user id whose credentials
 * read it, for fetching upcoming events with a file cache. getFutureRawEvents either queries the
 * Calendar API and writes the JSON response to a cache file named by calendar and limits, or reads
 * that file back. getFutureEvents expands the raw items into daily Event objects and trims them to
 * the limit. Static helpers locate the plugin directories and client secrets and keep one shared
 * FileDataStoreFactory for the OAuth flow. The API client uses the service-account credential from
 * GoogleCredentials, and its root URL can be overridden by a system property.
 */
package com.bravelix.googlecalendars.model;

import com.atlassian.confluence.core.TimeZone;
import com.bravelix.calendars.google.model.GoogleEvent;
import com.bravelix.calendars.plugin.Event;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixDate;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixList;
import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.store.FileDataStoreFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.CalendarList;
import com.google.api.services.calendar.model.CalendarListEntry;
import com.google.api.services.calendar.model.Events;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class GoogleCalendar {

	protected static final String APPLICATION_NAME =
		"Bravelix-GoogleCalendars/1.0";

	protected static final String DATA_STORE_FACTORY_DIRECTORY =
		"data-store-factory";

	protected static final String GOOGLE_CALENDARS_DIRECTORY =
		"google-calendars";
		
	protected static final String CACHE_DIRECTORY =
		"cache";

	/**
	 * System property naming the Calendar API's root URL, for a server other than Google's.
	 */
	public static final String ROOT_URL_PROPERTY =
		"com.bravelix.googlecalendars.rootUrl";

	/**
	 * One factory shared by all instances, created lazily in the synchronized getDataStoreFactory.
	 */
	protected static FileDataStoreFactory dataStoreFactory;

	protected String calendarId;
	protected String googleUserId;
	/**
	 * Stays null until setTimeZone is called.
	 */
	protected TimeZone timeZone;


	/*
	 * Constructor
	 */

	public GoogleCalendar(String calendarId, String googleUserId) {
		this.calendarId = calendarId;
		this.googleUserId = googleUserId;
	}


	/*
	 * File management
	 */

	public static File cacheDirectory() throws IOException {
		File cacheDirectory = new File(googleCalendarsDirectory(), CACHE_DIRECTORY);
		BravelixFile.ensurePathExists(cacheDirectory);
		return cacheDirectory;
	}

	protected static File clientSecretsFile() throws IOException {
		return new File(GoogleCredentials.clientSecretsDirectory(),
			"client_secrets.json");
	}

	protected static File dataStoreFactoryDirectory() throws IOException {
		File dataStoreFactoryDirectory =
			new File(googleCalendarsDirectory(), DATA_STORE_FACTORY_DIRECTORY);
		BravelixFile.ensurePathExists(dataStoreFactoryDirectory);
		return dataStoreFactoryDirectory;
	}

	protected static File googleCalendarsDirectory() {
		return BravelixFile.getBravelixFile(GOOGLE_CALENDARS_DIRECTORY);
	}


	/*
	 * OAuth 2.0 properties
	 */

	public static String getClientId() {
		// On an IOException a fixed message is returned instead of throwing, so initializeFlow
		// receives that text as the client id.
		try {
			return getClientSecrets().getDetails().getClientId();
		}
		catch (IOException ex) {
			return "Client Id not found.";
		}
	}

	public static String getClientSecret() {
		try {
			return getClientSecrets().getDetails().getClientSecret();
		}
		catch (IOException ex) {
			return "Client Secret not found";
		}
	}

	protected static GoogleClientSecrets getClientSecrets() throws IOException {
		return GoogleClientSecrets.load(getJsonFactory(),
			new InputStreamReader(new FileInputStream(clientSecretsFile())));
	}

	public static synchronized FileDataStoreFactory getDataStoreFactory()
		throws IOException {
		// Synchronization ensures concurrent first callers create only one factory.
		if (dataStoreFactory == null) {
			dataStoreFactory = new FileDataStoreFactory(
				dataStoreFactoryDirectory());
		}
		return dataStoreFactory;
	}

	protected static JsonFactory getJsonFactory() {
		return JacksonFactory.getDefaultInstance();
	}

	public static AuthorizationCodeFlow initializeFlow()
		throws IOException {

		// Requests offline access with the read-only calendar scope and keeps tokens in the shared
		// file data store.
		return new GoogleAuthorizationCodeFlow.Builder(
			new NetHttpTransport(), JacksonFactory.getDefaultInstance(),
				GoogleCalendar.getClientId(),
					GoogleCalendar.getClientSecret(),
					Collections.singleton(
						"https://www.googleapis.com/auth/calendar.readonly")).
				setDataStoreFactory(GoogleCalendar.getDataStoreFactory()).
				setAccessType("offline").
				build();
	}


	/*
	 * Events utilities
	 */

	protected BravelixList<Event> eventsFrom(Events googleCalendarEvents,
		int maxResults) {
		// A null response or one without items gives an empty list, so getFutureEvents does not
		// return null.
		if (googleCalendarEvents == null || googleCalendarEvents.getItems() == null) {
			return new BravelixList<Event>();
		}

		BravelixList<Event> events =
			new BravelixList<Event>(googleCalendarEvents.size());

		for (com.google.api.services.calendar.model.Event googleEvent :
			googleCalendarEvents.getItems()) {
			// One Google event can expand into several daily events; with maxResults 5, items
			// giving 3 and then 4 reach 7, the list is cut back through chunk(5).first() and the
			// loop stops.
			events.addAll(GoogleEvent.dailyEventsFromEvent(getCalendarId(),
				googleEvent, googleCalendarEvents.getTimeZone()));

			if (events.size() >= maxResults) {
				events = events.chunk(maxResults).first();
				break;
			}
		}
		return events;
	}


	/*
	 * Getters
	 */

	public File getCacheFile(int maxResults, int maxMonths) throws IOException {
    // For calendar id "team", 12 months and 99 events the name is "team-months-12-99.json";
    // fileWithin rejects ids that resolve outside the cache directory.
    return fileWithin(cacheDirectory(), getCalendarId() +
			"-months-" + maxMonths + "-" + maxResults + ".json");
	}

	private static File fileWithin(File directory, String name)
		throws IOException {
		File file = new File(directory, name);
		// Appending the separator stops a sibling path such as "cache2" from passing the prefix
		// test.
		String base = directory.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	public CalendarListEntry getCalendar(String calendarId) throws Exception {
		List<CalendarListEntry> calendars = getCalendarList().getItems();
		// A list without items is treated as empty, so the method returns null when nothing
		// matches.
		for (CalendarListEntry calendar : calendars == null ?
			Collections.<CalendarListEntry>emptyList() : calendars) {
			if (calendar.getId().equals(calendarId)) {
				return calendar;
			}
		}
		return null;
	}

	public String getCalendarId() {
		return calendarId;
	}

	protected CalendarList getCalendarList() throws Exception {
		return getClient().calendarList().list().execute();
	}

	public BravelixList<CalendarListEntry> getCalendars() {
		BravelixList<CalendarListEntry> calendars =
			new BravelixList<CalendarListEntry>();

		try {
			if (getCalendarList().getItems() != null) {
				calendars.addAll(getCalendarList().getItems());
			}			
		}
		catch (Exception ex) {
			// Any API or credential failure is logged and an empty list is returned.
			BravelixLog.logError("Failed to read calendars.", ex);
		}

		return calendars;
	}

	protected Calendar getClient() throws Exception {
		// A new transport and client are built on every call; the root URL comes from the system
		// property or the library default.
		return new Calendar.Builder(
			GoogleNetHttpTransport.newTrustedTransport(),
				getJsonFactory(), getCredential()).
				setRootUrl(System.getProperty(ROOT_URL_PROPERTY, Calendar.DEFAULT_ROOT_URL)).
				setApplicationName(APPLICATION_NAME).build();
	}

	public Credential getCredential() {
		GoogleCredentials googleCredentials =
			GoogleCredentials.getCredentialsFor(getGoogleUserId());
		// null when no Google user id is set.
		return googleCredentials == null ? null :
			googleCredentials.getCredential();
	}

	public BravelixList<Event> getFutureEvents(int maxResults, int maxMonths, boolean authenticated) {
		return eventsFrom(getFutureRawEvents(maxResults, maxMonths, authenticated), maxResults);
	}

	public Events getFutureRawEvents(int maxResults, int maxMonths, boolean authenticated) {
		Events eventList = null;

		try {
			File cacheFile = getCacheFile(maxResults, maxMonths);
			// Fetches when the file is missing, or when authenticated and the file is at least
			// 300000 ms (5 minutes) old; a 4-minute-old file is read, a 6-minute-old one is
			// refetched. Unauthenticated callers read any existing file regardless of age and get
			// null when there is none.
			if (!cacheFile.exists() || (authenticated && (new Date().getTime() - cacheFile.lastModified() >= 300000))) {
				if (authenticated) {
					// The query window runs from getToday to maxMonths months later.
					DateTime start = new DateTime(BravelixDate.getToday().getTime());

					java.util.Calendar monthsFromNow = BravelixDate.getToday();
					monthsFromNow.add(java.util.Calendar.MONTH, maxMonths);
					DateTime stop = new DateTime(monthsFromNow.getTime());

					// singleEvents expands recurring events into separate instances, which the API
					// requires for ordering by startTime.
					Calendar.Events.List listEvents = getClient().events().list(getCalendarId()).
						setSingleEvents(true).setOrderBy("startTime").setMaxResults(maxResults).
						setTimeMin(start).setTimeMax(stop);

					eventList = listEvents.execute();

					// The cache is rewritten after each fetch so later and unauthenticated calls
					// can reuse it.
					BravelixFile.writeFileUTF8(eventList.toPrettyString(), cacheFile);
				}
			}
			else {
				// read cache file
				eventList = getRawEventsFromCacheFile(cacheFile);
			}
		}
		catch (Exception ex) {
			// Any failure, from the cache path to the API call, leaves null as the result.
			BravelixLog.logError("Failed to read events for calendar: " +
				getCalendarId(), ex);
		}
		return eventList;
	}

	public String getGoogleUserId() {
		return googleUserId;
	}
	
	protected Events getRawEventsFromCacheFile(File cacheFile) {
		try {
			InputStream inputStream = BravelixFile.inputStreamUTF8(cacheFile);
			return getJsonFactory().fromInputStream(inputStream, Events.class);			
		}
		catch (IOException ex) {
			// A read or parse failure yields null, which eventsFrom turns into an empty list.
			return null;
		}
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public boolean hasValidCredentials() {
		return GoogleCredentials.hasValidCredentials(getGoogleUserId());
	}

	protected void setTimeZone(String timeZone) {
		this.timeZone = TimeZone.getInstance(timeZone);
	}
}
