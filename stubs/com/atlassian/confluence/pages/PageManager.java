// Stand-in for Confluence (no Confluence here): pages and blog posts held in memory.
package com.atlassian.confluence.pages;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class PageManager {
	private final Map<Long, AbstractPage> pages = new TreeMap<Long, AbstractPage>();

	public AbstractPage getAbstractPage(long id) {
		return pages.get(id);
	}

	public Collection<AbstractPage> getPages() {
		return pages.values();
	}

	public void saveContentEntity(AbstractPage page) {
		pages.put(page.getId(), page);
	}
}
