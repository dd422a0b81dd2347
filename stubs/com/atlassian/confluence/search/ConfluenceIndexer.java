// Stand-in for Confluence (no Confluence here): indexes content by running the extractor2 modules on it, and prints what they give.
package com.atlassian.confluence.search;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.confluence.plugins.index.api.Extractor2;
import com.atlassian.confluence.plugins.index.api.FieldDescriptor;

import java.io.PrintStream;
import java.util.List;

public class ConfluenceIndexer {
	private final List<Extractor2> extractors;
	private final PrintStream out;

	public ConfluenceIndexer(List<Extractor2> extractors, PrintStream out) {
		this.extractors = extractors;
		this.out = out;
	}

	public void index(ContentEntityObject searchable) {
		out.println("indexed " + searchable.getType() + " " + searchable.getId());
		for (Extractor2 extractor : extractors) {
			for (FieldDescriptor field : extractor.extractFields(searchable)) {
				out.println("  " + field.getName() + ": " + field.getValue());
			}
			out.println("  text: " + extractor.extractText(searchable));
		}
	}
}
