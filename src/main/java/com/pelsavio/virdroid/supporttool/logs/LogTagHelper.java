/*
 * Returns the class's simple name, without its package, for use as a log tag.
 */
package com.pelsavio.virdroid.supporttool.logs;

/**
 * Builds the log tag of a support tool class: its simple name.
 */
public class LogTagHelper {

	public static String getTag(Class cls) {
		return cls.getSimpleName();
	}
}
