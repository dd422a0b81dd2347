// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.pages;

public class BlogPost extends AbstractPage {
	public BlogPost(long id, String bodyAsString) {
		super(id, bodyAsString);
	}

	@Override
	public String getType() {
		return "blogpost";
	}
}
