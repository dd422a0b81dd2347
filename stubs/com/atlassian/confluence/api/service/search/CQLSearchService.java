// Stand-in for Confluence (no Confluence here): evaluates "FIELD in ('a','b') and ..." over the stored pages, for the fields type and macro.
package com.atlassian.confluence.api.service.search;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.id.ContentId;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.model.search.SearchContext;
import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.xhtml.api.XhtmlContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CQLSearchService {
	private static final Pattern CLAUSE = Pattern.compile("\\s*(\\w+) in \\(([^)]*)\\)\\s*(and|$)");

	private final PageManager pageManager;
	private final XhtmlContent xhtmlContent;

	public CQLSearchService(PageManager pageManager, XhtmlContent xhtmlContent) {
		this.pageManager = pageManager;
		this.xhtmlContent = xhtmlContent;
	}

	/**
	 * The search context and expansions are ignored, and every stored page is scanned, where
	 * Confluence runs CQL against its search index.
	 */
	public PageResponse<Content> searchContent(String cql, SearchContext searchContext, SimplePageRequest pageRequest,
		Expansion... expansions) {
		List<Content> results = new ArrayList<Content>();
		for (AbstractPage page : pageManager.getPages()) {
			if (matches(cql, page)) {
				results.add(new Content(ContentId.of(page.getId())));
			}
		}
		int start = Math.min(pageRequest.getStart(), results.size());
		return new PageResponse<Content>(results.subList(start,
			(int) Math.min(results.size(), (long) start + pageRequest.getLimit())));
	}

	private boolean matches(String cql, AbstractPage page) {
		Matcher clause = CLAUSE.matcher(cql);
		int end = 0;
		while (end < cql.length()) {
			// Only clauses of the form field in (values), joined by and, are understood here;
			// anything else throws IllegalArgumentException, unlike Confluence's full CQL.
			if (!clause.find(end) || clause.start() != end) {
				throw new IllegalArgumentException("Unsupported CQL: " + cql);
			}
			end = clause.end();
			List<String> values = Arrays.asList(clause.group(2).replace("'", "").split("\\s*,\\s*"));
			if (clause.group(1).equals("type")) {
				if (!values.contains(page.getType())) {
					return false;
				}
			}
			else if (clause.group(1).equals("macro")) {
				List<String> macros = new ArrayList<String>();
				try {
					xhtmlContent.handleMacroDefinitions(page.getBodyAsString(),
						new DefaultConversionContext(page.toPageContext()), macro -> macros.add(macro.getName()));
				}
				catch (XhtmlException ex) {
					return false;
				}
				if (macros.stream().noneMatch(values::contains)) {
					return false;
				}
			}
			else {
				throw new IllegalArgumentException("Unsupported CQL field: " + clause.group(1));
			}
		}
		return true;
	}
}
