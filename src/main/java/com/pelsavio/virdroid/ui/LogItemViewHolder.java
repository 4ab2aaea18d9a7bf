/*
 * Row cache that holds the checkbox, the text view and the LogItem currently bound to the row.
 */
package com.pelsavio.virdroid.ui;

import android.widget.CheckBox;
import android.widget.TextView;

class LogItemViewHolder {
	CheckBox checkBox;
	TextView textView;
	LogItem item;
}
