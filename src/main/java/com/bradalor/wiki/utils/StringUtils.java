/*
 * String checks that accept null: emptiness, and length counted in Unicode code points.
 */
package com.bradalor.wiki.utils;

public class StringUtils {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Length in characters as the user sees them: a character outside the BMP (e.g. an emoji)
	 * counts once, not as its two UTF-16 units. Null counts 0.
	 */
	public static int unicodeLength(String s) {
		// Example: "a" followed by one emoji gives 2, where length() gives 3.
		return s == null ? 0 : s.codePointCount(0, s.length());
	}
}
