package com.pelsavio.virdroid.ui;

/**
 * Display text plus the id that is matched against activity.selectedTypes.
 */
class LogItem {
	String text;
	int id;

	public LogItem(String s, int i) {
		text = s;
		id = i;
	}
}
