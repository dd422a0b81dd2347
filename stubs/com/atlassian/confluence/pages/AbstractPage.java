// Stand-in for Confluence (no Confluence here): a page or blog post.
package com.atlassian.confluence.pages;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.renderer.PageContext;

public abstract class AbstractPage extends ContentEntityObject {
	protected AbstractPage(long id, String bodyAsString) {
		super(id, bodyAsString);
	}

	public PageContext toPageContext() {
		return new PageContext(this);
	}
}
