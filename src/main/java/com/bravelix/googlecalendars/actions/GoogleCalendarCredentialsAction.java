/*
 * Manages Google service-account credentials. check reports as JSON whether a user id has valid
 * credentials, remove deletes a user's credentials file, and upload stores uploaded JSON key
 * files. The servlet request is injected through ServletRequestAware, and upload casts it to a
 * multipart wrapper, so that command needs a multipart request.
 */
package com.bravelix.googlecalendars.actions;

import com.atlassian.confluence.core.ConfluenceActionSupport;
import com.atlassian.json.jsonorg.JSONObject;
import com.bravelix.core.confluence.Confluence;
import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixMap;
import com.bravelix.core.util.BravelixString;
import com.bravelix.googlecalendars.model.GoogleCredentials;
import com.google.api.client.googleapis.util.Utils;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonObjectParser;
import com.opensymphony.webwork.dispatcher.multipart.MultiPartRequestWrapper;
import com.opensymphony.webwork.interceptor.ServletRequestAware;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class GoogleCalendarCredentialsAction extends ConfluenceActionSupport
		implements ServletRequestAware {
	protected HttpServletRequest servletRequest;
	protected String userId;
	protected String result;

	/**
	 * Produces {"valid": true|false, "success": true}; success is true even when the credentials
	 * are invalid.
	 */
	public String check() throws Exception {
		JSONObject json = new JSONObject();
		json.put("valid", GoogleCredentials.hasValidCredentials(getUserId()));
		json.put("success", true);
		setResult(json.toString());
		return "success";
	}

	@Override
	public String execute() throws Exception {
		return "success";
	}

	public BravelixMap<String, GoogleCredentials> getCredentialsMap()
			throws IOException {
		return GoogleCredentials.getCredentialsMap();
	}

	public MultiPartRequestWrapper getMultiPartRequest() {
		return (MultiPartRequestWrapper) getServletRequest();
	}

	public String getResult() {
		return result;
	}

	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}

	public String getUserId() {
		return userId;
	}

	public String remove() throws Exception {
		GoogleCredentials.removeCredentialsFile(getUserId());
		return "success";
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setServletRequest(HttpServletRequest request) {
		servletRequest = request;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Visits every file parameter and each file under it, skipping null slots. The first bad file
	 * returns "error" at once, and files stored before it stay stored. Example: a.json then b.txt
	 * stores a.json and then fails on b.txt.
	 */
	public String upload() throws Exception {
		for (Iterator iterator = Collections.list(
				getMultiPartRequest().getFileParameterNames()).iterator(); iterator.hasNext();) {
			String parameterName = (String) iterator.next();
			File[] files = getMultiPartRequest().getFiles(parameterName);
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null) {
					File credentialsFile = files[i];
					// The uploaded name at the same index i as the file is checked, not the
					// temporary file's path.
					String filename = getMultiPartRequest().getFileNames(
							parameterName)[i];
					BravelixLog.log("Uploading: "
							+ credentialsFile.getAbsolutePath());
					if (!filename.endsWith(".json")) {
						addActionError("Credentials must be .json files.",
								new Object[]{filename});
						return "error";
					}

					try {
						JsonObjectParser parser = new JsonObjectParser(
								Utils.getDefaultJsonFactory());
						GenericJson fileContents = parser
								.parseAndClose(new FileInputStream(
										credentialsFile), Charset
										.forName("UTF-8"), GenericJson.class);
						// Credentials are keyed by the file's client_email field; if the field is
						// absent, null is passed on as the user id.
						String userId = (String) fileContents
								.get("client_email");
						GoogleCredentials.setCredentialsFile(userId,
								credentialsFile, filename);

					} catch (Exception ex) {
						// Parse or storage failures report the exception message, or "Unable to
						// read" plus the file name when there is none.
						addActionError(BravelixString.isSet(ex.getMessage()) ? ex
								.getMessage() : "Unable to read " + filename);
						return "error";
					}
				}
			}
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
