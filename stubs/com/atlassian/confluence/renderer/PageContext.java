// Stand-in for Confluence (no Confluence here): the render context of a page.
package com.atlassian.confluence.renderer;

import com.atlassian.confluence.core.ContentEntityObject;

public class PageContext {
	public PageContext(ContentEntityObject entity) {
	}
}
