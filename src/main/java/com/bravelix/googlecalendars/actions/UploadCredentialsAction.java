/*
 * Moves files from a multipart upload into the service account credentials directory of the bound
 * user id, deleting the existing credentials file before each move. The request injected through
 * setServletRequest is reached as a MultiPartRequestWrapper, and every file field and every file
 * within it is handled in turn. The first non-.json name or failed move ends the request with an
 * action error, and files already moved stay in place. validate adds an error for callers who are
 * not Confluence administrators.
 */
package com.bravelix.googlecalendars.actions;

import com.bravelix.core.actions.BravelixActionSupport;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixString;
import com.bravelix.googlecalendars.model.GoogleCredentials;
import com.google.common.io.Files;
import com.opensymphony.webwork.dispatcher.multipart.MultiPartRequestWrapper;
import com.opensymphony.webwork.interceptor.ServletRequestAware;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * This action uploads the service account used by Google API's for authorizing
 * access to various calendars.
 * 
 */
public class UploadCredentialsAction extends BravelixActionSupport implements ServletRequestAware {

    protected HttpServletRequest servletRequest;

    protected String userId;

    @Override
    public String execute() throws Exception {
        for (Iterator iterator = Collections.list(getMultiPartRequest().getFileParameterNames()).iterator(); iterator.hasNext();) {
            String parameterName = (String) iterator.next();
            File[] files = getMultiPartRequest().getFiles(parameterName);
            for (int i = 0; i < files.length; i++) {
                if (files[i] == null) {
                    // ignore this file entry; it was blank
                    continue;
                }

                File credentialsFile = files[i];
                // File names are matched to the files array by index; the extension check uses
                // this client-supplied name, not the saved upload's path.
                String filename = getMultiPartRequest().getFileNames(parameterName)[i];
                BravelixLog.log("Uploading: " + credentialsFile.getAbsolutePath());
                // The check is case-sensitive, so a name ending in .JSON is rejected.
                if (!filename.endsWith(".json")) {
                    addActionError("Credentials must be .json files.", new Object[]{filename});
                    return "error";
                }
                try {
                    File oldCredentials = GoogleCredentials.serviceAccountCredentialsFile(getUserId());
                    if (oldCredentials != null) {
                        BravelixFile.removeFile(oldCredentials);
                    }
                    File googleUserDir = GoogleCredentials.serviceAccountCredentialsDir(getUserId());
                    // keep only the bare name so the upload cannot leave the credentials directory
                    File destination = new File(googleUserDir, new File(filename).getName());
                    // Guava's move renames the upload into place, or copies and then deletes it,
                    // and overwrites a destination file of the same name.
                    Files.move(credentialsFile, destination);
                }
                catch (Exception ex) {
                    // Catches any exception from the delete or the move, and prefers its message
                    // over a generic one naming the file.
                    addActionError(BravelixString.isSet(ex.getMessage()) ? ex.getMessage() : "Unable to read " + filename);
                    return "error";
                }
            }
        }
        return "success";
    }

    public MultiPartRequestWrapper getMultiPartRequest() {
        // The cast assumes the framework wrapped the request as multipart; any other request fails
        // here with a ClassCastException.
        return (MultiPartRequestWrapper) getServletRequest();
    }

    public HttpServletRequest getServletRequest() {
        return servletRequest;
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

    /**
     * @see com.opensymphony.webwork.interceptor.ServletRequestAware#setServletRequest(javax.servlet.http.HttpServletRequest)
     */
    public void setServletRequest(HttpServletRequest request) {
        this.servletRequest = request;
    }

    @Override
    public void validate() {
        super.validate();
        if (!Confluence.isConfluenceAdministrator()) {
            addActionError(getText("bravelix.config.insufficient.permissions"));
        }
    }
}
