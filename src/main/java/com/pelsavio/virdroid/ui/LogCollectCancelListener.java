/*
 * Dialog cancel listener that finishes the log collection activity, without the stopLogService
 * call made by the close and exit listeners.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class LogCollectCancelListener implements DialogInterface.OnCancelListener {
	final LogCollectActivity activity;
	
	LogCollectCancelListener(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
