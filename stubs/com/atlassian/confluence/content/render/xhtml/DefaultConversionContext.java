// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.renderer.PageContext;

public class DefaultConversionContext implements ConversionContext {
	public DefaultConversionContext(PageContext pageContext) {
	}
}
