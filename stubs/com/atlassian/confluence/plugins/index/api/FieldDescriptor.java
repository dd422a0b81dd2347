// Stand-in for Confluence (no Confluence here): one field of an index entry.
package com.atlassian.confluence.plugins.index.api;

public class FieldDescriptor {
	public enum Store { YES, NO }

	public enum Index { ANALYZED, NOT_ANALYZED }

	private final String name;
	private final String value;

	public FieldDescriptor(String name, String value, Store store, Index index) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
