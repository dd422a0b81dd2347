// Stand-in for Atlassian SAL (not to be had here): the plug-in's i18n text; a key without text stands for itself.
package com.atlassian.sal.api.message;

import java.util.Properties;

public class I18nResolver {
	private final Properties texts;

	public I18nResolver(Properties texts) {
		this.texts = texts;
	}

	public String getText(String key) {
		return texts.getProperty(key, key);
	}
}
