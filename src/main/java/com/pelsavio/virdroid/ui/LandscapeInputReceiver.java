/*
 * Broadcast receiver that finishes the landscape input activity on the HIDE_VIME action and
 * ignores every other action.
 */
package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class LandscapeInputReceiver extends BroadcastReceiver {
	final LandscapeInputActivity activity;
	LandscapeInputReceiver(LandscapeInputActivity a) {
		activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Comparing from the constant side means a null action simply fails to match.
		if ("com.pelsavio.virdroid.HIDE_VIME".equals(action)) {
			Log.d("LandscapeInputActivity",
					"Get HIDE_VIME action, the activity will be finished.");
			activity.finish();
		}
	}
}
