/*
 * Stores service-account key files per Google user id, one subdirectory per user under the
 * "secrets" directory inside the google-calendars directory. setCredentialsFile replaces a user's
 * directory contents with an uploaded file. getCredential loads the first .json file found there
 * and scopes it to read-only calendar access. Instances only carry the user id, and static methods
 * do the file work. getCredentialsMap builds one entry for each user subdirectory.
 */
package com.bravelix.googlecalendars.model;

import com.bravelix.core.log.BravelixLog;
import com.bravelix.core.util.BravelixFile;
import com.bravelix.core.util.BravelixMap;
import com.bravelix.core.util.BravelixString;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;

public class GoogleCredentials {
	
	protected static final String CLIENT_SECRETS_DIRECTORY = "secrets";

	protected String googleUserId;

	/*
	 * Constructor
	 */
	
	protected GoogleCredentials(String googleUserId) {
		this.googleUserId = googleUserId;
	}
	
	/*
	 * Finders
	 */
	
	protected static File clientSecretsDirectory() throws IOException {
		return BravelixFile.getAndEnsureDirectoryExists(
			GoogleCalendar.googleCalendarsDirectory(),
				CLIENT_SECRETS_DIRECTORY);
	}
	
	public static GoogleCredentials getCredentialsFor(String googleUserId) {
		// Unset ids give null, which callers treat as having no credentials.
		return BravelixString.isSet(googleUserId) ? 
			new GoogleCredentials(googleUserId) : null;
	}
		
	public static BravelixMap<String, GoogleCredentials> getCredentialsMap() 
		throws IOException {
		BravelixMap<String, GoogleCredentials> credentialsMap =
			new BravelixMap<String, GoogleCredentials>();
		// Plain files directly in the secrets directory are skipped; only subdirectories count as
		// users.
		for (File userDir : clientSecretsDirectory().listFiles()) {
			if (userDir.isDirectory()) {
				String userId = userDir.getName();
				credentialsMap.put(userId, getCredentialsFor(userId));
			}
		}
		return credentialsMap;
	}
	
	public static boolean hasValidCredentials(String googleUserId) {
		GoogleCredentials googleCredentials = getCredentialsFor(googleUserId);
		// True only when a .json key file exists for the user and parses into a GoogleCredential.
		return null != googleCredentials && (
			googleCredentials.getCredential() instanceof GoogleCredential);
	}
	
	/*
	 * Management
	 */
	
	public static void removeCredentialsFile(String googleUserId) throws IOException {
		// Removes the user's whole directory; setCredentialsFile recreates it afterwards.
		BravelixFile.removeFile(serviceAccountCredentialsDir(googleUserId));
	}
	
	public static File serviceAccountCredentialsDir(String googleUserId)
		throws IOException {
		File secretsDirectory = clientSecretsDirectory();
		// Throws before any directory is created when the id would resolve outside the secrets
		// directory, e.g. "../other".
		fileWithin(secretsDirectory, googleUserId);
		return BravelixFile.getAndEnsureDirectoryExists(secretsDirectory,
			googleUserId);
	}

	private static File fileWithin(File directory, String name)
		throws IOException {
		File file = new File(directory, name);
		String base = directory.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}
	
	public static File serviceAccountCredentialsFile(String googleUserId) {
		try {
			File googleUserDir = serviceAccountCredentialsDir(googleUserId);
			// Returns the first file with a json extension in listFiles order, which
			// File.listFiles does not define; other files are ignored.
			for (File file : googleUserDir.listFiles()) {
				if ("json".equals(BravelixFile.fileExtension(file))) {
					return file;
				}
			}
			return null;
		}
		catch (IOException ex) {         
			BravelixLog.logError("Unable to read Google credentials files.", ex);
			return null;
		}
	}
	
	public static void setCredentialsFile(String googleUserId,
		File credentialsFile, String filename) throws IOException {
		// Clears the old files, recreates the directory and checks the name stays inside it before
		// moving, so a user keeps at most the newly uploaded file.
		removeCredentialsFile(googleUserId);
		File googleUserDir = serviceAccountCredentialsDir(googleUserId);
		File destination = fileWithin(googleUserDir, filename);
		Files.move(credentialsFile, destination);
	}

	public GoogleCredential getCredential() {
		if (!hasServiceAccountCredentials()) {
			return null;
		}
		
		GoogleCredential googleCredential =
			getCredential(serviceAccountCredentialsFile(getGoogleUserId()));
		if (null == googleCredential) {
			return null;
		}
		// Returns a copy limited to the read-only calendar scope.
		return googleCredential.createScoped(
			Collections.singleton("https://www.googleapis.com/auth/calendar.readonly"));
	}

	public static GoogleCredential getCredential(File credentialsFile) {
		try {
			// A missing or unreadable file is logged and gives null.
			return GoogleCredential.
				fromStream(new FileInputStream(credentialsFile));
		}
		catch (IOException ex) {
			BravelixLog.logError("Unable to read Google credentials file.", ex);
			return null;
		}
	}

	public String getGoogleUserId() {
		return googleUserId;
	}

	public boolean hasServiceAccountCredentials() {
		return serviceAccountCredentialsFile(getGoogleUserId()) != null;
	}
}
