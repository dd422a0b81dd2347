package com.bravelix.core.util;

import com.atlassian.sal.api.ApplicationProperties;
import com.atlassian.sal.api.component.ComponentLocator;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Files of the plugin, kept in its data folder inside the Confluence home.
 */
public class BravelixFile {

	protected static final String DATA_DIRECTORY = "bravelix";

	public static File getBravelixFile(String name) {
		File home = ComponentLocator.getComponent(ApplicationProperties.class).getHomeDirectory();
		return new File(new File(home, DATA_DIRECTORY), name);
	}

	public static File getAndEnsureDirectoryExists(File parent, String name) throws IOException {
		File directory = new File(parent, name);
		ensurePathExists(directory);
		return directory;
	}

	public static void ensurePathExists(File directory) throws IOException {
		FileUtils.forceMkdir(directory);
	}

	/**
	 * Removes a file, or a folder with all it holds.
	 */
	public static void removeFile(File file) throws IOException {
		FileUtils.forceDelete(file);
	}

	public static String fileExtension(File file) {
		return Files.getFileExtension(file.getName());
	}

	public static void writeFileUTF8(String contents, File file) throws IOException {
		Files.asCharSink(file, StandardCharsets.UTF_8).write(contents);
	}

	public static InputStream inputStreamUTF8(File file) throws IOException {
		return new FileInputStream(file);
	}
}
