// Stand-in for Confluence (no Confluence here): a user's settings; the stand-in keeps none, so every user has the server's time zone.
package com.atlassian.confluence.user;

import com.atlassian.confluence.core.TimeZone;

public class ConfluenceUserPreferences {
	public TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}
}
