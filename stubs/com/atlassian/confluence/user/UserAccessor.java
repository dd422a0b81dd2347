// Stand-in for Confluence (no Confluence here): users held in memory.
package com.atlassian.confluence.user;

import java.util.HashMap;
import java.util.Map;

public class UserAccessor {
	private final Map<String, ConfluenceUser> users = new HashMap<String, ConfluenceUser>();

	public ConfluenceUser getUserByName(String name) {
		return users.get(name);
	}

	/**
	 * The user is ignored here, unlike Confluence, which returns that user's own preferences.
	 */
	public ConfluenceUserPreferences getConfluenceUserPreferences(ConfluenceUser user) {
		return new ConfluenceUserPreferences();
	}

	public void addUser(ConfluenceUser user) {
		users.put(user.getName(), user);
	}
}
