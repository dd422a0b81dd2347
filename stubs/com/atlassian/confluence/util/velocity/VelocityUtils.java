// Stand-in for Confluence (no Confluence here): renders a Velocity template from the class path with the velocity-context-items added.
package com.atlassian.confluence.util.velocity;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class VelocityUtils {
	private static final Map<String, Object> contextItems = new HashMap<String, Object>();
	private static final VelocityEngine engine = new VelocityEngine();

	static {
		Properties properties = new Properties();
		properties.setProperty("resource.loader", "class");
		properties.setProperty("class.resource.loader.class",
			"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		// Velocity's log messages are dropped here, whereas Confluence passes them on to its own
		// logging.
		properties.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogChute");
		engine.init(properties);
	}

	public static void addContextItem(String key, Object item) {
		contextItems.put(key, item);
	}

	public static String getRenderedTemplate(String templateName, Map<String, Object> context) {
		Map<String, Object> items = new HashMap<String, Object>(contextItems);
		items.putAll(context);
		StringWriter writer = new StringWriter();
		engine.mergeTemplate(templateName.replaceFirst("^/", ""), "UTF-8", new VelocityContext(items), writer);
		return writer.toString();
	}
}
