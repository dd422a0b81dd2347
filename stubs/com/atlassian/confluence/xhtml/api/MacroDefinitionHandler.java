// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.xhtml.api;

public interface MacroDefinitionHandler {
	void handle(MacroDefinition macroDefinition);
}
