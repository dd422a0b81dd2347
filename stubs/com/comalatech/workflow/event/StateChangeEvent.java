// Stand-in for Comala Workflows (another vendor's plug-in, not to be had here): content moved into a state.
package com.comalatech.workflow.event;

import com.atlassian.confluence.core.ContentEntityObject;
import com.atlassian.event.Event;
import com.comalatech.workflow.model.State;

public class StateChangeEvent extends Event {
	private final ContentEntityObject content;
	private final State state;

	public StateChangeEvent(Object source, ContentEntityObject content, State state) {
		super(source);
		this.content = content;
		this.state = state;
	}

	public ContentEntityObject getContent() {
		return content;
	}

	public State getState() {
		return state;
	}
}
