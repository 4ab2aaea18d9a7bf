/*
 * Boots the app process: onCreate records this object as the static instance, starts UniaService,
 * initializes LockScreenManager, builds the LauncherModel and registers it for three local
 * broadcast actions, notes whether the screen is large, then starts SafeMobileService. Static
 * fields hold process-wide objects (cryptoUtil, remoteApi, settings), which onTerminate clears.
 * FPS samples for each instance id build up in a shared map of FeedbackProto.FPS builders, which
 * callers read with getFpsSnapshot and reset with clearFpsSamples. attachLauncher works only after
 * onCreate has created launcherModel.
 */
package com.pelsavio.virdroid;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.api.CryptoUtil;
import com.pelsavio.virdroid.api.ServerConfig;
import com.pelsavio.virdroid.message.ConfigResponse;
import com.pelsavio.virdroid.feedback.pb.FeedbackProto;
import com.pelsavio.virdroid.image.ImageLoader;
import com.pelsavio.virdroid.launcher.LauncherModel;
import com.pelsavio.virdroid.launcher.PagedLauncher;
import com.pelsavio.virdroid.lockscreen.LockScreenManager;
import com.pelsavio.virdroid.service.SafeMobileService;
import com.pelsavio.virdroid.service.UniaService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SafeMobileApplication extends Application {

	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static SafeMobileApplication instance;

	private static boolean isLargeScreen;
	private String currentUserName;

	private static String nativeLibDirOverride = null;

	public static SafeMobileApplication getInstance() {
		return instance;
	}

	public static CryptoUtil cryptoUtil = null;
	public static ServerConfig remoteApi = null;
	public static ConfigResponse settings = null;
	public static int androidVersion = 21; //21 stands for version 2.1

	/**
	 * Null or empty input leaves androidVersion unchanged; otherwise a version starting with "1.5"
	 * gives 15, "2.0" gives 20, and any other prefix, e.g. "4.4", falls back to 21.
	 */
	public static void setAndroidVersion(String pver) {
		if (!TextUtils.isEmpty(pver)) {
			Log.e(SafeMobileApplication.class.getSimpleName(), pver);
			if (pver.startsWith("1.5"))
				androidVersion = 15;
			else if (pver.startsWith("2.0"))
				androidVersion = 20;
			else if (pver.startsWith("2.1"))
				androidVersion = 21;
			else
				androidVersion = 21;
		}

	}

	public static boolean isTablet() {
		return isLargeScreen;
	}

	public LauncherModel launcherModel;

	/**
	 * Needs onCreate to have created launcherModel first.
	 */
	public LauncherModel attachLauncher(PagedLauncher launcher) {
		launcherModel.setCallbacks(launcher);
		return launcherModel;
	}

	public void setCurrentUserName(String value) {
		this.currentUserName = value;
	}

	private static Map fpsBuilders = Collections.synchronizedMap(new HashMap());

	public synchronized void addFpsSample(String instanceId, float sample) {
		if (fpsBuilders.containsKey(instanceId)) {
			// Up to 21 values build up: a builder with 20 values still takes a 21st, and the next
			// sample sees 21 > 20, clears the list and starts again with that one value.
			if (((FeedbackProto.FPS.Builder) fpsBuilders.get(instanceId)).getValueCount() <= 20) {
				((FeedbackProto.FPS.Builder) fpsBuilders.get(instanceId)).addValue(sample);
			} else {
				((FeedbackProto.FPS.Builder) fpsBuilders.get(instanceId)).clearValue();
				((FeedbackProto.FPS.Builder) fpsBuilders.get(instanceId)).addValue(sample);
			}
		} else {
			// The first sample for an id creates its builder, with the id as the app name.
			FeedbackProto.FPS.Builder builder = FeedbackProto.FPS.newBuilder();
			builder.setAppName(instanceId);
			builder.addValue(sample);
			fpsBuilders.put(instanceId, builder);
		}
	}

	public String getNativeLibraryDir() {
		return TextUtils.isEmpty(nativeLibDirOverride) ? getApplicationInfo().nativeLibraryDir : nativeLibDirOverride;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public synchronized Map getFpsSnapshot() {
		// The copy is shallow: the returned map shares the builder objects, so later samples still
		// change what a caller holds.
		return new HashMap(fpsBuilders);
	}

	public synchronized void clearFpsSamples() {
		fpsBuilders.clear();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		startService(new Intent(getApplicationContext(), UniaService.class));

		LockScreenManager.getInstance().init(this);

		launcherModel = new LauncherModel(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.pelsavio.virdroid.action.POLICY_CHANGE");
		intentFilter.addAction("com.pelsavio.virdroid.action.APP_CHANGE");
		intentFilter.addAction("com.pelsavio.virdroid.action.WALLPAPER_CHANGE");
		LocalBroadcastManager.getInstance(this).registerReceiver(launcherModel, intentFilter);

		// Masking keeps only the size bits of screenLayout; large and xlarge both count as tablet
		// for isTablet.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isLargeScreen = (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		startService(new Intent(this, SafeMobileService.class));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		remoteApi = null;
		cryptoUtil = null;
		settings = null;
		ImageLoader.getInstance(this).shutdown();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(launcherModel);
	}
}
