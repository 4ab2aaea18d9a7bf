package com.pelsavio.virdroid.ui;

import android.os.Message;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.util.LogRetriever;

import java.util.Date;

/**
 * Runs off the main thread: retrieves logs, releases resources, zips the selection, then notifies
 * the handler.
 */
class LogCompressTask implements Runnable {
	final LogCollectActivity activity;
	
	LogCompressTask(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		Log.d(LogCollectActivity.TAG, "CompressTask run");
		new LogRetriever(activity.getApplicationContext()).retrieveLogs();
		Log.d(LogCollectActivity.TAG, "finish retrieve");
		activity.releaseResources();
		// The name is generated from the date only when none is set. Later runs reuse it.
		if (activity.zipName == null) {
			Date date = new Date();
			activity.zipName = "smw_log_"
					+ LogCollectActivity.FILE_DATE_FORMAT.format(date) + ".zip";
		}
		activity.zipPath = activity.compressSelectedLogs(activity.selectedLogs, activity.zipName);
		Log.d(LogCollectActivity.TAG, "finish saveLog");
		Message msg = new Message();
		// Zipping finished.
		msg.what = 111;
		// UI work happens in onLogsReady on the handler's thread, not here.
		activity.handler.sendMessage(msg);
	}
}
