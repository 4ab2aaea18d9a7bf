package com.pelsavio.virdroid.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Runs on the looper of the constructing thread. 111 calls finishSaving; other codes are only
 * logged.
 */
class LogCollectHandler extends Handler {
	final LogCollectActivity activity;
	
	LogCollectHandler(LogCollectActivity a) {
		super();
		activity = a;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Log.d(LogCollectActivity.TAG, "get message: " + msg.what);
		switch (msg.what) {
		// Zipping finished.
		case 111:
			activity.finishSaving();			
			break;
		}
		
		super.handleMessage(msg);
	}
}
