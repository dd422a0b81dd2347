// Stand-in for Confluence (no Confluence here): the base of admin actions, with action errors and i18n text.
package com.atlassian.confluence.core;

import com.atlassian.sal.api.component.ComponentLocator;
import com.atlassian.sal.api.message.I18nResolver;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ConfluenceActionSupport {
	private final List<String> actionErrors = new ArrayList<String>();

	public String execute() throws Exception {
		return "success";
	}

	public void validate() {
	}

	public void addActionError(String error) {
		actionErrors.add(error);
	}

	public void addActionError(String key, Object... args) {
		actionErrors.add(MessageFormat.format(getText(key), args));
	}

	public List<String> getActionErrors() {
		return actionErrors;
	}

	public boolean hasActionErrors() {
		return !actionErrors.isEmpty();
	}

	/**
	 * Needs an I18nResolver registered in ComponentLocator; Confluence uses its own locale-aware
	 * I18NBean instead.
	 */
	public String getText(String key) {
		return ComponentLocator.getComponent(I18nResolver.class).getText(key);
	}
}
