// Stand-in for Confluence (no Confluence here): a macro as stored in a page body.
package com.atlassian.confluence.xhtml.api;

import java.util.Map;

public class MacroDefinition {
	private final String name;
	private final Map<String, String> parameters;

	public MacroDefinition(String name, Map<String, String> parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
