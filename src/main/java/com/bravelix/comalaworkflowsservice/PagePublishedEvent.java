package com.bravelix.comalaworkflowsservice;

import com.atlassian.confluence.pages.Page;
import com.atlassian.event.Event;

/**
 * A page entered a published workflow state.
 */
public class PagePublishedEvent extends Event {
	protected final Page page;

	public PagePublishedEvent(String source, Page page) {
		super(source);
		this.page = page;
	}

	public Page getPage() {
		return page;
	}
}
