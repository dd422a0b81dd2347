// Stand-in for Confluence (no Confluence here): finds the ac:structured-macro elements of a storage-format body.
package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.content.render.xhtml.ConversionContext;
import com.atlassian.confluence.content.render.xhtml.XhtmlException;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XhtmlContent {
	public void handleMacroDefinitions(String storage, ConversionContext context, MacroDefinitionHandler handler)
		throws XhtmlException {
		NodeList macros;
		try {
			// The body is parsed as plain XML, so a named HTML entity that Confluence's storage
			// format accepts makes this throw XhtmlException.
			macros = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<body>" + storage + "</body>")))
				.getElementsByTagName("ac:structured-macro");
		}
		catch (Exception ex) {
			throw new XhtmlException(ex);
		}
		for (int i = 0; i < macros.getLength(); i++) {
			Element macro = (Element) macros.item(i);
			Map<String, String> parameters = new LinkedHashMap<String, String>();
			NodeList parameterElements = macro.getElementsByTagName("ac:parameter");
			for (int j = 0; j < parameterElements.getLength(); j++) {
				Element parameter = (Element) parameterElements.item(j);
				if (parameter.getParentNode() == macro) {
					parameters.put(parameter.getAttribute("ac:name"), parameter.getTextContent());
				}
			}
			handler.handle(new MacroDefinition(macro.getAttribute("ac:name"), parameters));
		}
	}
}
