/*
 * Dialog button listener that stops the log service, dismisses the dialog and then finishes the
 * log collection activity, in that order.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class LogCollectCloseListener implements DialogInterface.OnClickListener {
	final LogCollectActivity activity;
	
	LogCollectCloseListener(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stopLogService();
		dialog.dismiss();
		activity.finish();
	}
}
