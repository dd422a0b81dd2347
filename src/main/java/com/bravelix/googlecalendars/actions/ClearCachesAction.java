/*
 * Deletes the Google calendar cache directory and reports success. validate records a permissions
 * error for any user who is not a Confluence administrator.
 */
package com.bravelix.googlecalendars.actions;

import com.bravelix.core.actions.BravelixActionSupport;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.googlecalendars.model.GoogleCalendar;

import java.io.File;

public class ClearCachesAction extends BravelixActionSupport {
	@Override
	public String execute() throws Exception {
		File cache = GoogleCalendar.cacheDirectory();
		// A missing cache directory is not an error; the action still returns success.
		if (cache.exists()) {
			BravelixFile.removeFile(cache);
		}

		return "success";
	}

	@Override
	public void validate() {
		super.validate();
		if (!Confluence.isConfluenceAdministrator()) {
			addActionError(getText("bravelix.config.insufficient.permissions"));
		}
	}
}
