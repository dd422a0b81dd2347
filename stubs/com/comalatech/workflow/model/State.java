// Stand-in for Comala Workflows (another vendor's plug-in, not to be had here): a workflow state that content entered at one of its versions.
package com.comalatech.workflow.model;

public class State {
	private final String name;
	private final boolean published;
	private final Integer version;

	public State(String name, boolean published, Integer version) {
		this.name = name;
		this.published = published;
		this.version = version;
	}

	public String getName() {
		return name;
	}

	public boolean isPublished() {
		return published;
	}

	public Integer getVersion() {
		return version;
	}
}
