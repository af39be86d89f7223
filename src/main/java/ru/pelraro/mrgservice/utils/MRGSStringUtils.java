/*
 * True for null and for a zero-length string; whitespace counts as text.
 */
package ru.pelraro.mrgservice.utils;

public class MRGSStringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
