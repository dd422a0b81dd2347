package com.bravelix.core.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;

/**
 * The base of the plugin's admin actions.
 */
public class BravelixActionSupport extends ConfluenceActionSupport {
}
