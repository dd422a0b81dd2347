package com.bravelix.core.util;

public class BravelixString {

	/**
	 * False for null, empty and blank strings.
	 */
	public static boolean isSet(String string) {
		return string != null && !string.trim().isEmpty();
	}

	public static String truncate(String string, int length) {
		return truncate(string, length, true);
	}

	/**
	 * Keeps the first length characters; "..." marks a cut when addEllipsis is set.
	 */
	public static String truncate(String string, int length, boolean addEllipsis) {
		if (string == null || string.length() <= length) {
			return string;
		}
		return string.substring(0, length) + (addEllipsis ? "..." : "");
	}
}
