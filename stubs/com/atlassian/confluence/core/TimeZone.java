// Stand-in for Confluence (no Confluence here): a time zone as Confluence wraps it.
package com.atlassian.confluence.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class TimeZone {
	private final java.util.TimeZone wrappedTimeZone;

	private TimeZone(java.util.TimeZone wrappedTimeZone) {
		this.wrappedTimeZone = wrappedTimeZone;
	}

	public static TimeZone getInstance(String id) {
		return new TimeZone(java.util.TimeZone.getTimeZone(id));
	}

	public static TimeZone getDefault() {
		return new TimeZone(java.util.TimeZone.getDefault());
	}

	/** Every region time zone, ordered by offset, then id. */
	public static List<TimeZone> getSortedTimeZones() {
		return Arrays.stream(java.util.TimeZone.getAvailableIDs()).filter(id -> id.matches("[A-Z][a-z]+/.*"))
			.map(TimeZone::getInstance).sorted(Comparator.comparingInt((TimeZone zone) -> zone.wrappedTimeZone.getRawOffset())
				.thenComparing(TimeZone::getID)).collect(Collectors.toList());
	}

	public String getID() {
		return wrappedTimeZone.getID();
	}

	public java.util.TimeZone getWrappedTimeZone() {
		return wrappedTimeZone;
	}
}
