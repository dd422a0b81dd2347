// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.pages;

public class Page extends AbstractPage {
	public Page(long id, String bodyAsString) {
		super(id, bodyAsString);
	}

	@Override
	public String getType() {
		return "page";
	}
}
