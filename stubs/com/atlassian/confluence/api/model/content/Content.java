// Stand-in for Confluence (no Confluence here): a search result.
package com.atlassian.confluence.api.model.content;

import com.atlassian.confluence.api.model.content.id.ContentId;

public class Content {
	private final ContentId id;

	public Content(ContentId id) {
		this.id = id;
	}

	public ContentId getId() {
		return id;
	}
}
