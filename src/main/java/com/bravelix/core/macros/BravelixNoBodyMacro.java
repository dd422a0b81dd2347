package com.bravelix.core.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.macro.Macro;
import com.atlassian.confluence.macro.MacroExecutionException;
import com.atlassian.confluence.util.velocity.VelocityUtils;

import java.util.Map;

/**
 * A macro without a body, rendered from a Velocity template.
 */
public abstract class BravelixNoBodyMacro implements Macro {

	/**
	 * Renders nothing; subclasses render their template.
	 */
	@Override
	public String execute(Map parameters, String body, ConversionContext conversionContext)
		throws MacroExecutionException {
		return "";
	}

	protected String renderTemplate(String template, BravelixMacroContext macroContext) {
		return VelocityUtils.getRenderedTemplate(template, macroContext.getVelocityContext());
	}
}
