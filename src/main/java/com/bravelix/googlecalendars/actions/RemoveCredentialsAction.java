/*
 * Deletes the stored service account credentials file for the user id bound to the action, and
 * reports success when there is nothing to delete; validate adds an action error unless the
 * current user is a Confluence administrator.
 */
package com.bravelix.googlecalendars.actions;

import com.bravelix.core.actions.BravelixActionSupport;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixString;
import com.bravelix.googlecalendars.model.GoogleCredentials;

import java.io.File;
import java.io.IOException;

/**
 * This action removes the service account credentials used by Google API's for
 * authorization.
 * 
 */
public class RemoveCredentialsAction extends BravelixActionSupport {

    protected String userId;

    @Override
    public String execute() throws Exception {
        try {
            // A null result means no credentials file is stored for this user, which still counts
            // as success.
            File oldCredentials = GoogleCredentials.serviceAccountCredentialsFile(getUserId());
            if (oldCredentials != null) {
                BravelixFile.removeFile(oldCredentials);
            }
            return "success";
        }
        catch (IOException ex) {
            // Uses the IOException's own message when it is set, otherwise a generic one naming
            // the user id.
            addActionError(BravelixString.isSet(ex.getMessage()) ? ex.getMessage() : "Unable to clear credentials for "
                    + getUserId());
            return "error";
        }
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void validate() {
        super.validate();
        if (!Confluence.isConfluenceAdministrator()) {
            addActionError(getText("bravelix.config.insufficient.permissions"));
        }
    }
}
