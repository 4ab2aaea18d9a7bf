package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsavio.virdroid.util.CommonUtils;

/**
 * Reconnects only when the network is up. A broadcast while offline does nothing.
 */
class HybridStateReceiver extends BroadcastReceiver {
	final HybridActivity activity;
	HybridStateReceiver(HybridActivity act) {
		activity = act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean netState = CommonUtils.isNetworkConnected(context);
		
		// Both dialogs are called without null checks, so they must exist before this receiver
		// runs.
		if(netState) {
			//Reconnect unless a terminated or kicked dialog is showing
			//or the session is already active or connecting.
			if(!activity.mTerminatedDialog.isShowing() && !activity.mKickedDialog.isShowing() &&
					!activity.mUniaManager.isSessionActive() && !activity.mUniaManager.isConnecting()){
				activity.mUniaManager.reconnect();
			}
		}
	}
}
