package com.bravelix.core.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BravelixLog {
	private static final Logger log = LoggerFactory.getLogger("com.bravelix");

	public static void log(String message) {
		log.info(message);
	}

	public static void logError(String message) {
		log.error(message);
	}

	public static void logError(String message, Throwable ex) {
		log.error(message, ex);
	}
}
