// Stand-in for Confluence (no Confluence here): what a macro is rendered within.
package com.atlassian.confluence.content.render.xhtml;

public interface ConversionContext {
}
