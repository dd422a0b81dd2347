// Stand-in for Confluence (no Confluence here): the user the current thread acts as.
package com.atlassian.confluence.user;

public class AuthenticatedUserThreadLocal {
	private static final ThreadLocal<ConfluenceUser> user = new ThreadLocal<ConfluenceUser>();

	public static ConfluenceUser get() {
		return user.get();
	}

	public static void set(ConfluenceUser confluenceUser) {
		user.set(confluenceUser);
	}
}
