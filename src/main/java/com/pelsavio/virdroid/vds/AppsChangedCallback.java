/*
 * Handles the reply to the request sent by SettingsChangedReceiver. On success it replaces every
 * stored app entry with the app list from the reply, then announces the change with a local
 * "apps_changed" broadcast. Errors, cancellation and SSL failures are ignored.
 */
package com.pelsavio.virdroid.vds;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelsavio.virdroid.api.ResponseListener;
import com.pelsavio.virdroid.launcher.AppInfoDatabase;
import com.pelsavio.virdroid.message.DesktopResponse;

class AppsChangedCallback implements ResponseListener {
	final SettingsChangedReceiver receiver;
	final Context context;
	
	AppsChangedCallback(SettingsChangedReceiver receiver, Context ctx) {
		this.receiver = receiver;
		this.context = ctx;
	}
	
	@Override
	public void onSuccess(Object response) {
		onAppsLoaded((DesktopResponse) response);
		
	}

	public void onAppsLoaded(DesktopResponse resp) {
		
		// The table is cleared before the insert, so afterwards it holds only the apps in this
		// reply, and apps missing from it disappear.
		AppInfoDatabase.getInstance().clearAll();
		AppInfoDatabase.getInstance().insertAll(resp.getAppList());
		Intent event = new Intent("apps_changed");
		event.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(event);
	}
	
	@Override
	public void onError(Object response) {
		onAppsLoadFailed((DesktopResponse) response);
	}

	public void onAppsLoadFailed(DesktopResponse resp) {
	}

	@Override
	public void onCancelled() {
	}

	@Override
	public void onSslError() {
	}
	
}
