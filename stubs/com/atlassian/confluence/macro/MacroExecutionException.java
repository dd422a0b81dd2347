// Stand-in for Confluence (no Confluence here).
package com.atlassian.confluence.macro;

public class MacroExecutionException extends Exception {
	public MacroExecutionException(Throwable cause) {
		super(cause);
	}
}
