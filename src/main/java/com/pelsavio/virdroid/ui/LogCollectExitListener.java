/*
 * Takes the same steps as the close listener: stop the log service, dismiss the dialog, then
 * finish the log collection activity.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class LogCollectExitListener implements DialogInterface.OnClickListener {
	final LogCollectActivity activity;
	
	LogCollectExitListener(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.stopLogService();
		dialog.dismiss();
		activity.finish();
	}
}
