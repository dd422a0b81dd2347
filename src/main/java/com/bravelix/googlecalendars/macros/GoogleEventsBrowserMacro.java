/*
 * Renders a calendar's upcoming events through a Velocity template. It also offers static helpers
 * that rebuild the same calendar, events and cache file from a stored MacroDefinition, for
 * indexing. calendar-id and google-user-id pick the calendar and the credentials used to read it.
 * max-events and max-months bound the API request and also form the cache file name. Each path
 * therefore has to resolve their defaults the same way to share cached data. Display options go
 * into the Velocity context unchanged apart from the no-events message default.
 */
package com.bravelix.googlecalendars.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.bravelix.calendars.plugin.Event;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.confluence.MacroParser;
import com.bravelix.core.macros.BravelixMacroContext;
import com.bravelix.core.macros.BravelixNoBodyMacro;
import com.bravelix.core.util.BravelixList;
import com.bravelix.googlecalendars.model.GoogleCalendar;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class GoogleEventsBrowserMacro extends BravelixNoBodyMacro {

	public static final String MACRO_NAME = "google-events-browser";

	public static final String CALENDAR_ID_PARAM = "calendar-id";
	public static final String GOOGLE_USER_ID_PARAM = "google-user-id";
	public static final String MAX_MONTHS_PARAM = "max-months";
	public static final String MAX_EVENTS_PARAM = "max-events";
	public static final String NO_EVENTS_MESSAGE_PARAM = "no-events-message";
	public static final String DESCRIPTION_LIMIT_PARAM = "description-limit";
	public static final String TOP_MARGIN_PARAM = "top-margin";
	public static final String SCROLL_HEIGHT_PARAM = "scroll-height";
	protected static final String SHOW_MONTH_PICKER_PARAM = "show-month-picker";

	protected static final String TEMPLATE =
		"google-calendars/templates/google-events-browser.vm";

	protected static final String EVENTS = "events";
	protected static final String CALENDAR_TIMEZONE = "calendarTimeZone";
	protected static final String GOOGLE_AUTHORIZED = "googleAuthorized";
	protected static final String DESCRIPTION_LIMIT = "descriptionLimit";
	protected static final String SHOW_MONTH_PICKER = "showMonthPicker";

	/**
	 * Used when max-events is not given or 0, or max-months is not given. Cache file names include
	 * both limits, so rendering, indexing and cache lookups reach the same file only when they
	 * resolve the same values.
	 */
	public static final int DEFAULT_MAX_EVENTS = 99;
	public static final int DEFAULT_MAX_MONTHS = 12;

	/**
	 * Rendering, indexing and the cache file name all read max-events through this, so 0 and 99
	 * reach the same cache file.
	 */
	protected static int maxEventsOrDefault(int maxEvents) {
		return 0 == maxEvents ? DEFAULT_MAX_EVENTS : maxEvents;
	}

	/**
	 * Only reads the two parameters; whether credentials exist is checked separately by callers.
	 */
	public static GoogleCalendar getCalendar(MacroDefinition macro) {
		String userId = MacroParser.getStringParameter(macro, GOOGLE_USER_ID_PARAM);
		String calendarId = MacroParser.getStringParameter(macro, CALENDAR_ID_PARAM);
		return new GoogleCalendar(calendarId, userId);
	}

	public static BravelixList<Event> getEvents(MacroDefinition macro) {
		GoogleCalendar calendar = getCalendar(macro);
		// Without valid credentials getFutureEvents never calls the API and can only read an
		// existing cache file.
		boolean authorized = calendar.hasValidCredentials();

		int maxEvents = maxEventsOrDefault(
			MacroParser.getIntegerParameter(macro, MAX_EVENTS_PARAM));

		// The default applies only when max-months is absent; an explicit value, including 0, is
		// used as given.
		int maxMonths = DEFAULT_MAX_MONTHS;
		if (MacroParser.hasParameter(macro, MAX_MONTHS_PARAM)) {
			maxMonths = MacroParser.getIntegerParameter(macro, MAX_MONTHS_PARAM);
		}

		return calendar.getFutureEvents(maxEvents, maxMonths, authorized);
	}

	public static File getEventsCacheFile(GoogleCalendar calendar, MacroDefinition macro) {
		int maxResults = maxEventsOrDefault(
			MacroParser.getIntegerParameter(macro, MAX_EVENTS_PARAM));
		// Here a result of 0 becomes 12, so for example absent limits resolve to a file named with
		// "-months-12-99".
		int maxMonths = MacroParser.getIntegerParameter(macro, MAX_MONTHS_PARAM);
		if (0 == maxMonths) {
			maxMonths = DEFAULT_MAX_MONTHS;
		}

		try {
			return calendar.getCacheFile(maxResults, maxMonths);
		}
		catch (IOException ex) {
			// Any IOException, including a calendar id rejected for leaving the cache directory,
			// yields null, so callers must handle a null file.
			return null;
		}
	}

	@Override
	public String execute(Map parameters, String body,
		ConversionContext conversionContext)
		throws MacroExecutionException {
		super.execute(parameters, body, conversionContext);

		BravelixMacroContext macroContext = new BravelixMacroContext(parameters,
			body, conversionContext);

		String calendarId = macroContext.stringValue(CALENDAR_ID_PARAM);
		String googleUserId = macroContext.stringValue(GOOGLE_USER_ID_PARAM);
		GoogleCalendar calendar = new GoogleCalendar(calendarId, googleUserId);
		boolean authorized = calendar.hasValidCredentials();

		// The Velocity template reads these keys; authorized lets it tell a missing authorization
		// apart from an empty calendar.
		macroContext.velocityContextAdd(GOOGLE_AUTHORIZED, authorized);
		macroContext.velocityContextAdd(DESCRIPTION_LIMIT,
			macroContext.integerValue(DESCRIPTION_LIMIT_PARAM));
		macroContext.velocityContextAdd(SHOW_MONTH_PICKER,
			macroContext.booleanValue(SHOW_MONTH_PICKER_PARAM));
		// Falls back to the localized "no events found" text when the parameter is not given.
		macroContext.velocityContextAdd(NO_EVENTS_MESSAGE_PARAM,
			macroContext.stringValue(NO_EVENTS_MESSAGE_PARAM,
				Confluence.getText(
					"com.bravelix.googlecalendars.no.events.found")));
		macroContext.velocityContextAdd(SCROLL_HEIGHT_PARAM,
			macroContext.pixelSize(SCROLL_HEIGHT_PARAM));
		macroContext.velocityContextAdd(TOP_MARGIN_PARAM,
			macroContext.integerValue(TOP_MARGIN_PARAM));

		int maxEvents = maxEventsOrDefault(
			macroContext.integerValue(MAX_EVENTS_PARAM));
		// Same default of 12 months as getEvents, so both reach the same cache file when
		// max-months is absent.
		int maxMonths = macroContext.integerValue(MAX_MONTHS_PARAM,
			DEFAULT_MAX_MONTHS);

		BravelixList<Event> events = calendar.getFutureEvents(maxEvents,
			maxMonths, authorized);
		if (events != null) {
			macroContext.velocityContextAdd(EVENTS, events);
		}

		return renderTemplate(TEMPLATE, macroContext);
	}
}
