// Stand-in for Atlassian Events (not to be had here): the base of Confluence's events.
package com.atlassian.event;

import java.util.EventObject;

public class Event extends EventObject {
	public Event(Object source) {
		super(source);
	}
}
