package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

/**
 * Compression runs on a new thread after showProgress. Completion comes back as handler
 * message 111.
 */
class LogCollectStartListener implements DialogInterface.OnClickListener {
	final LogCollectActivity activity;
	
	LogCollectStartListener(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showProgress();
		new Thread(new LogCompressTask(activity)).start();
	}
}
