/*
 * Runs as a started, unbound service that drives a feedback engine and calendar import and cleanup
 * tasks on one cached thread pool. onCreate sets up the pool and preferences, then starts feedback
 * when spn_enbaled is on. initFeedback needs a non-empty server_guid, makes sure the certificate
 * file exists, builds the config, clears the workspace, and starts the engine and an FPS task.
 * onStartCommand dispatches on the intent action, replacing any earlier calendar task and starting
 * feedback lazily before queuing a send. onDestroy cancels the alarm and releases the engine.
 */
package com.pelsavio.virdroid.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.calendar.CalendarTasks;
import com.pelsavio.virdroid.feedback.FeedbackAlarm;
import com.pelsavio.virdroid.feedback.FeedbackConfig;
import com.pelsavio.virdroid.feedback.FeedbackEngine;
import com.pelsavio.virdroid.feedback.FeedbackTask;
import com.pelsavio.virdroid.feedback.FpsCollectTask;
import com.pelsavio.virdroid.util.SystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class SafeMobileService extends Service {

	/**
	 * Used both as the asset name to copy from and as the private file name in the files
	 * directory.
	 */
	private String certFileName = "smw100.cert";
	private SharedPreferences prefs;
	private Executor executor;
	private FutureTask calendarTask;
	private FeedbackEngine feedbackEngine;
	private FeedbackConfig feedbackConfig;
	private FpsCollectTask fpsTask;
	/**
	 * Becomes true only when initFeedback reaches startEng. onStartCommand queues feedback sends
	 * only while it is true.
	 */
	private boolean feedbackStarted = false;

	private void initFeedback() {
		// The alarm is scheduled even when no server guid is stored and the rest of the setup is
		// skipped.
		FeedbackAlarm.schedule(this);

		String feedbackPguid = prefs.getString("server_guid", "");
		if (!TextUtils.isEmpty(feedbackPguid)) {
			feedbackEngine = new FeedbackEngine(this,
					new FeedbackListener(this));
			File certFile = new File(getFilesDir(), certFileName);
			if (!certFile.exists()) {
				copyCertFromAssets();
			}
			Log.d("SafeMobileService", "Feedback pguid:" + feedbackPguid);
			feedbackConfig = new FeedbackConfig(getString(R.string.feedback_url), 443, 
					certFile.getPath(), SystemInfo.getDeviceUuid(this), feedbackPguid, "", prefs.getString("manager_server", ""));
			// feedbackConfig must already be built here, because getWorkspaceDir reads its path.
			File workspace = getWorkspaceDir();
			// Only direct children are deleted. File.delete fails on non-empty subdirectories, so
			// those stay.
			clearDirectory(workspace);
			Log.d("SafeMobileService", "Feedback guid:" + SystemInfo.getDeviceUuid(this));
			// initCtx runs only if init succeeds, but startEng is called either way.
			if (feedbackEngine.init()) {
				Log.d("SafeMobileService",
						"Workspace directory:" + workspace.getAbsolutePath());
				Log.d("SafeMobileService",
						"Init feedback context engine:"
								+ feedbackEngine.initCtx(workspace.getAbsolutePath(),
												feedbackConfig.getToken(),
												feedbackConfig.getAccount(),
												feedbackConfig.getDeviceId(),
												feedbackConfig.getServer(),
												feedbackConfig.getPort(), 1,
												feedbackConfig.getFlags(),
												1024, true));
			}
			feedbackEngine.startEng(feedbackConfig.getLanguage(),
					feedbackConfig.getRegion(), Build.VERSION.RELEASE);
			// An existing FPS task is reset and queued again rather than replaced.
			if(fpsTask != null){
				fpsTask.reset();
				executor.execute(fpsTask);
			}else{
				fpsTask = new FpsCollectTask(this);
				executor.execute(fpsTask);
			}
			feedbackStarted = true;
		}

	}

	private void clearDirectory(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File subFile : files) {
				subFile.delete();
			}
		}

	}

	private void copyCertFromAssets() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getAssets().open(certFileName);
			fos = openFileOutput(certFileName, MODE_PRIVATE);
			int count = 0;
			// Copies in 2524-byte chunks until read returns -1. MODE_PRIVATE overwrites any
			// earlier partial copy.
			byte buffer[] = new byte[2524];
			while (-1 != (count = is.read(buffer, 0, buffer.length))) {
				fos.write(buffer, 0, count);
			}
		} catch (IOException e) {
			Log.e("SafeMobileService", e.getMessage(), e);
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Log.e("SafeMobileService", e.getMessage(), e);
			}
		}
	}

	private File getWorkspaceDir() {

		File fp = null;
		String sdcardStatus = android.os.Environment.getExternalStorageState();

		// Uses the external app files directory when storage is mounted, otherwise the internal
		// cache directory. Both take the config's relative path.
		if ((sdcardStatus.equals(android.os.Environment.MEDIA_MOUNTED))) {
			fp = new File(getExternalFilesDir(null), feedbackConfig.getPath());
		} else {
			fp = new File(getCacheDir(), feedbackConfig.getPath());
		}

		if (!fp.exists()) {
			fp.mkdirs();
		}

		return fp;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is driven only by start
		// intents.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A cached pool reuses an idle thread or creates a new one for each task, so calendar, FPS
		// and feedback tasks can run at the same time.
		executor = Executors.newCachedThreadPool();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (prefs.getBoolean("spn_enbaled", true)) {
			initFeedback();
		}
	}

	@Override
	public void onDestroy() {
		FeedbackAlarm.cancel(this);
		if (feedbackEngine != null) {
			feedbackEngine.destroy();
			feedbackEngine = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Log.d("SafeMobileService", "action:" + intent.getAction());
			if ("com.pelsavio.vmi.action.IMPORT_CALENDAR".equals(intent.getAction())) {
				ArrayList events = intent.getParcelableArrayListExtra("calendarEvents");
				if(calendarTask == null){
					calendarTask = new FutureTask(CalendarTasks.createSyncTask(this.getApplicationContext(), events), null);
				}else{
					// cancel(false) stops a queued earlier task from starting but does not
					// interrupt one that is already running. An old sync can therefore still be
					// running when the new one starts.
					calendarTask.cancel(false);
					calendarTask = new FutureTask(CalendarTasks.createSyncTask(this.getApplicationContext(), events), null);
				}
				executor.execute(calendarTask);
			} else if("com.pelsavio.vmi.action.REMOVE_CALENDAR".equals(intent.getAction())){
				if(calendarTask == null){
					calendarTask = new FutureTask(CalendarTasks.createCleanupTask(this.getApplicationContext()), null);
				}else{
					calendarTask.cancel(false);
					calendarTask = new FutureTask(CalendarTasks.createCleanupTask(this.getApplicationContext()), null);
				}
				executor.execute(calendarTask);
			}else if ("com.pelsavio.vmi.action.SEND_FEEDBACK".equals(intent
					.getAction())) {
				if (!prefs.getBoolean("spn_enbaled", true)) {
					Log.d("SafeMobileService", "Spn function is diabaled.");
					return super.onStartCommand(intent, flags, startId);
				}
				try {
					// This lazy start covers the case where onCreate skipped initFeedback. If
					// server_guid is still empty, feedbackStarted stays false and nothing is
					// queued.
					if (feedbackEngine == null) {
						initFeedback();
					}
					if (feedbackStarted) {
						executor.execute(new FeedbackTask(this, feedbackEngine,
								feedbackConfig));
					}
				} catch (Exception e) {
					Log.d("SafeMobileService",
							"Error occurred while send feedback.", e);
				}
			}
		}
		// Every action, including unknown ones, returns the base Service's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}

}
