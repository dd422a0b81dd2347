package com.bravelix.calendars.google.model;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.component.ComponentLocator;
import com.bravelix.core.util.BravelixString;
import com.google.api.services.calendar.model.EventDateTime;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class GoogleEventUtils {

	/**
	 * A timed value is that instant; a date-only value is that day's midnight in the time zone.
	 */
	public static Date toDate(EventDateTime eventDateTime, String timeZone) {
		if (eventDateTime.getDateTime() != null) {
			return new Date(eventDateTime.getDateTime().getValue());
		}
		LocalDate day = LocalDate.parse(eventDateTime.getDate().toStringRfc3339());
		return Date.from(day.atStartOfDay(ZoneId.of(timeZone)).toInstant());
	}

	/**
	 * The plain text of an HTML description, cut to limit characters; -1 keeps it whole.
	 */
	public static String cleanDescription(String description, int limit) {
		if (description == null) {
			return null;
		}
		String text = Jsoup.parse(description).text();
		return limit < 0 ? text : BravelixString.truncate(text, limit);
	}

	/**
	 * The first link in the description into this Confluence site, or null.
	 */
	public static String firstInternalLink(String description) {
		if (description == null) {
			return null;
		}
		String baseUrl = ComponentLocator.getComponent(ApplicationProperties.class).getBaseUrl();
		Matcher link = Pattern.compile(Pattern.quote(baseUrl + "/") + "[^\\s\"'<>]*").matcher(description);
		return link.find() ? link.group() : null;
	}
}
