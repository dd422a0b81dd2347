// Stand-in for Atlassian SAL (not to be had here): where this Confluence keeps its files and is reached.
package com.atlassian.sal.api;

import java.io.File;

public class ApplicationProperties {
	private final File homeDirectory;
	private final String baseUrl;

	public ApplicationProperties(File homeDirectory, String baseUrl) {
		this.homeDirectory = homeDirectory;
		this.baseUrl = baseUrl;
	}

	public File getHomeDirectory() {
		return homeDirectory;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
}
