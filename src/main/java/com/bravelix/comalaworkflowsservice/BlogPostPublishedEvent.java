package com.bravelix.comalaworkflowsservice;

import com.atlassian.confluence.pages.BlogPost;
import com.atlassian.event.Event;

/**
 * A blog post entered a published workflow state.
 */
public class BlogPostPublishedEvent extends Event {
	protected final BlogPost blogPost;

	public BlogPostPublishedEvent(String source, BlogPost blogPost) {
		super(source);
		this.blogPost = blogPost;
	}

	public BlogPost getBlogPost() {
		return blogPost;
	}
}
