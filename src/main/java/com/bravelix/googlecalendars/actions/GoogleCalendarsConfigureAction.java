/*
 * Shows and sets the username the event indexing job runs as. getUsername falls back to the job's
 * current username when none was submitted. As a result, execute checks the stored name and
 * setUser checks the submitted one. validate flags users who are not Confluence administrators.
 */
package com.bravelix.googlecalendars.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.googlecalendars.jobs.EventIndexer;

public class GoogleCalendarsConfigureAction extends ConfluenceActionSupport {
	protected String username;

	@Override
	public String execute() throws Exception {
		// An unknown user only adds an error; execute still returns success so the page renders.
		if (Confluence.getConfluenceUser(getUsername()) == null) {
			addActionError("Invalid username.");
		}
		return "success";
	}

	public String getUsername() {
		if (username == null) {
			username = EventIndexer.getJobUsername();
		}
		return username;
	}

	public String setUser() throws Exception {
		if (Confluence.getConfluenceUser(getUsername()) == null) {
			addActionError("Invalid username.");
			return "error";
		}
		// The job username is stored only after the name resolves to an existing Confluence user.
		EventIndexer.setJobUsername(getUsername());

		return "success";
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public void validate() {
		super.validate();
		if (!Confluence.isConfluenceAdministrator()) {
			addActionError(getText("bravelix.config.insufficient.permissions"));
		}
	}
}
