// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.api.model.search;

public class SearchContext {
	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		public SearchContext build() {
			return new SearchContext();
		}
	}
}
