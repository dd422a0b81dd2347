// Stand-in for Confluence (no Confluence here): an xhtml-macro module.
package com.atlassian.confluence.macro;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;

import java.util.Map;

public interface Macro {
	String execute(Map<String, String> parameters, String body, ConversionContext conversionContext)
		throws MacroExecutionException;
}
