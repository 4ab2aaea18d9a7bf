package com.pelsavio.virdroid.ui;

import android.view.View;
import android.widget.Toast;

import com.pelsavio.virdroid.R;

/**
 * Starting launches collection, app info and monitoring. Stopping asks for the logs to zip.
 */
class LogCollectToggleListener implements View.OnClickListener {
	final LogCollectActivity activity;
	
	LogCollectToggleListener(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(View v) {
		activity.updateCollectButton();
		
		if (!LogCollectActivity.isCollecting) {

			Toast.makeText(activity, R.string.start_collect_debug_log_prompt,
					Toast.LENGTH_LONG).show();

			activity.startLogService();
			
			activity.startAppInfoTask();
			
			activity.startMonitoring();
			
			LogCollectActivity.isCollecting = true;
			
		} else {

			// Cleared before the check, so with nothing selected collection stays stopped, dialog
			// NO_SDCARD_DIALOG shows, and the final updateCollectButton is skipped.
			LogCollectActivity.isCollecting = false;
			activity.saveAfterCollect = false;
			activity.selectedLogs = activity.getSelectedLogs();
			if (activity.selectedLogs == null) {
				// No log selected.
				activity.showDialog(LogCollectActivity.NO_SDCARD_DIALOG);
				return;
			}
			// Confirm compression.
			activity.showDialog(LogCollectActivity.SAVE_LOG_ALERT_DIALOG);
		}
		
		activity.updateCollectButton();
	}
}
