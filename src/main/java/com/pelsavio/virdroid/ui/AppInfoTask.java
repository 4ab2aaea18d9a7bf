/*
 * Runnable that asks the shared PackageInfoCollector for installed apps, then running apps, then
 * running services, passing the activity's application context each time.
 */
package com.pelsavio.virdroid.ui;

import android.content.Context;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.util.PackageInfoCollector;

class AppInfoTask implements Runnable {
	final LogCollectActivity activity;
	
	AppInfoTask(LogCollectActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		Log.d(LogCollectActivity.TAG, "getAppInforTask run");
		Context ctx = activity.getApplicationContext();
		PackageInfoCollector pc = PackageInfoCollector.getInstance();
		pc.getInstalledApps(ctx, false);
		pc.getRunningApps(ctx, false);
		pc.getRunningServices(ctx, false);
	}
}
