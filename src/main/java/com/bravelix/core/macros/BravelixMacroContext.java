package com.bravelix.core.macros;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.bravelix.core.util.BravelixString;
import com.google.common.primitives.Ints;

import java.util.HashMap;
import java.util.Map;

/**
 * A macro's parameters, read with defaults, and the Velocity context of its template.
 */
public class BravelixMacroContext {
	protected final Map<String, String> parameters;
	protected final Map<String, Object> velocityContext = new HashMap<String, Object>();

	public BravelixMacroContext(Map parameters, String body, ConversionContext conversionContext) {
		this.parameters = parameters;
	}

	public String stringValue(String name) {
		return stringValue(name, null);
	}

	/**
	 * The default stands for an unset or blank parameter.
	 */
	public String stringValue(String name, String defaultValue) {
		String value = parameters.get(name);
		return BravelixString.isSet(value) ? value.trim() : defaultValue;
	}

	public int integerValue(String name) {
		return integerValue(name, 0);
	}

	/**
	 * The default stands for a parameter that is unset or not a whole number.
	 */
	public int integerValue(String name, int defaultValue) {
		String value = stringValue(name);
		Integer integer = value == null ? null : Ints.tryParse(value);
		return integer == null ? defaultValue : integer;
	}

	public boolean booleanValue(String name) {
		return Boolean.parseBoolean(stringValue(name));
	}

	/**
	 * A CSS size such as "300px" for "300" or "300px"; null when unset or not a size.
	 */
	public String pixelSize(String name) {
		String value = stringValue(name);
		Integer pixels = value == null ? null : Ints.tryParse(value.replaceFirst("px$", ""));
		return pixels == null ? null : pixels + "px";
	}

	public void velocityContextAdd(String name, Object value) {
		velocityContext.put(name, value);
	}

	public Map<String, Object> getVelocityContext() {
		return velocityContext;
	}
}
