// Stand-in for Confluence (no Confluence here): stored content with a storage-format body and a version.
package com.atlassian.confluence.core;

public abstract class ContentEntityObject {
	private final long id;
	private int version = 1;
	private String bodyAsString;

	protected ContentEntityObject(long id, String bodyAsString) {
		this.id = id;
		this.bodyAsString = bodyAsString;
	}

	public abstract String getType();

	public long getId() {
		return id;
	}

	public int getVersion() {
		return version;
	}

	public String getBodyAsString() {
		return bodyAsString;
	}

	/** A new body is a new version. */
	public void setBodyAsString(String bodyAsString) {
		this.bodyAsString = bodyAsString;
		version++;
	}
}
