package com.bravelix.core.confluence;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.core.TimeZone;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.user.UserAccessor;
import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.message.I18nResolver;

/**
 * Confluence's services as the plugin uses them, for the current user.
 */
public class Confluence {

	public static TimeZone getUserTimeZone() {
		UserAccessor userAccessor = ComponentLocator.getComponent(UserAccessor.class);
		return userAccessor.getConfluenceUserPreferences(AuthenticatedUserThreadLocal.get()).getTimeZone();
	}

	public static boolean isConfluenceAdministrator() {
		return ComponentLocator.getComponent(PermissionManager.class).isConfluenceAdministrator(
			AuthenticatedUserThreadLocal.get());
	}

	/**
	 * Null when no user has that name.
	 */
	public static ConfluenceUser getConfluenceUser(String username) {
		return ComponentLocator.getComponent(UserAccessor.class).getUserByName(username);
	}

	public static void setUser(ConfluenceUser user) {
		AuthenticatedUserThreadLocal.set(user);
	}

	public static BandanaManager getBandanaManager() {
		return ComponentLocator.getComponent(BandanaManager.class);
	}

	public static CQLSearchService getSearchService() {
		return ComponentLocator.getComponent(CQLSearchService.class);
	}

	public static AbstractPage getPageOrBlogPost(long id) {
		return ComponentLocator.getComponent(PageManager.class).getAbstractPage(id);
	}

	public static String getText(String key) {
		return ComponentLocator.getComponent(I18nResolver.class).getText(key);
	}
}
