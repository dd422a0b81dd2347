// Stand-in for Confluence (no Confluence here): who administers this Confluence.
package com.atlassian.confluence.security;

import com.atlassian.confluence.user.ConfluenceUser;

import java.util.HashSet;
import java.util.Set;

public class PermissionManager {
	private final Set<String> administrators = new HashSet<String>();

	public boolean isConfluenceAdministrator(ConfluenceUser user) {
		return user != null && administrators.contains(user.getName());
	}

	public void addAdministrator(String name) {
		administrators.add(name);
	}
}
