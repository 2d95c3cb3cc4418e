package com.galdatec.merchants.center.util;

public class StringUtil {

	/**
	 * True for null or "" only. Blank text and the literal "null" count as not empty, so callers
	 * trim and test "null" themselves.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
