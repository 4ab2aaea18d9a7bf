/*
 * Background task that saves all logs through LogRetriever and stops the log service. It then
 * builds the output zip in the activity's log path and reports completion to the activity's
 * handler as message 111.
 */
package com.pelsavio.virdroid.ui;

import android.os.Message;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.util.LogRetriever;

import java.util.Date;

class LogCompressTask implements Runnable {
	final LogCollectActivity activity;
	
	LogCompressTask(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		Log.d(LogCollectActivity.TAG, "CompressTask run");
		new LogRetriever(activity.getApplicationContext()).saveAllLogs();
		Log.d(LogCollectActivity.TAG, "finish retrieve");
		activity.stopLogService();
		// A name is generated only when none is set yet. It is "smw_log_", then the current time
		// formatted with the activity's dateFormat, then ".zip".
		if (activity.zipFileName == null) {
			Date date = new Date();
			activity.zipFileName = "smw_log_"
					+ LogCollectActivity.dateFormat.format(date) + ".zip";
		}
		activity.outputFile = activity.createLogFile(activity.logPath, activity.zipFileName);
		Log.d(LogCollectActivity.TAG, "finish saveLog");
		Message msg = new Message();
		// Zipping finished.
		msg.what = 111;
		// UI work happens in finishSaving on the handler's thread, not here.
		activity.handler.sendMessage(msg);
	}
}
