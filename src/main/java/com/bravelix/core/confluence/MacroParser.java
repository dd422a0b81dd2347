package com.bravelix.core.confluence;

import com.atlassian.confluence.content.render.xhtml.DefaultConversionContext;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;
import com.atlassian.confluence.pages.AbstractPage;
import com.atlassian.confluence.xhtml.api.MacroDefinition;
import com.atlassian.confluence.xhtml.api.XhtmlContent;
import com.atlassian.sal.api.component.ComponentLocator;
import com.bravelix.core.util.BravelixList;
import com.google.common.primitives.Ints;

/**
 * Reads the macros stored in a page body and their parameters.
 */
public class MacroParser {

	public static BravelixList<MacroDefinition> extractMacros(AbstractPage page, String macroName)
		throws XhtmlException {
		BravelixList<MacroDefinition> macros = new BravelixList<MacroDefinition>();
		ComponentLocator.getComponent(XhtmlContent.class).handleMacroDefinitions(page.getBodyAsString(),
			new DefaultConversionContext(page.toPageContext()), macro -> {
				if (macroName.equals(macro.getName())) {
					macros.add(macro);
				}
			});
		return macros;
	}

	public static String getStringParameter(MacroDefinition macro, String name) {
		return macro.getParameters().get(name);
	}

	public static boolean hasParameter(MacroDefinition macro, String name) {
		return macro.getParameters().containsKey(name);
	}

	/**
	 * 0 when the parameter is absent or not a whole number.
	 */
	public static int getIntegerParameter(MacroDefinition macro, String name) {
		String value = getStringParameter(macro, name);
		Integer integer = value == null ? null : Ints.tryParse(value.trim());
		return integer == null ? 0 : integer;
	}
}
