package com.bravelix.googlecalendars.actions;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bravelix.TestHost;
import com.bravelix.googlecalendars.model.GoogleCalendar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminActionsTest {
	static final String EMAIL = "reader@example.iam.gserviceaccount.com";
	static final String NO_PERMISSION = "Only Confluence administrators may change Google Calendars settings.";

	@TempDir
	Path directory;
	TestHost confluence;
	File key;

	@BeforeEach
	void start() throws Exception {
		confluence = new TestHost(directory.resolve("home").toFile());
		key = TestHost.key(directory.toFile(), EMAIL, 1);
		confluence.run("user alice admin", "user bob", "login alice");
	}

	@Test
	void uploadedKeyIsListedCheckedAndRemoved() {
		String upload = confluence.run("action upload file=" + key);
		assertTrue(upload.startsWith("result success") && upload.contains("<li>" + EMAIL + " <a href=\"remove.action?userId=" + EMAIL));
		assertTrue(confluence.run("action check userId=" + EMAIL).contains("{\"valid\":true,\"success\":true}"));
		assertTrue(confluence.run("action check userId=other@example.com").contains("{\"valid\":false,\"success\":true}"));

		assertFalse(confluence.run("action remove userId=" + EMAIL).contains("<li>" + EMAIL));
		assertTrue(confluence.run("action check userId=" + EMAIL).contains("\"valid\":false"));
	}

	@Test
	void uploadRefusesAFileThatIsNotJson() throws Exception {
		File text = directory.resolve("key.txt").toFile();
		Files.copy(key.toPath(), text.toPath());
		String upload = confluence.run("action upload file=" + text);
		assertTrue(upload.startsWith("result error") && upload.contains("Credentials must be .json files."));
		assertFalse(upload.contains("<li>"));
	}

	@Test
	void jobUserIsSetOnlyToAKnownName() {
		assertTrue(confluence.run("action set-user username=bob").startsWith("result success"));
		String refused = confluence.run("action set-user username=nobody");
		assertTrue(refused.startsWith("result error") && refused.contains("Invalid username."));
		assertTrue(confluence.run("action configure").contains("name=\"username\" value=\"bob\""));
	}

	@Test
	void clearCachesRemovesTheCacheFolder() throws Exception {
		File cached = new File(GoogleCalendar.cacheDirectory(), "team-months-12-99.json");
		Files.writeString(cached.toPath(), "{}");
		assertTrue(confluence.run("action clear-caches").contains("The Google calendar cache is cleared."));
		assertFalse(cached.getParentFile().exists());
	}

	@Test
	void whoIsNotAnAdministratorChangesNothing() throws Exception {
		confluence.run("action upload file=" + key, "action set-user username=alice");
		File cached = new File(GoogleCalendar.cacheDirectory(), "team-months-12-99.json");
		Files.writeString(cached.toPath(), "{}");
		confluence.run("login bob");

		for (String action : new String[] {"credentials", "remove userId=" + EMAIL, "set-user username=bob", "clear-caches",
			"upload file=" + key, "check userId=" + EMAIL}) {
			String refused = confluence.run("action " + action);
			assertTrue(refused.startsWith("result input") && refused.contains(NO_PERMISSION), action);
			assertFalse(refused.contains(EMAIL), action);
		}
		UploadCredentialsAction earlierUpload = new UploadCredentialsAction();
		earlierUpload.validate();
		assertTrue(earlierUpload.getActionErrors().contains(NO_PERMISSION));
		confluence.run("login alice");
		assertTrue(confluence.run("action credentials").contains("<li>" + EMAIL));
		assertTrue(confluence.run("action configure").contains("value=\"alice\""));
		assertTrue(cached.exists());
	}
}
