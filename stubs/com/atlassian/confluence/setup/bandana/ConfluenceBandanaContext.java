// Stand-in for Confluence (no Confluence here): the scope of a Bandana setting.
package com.atlassian.confluence.setup.bandana;

public class ConfluenceBandanaContext {
	public static final ConfluenceBandanaContext GLOBAL_CONTEXT = new ConfluenceBandanaContext();
}
