package com.britenex.app.utils;

import java.util.Locale;

/**
 * Money text with three decimals and no grouping separator, e.g. 1250.5 gives "1250.500", so
 * the text parses back with Float.parseFloat. A null locale means Locale.US ('.' as decimal mark).
 */
public class TextNumberUtil {

	public static String parseNumber(Locale locale, double value) {
		return String.format(locale == null ? Locale.US : locale, "%.3f", value);
	}
}
