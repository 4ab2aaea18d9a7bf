/*
 * Background service that turns incoming intent actions into numbered messages, posted to one of
 * two handler threads: one for log collection, one for dumping and sending. onCreate must build
 * the handlers and the SupportReport config before any intent is handled, since handleIntent posts
 * to the handlers and writes the config. The config starts from fixed defaults and, for the
 * collect task, is overwritten from LogConfig. Missing or unknown actions quit both threads and
 * stop the service. Each BackendMessageHandler is given this service, so it can reach the
 * package-visible members here.
 */
package com.pelsavio.virdroid.supporttool.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.pelsavio.virdroid.supporttool.logcollect.LogCollector;
import com.pelsavio.virdroid.supporttool.logcollect.LogcatCollector;
import com.pelsavio.virdroid.supporttool.logcollect.SystemInfoCollector;
import com.pelsavio.virdroid.supporttool.logcollect.base.BaseLogCollector;
import com.pelsavio.virdroid.supporttool.logs.DebugLog;
import com.pelsavio.virdroid.supporttool.logs.LogConfig;
import com.pelsavio.virdroid.supporttool.logs.LogStorage;
import com.pelsavio.virdroid.supporttool.logs.LogTagHelper;
import com.pelsavio.virdroid.supporttool.logs.StringUtils;
import com.pelsavio.virdroid.supporttool.report.ReportType;
import com.pelsavio.virdroid.supporttool.report.SupportAppInfo;
import com.pelsavio.virdroid.supporttool.report.SupportContact;
import com.pelsavio.virdroid.supporttool.report.SupportItem;
import com.pelsavio.virdroid.supporttool.report.SupportReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackendService extends Service {
    /**
     * Static, so one pool is shared by every instance of the service in the process.
     */
    final static Executor executor = Executors.newCachedThreadPool();

    final String TAG = LogTagHelper.getTag(BackendService.class);
	
    /**
     * Bound to the collect thread's looper, it receives messages 1, 5, 6 and 8 posted in this
     * class.
     */
    Handler collectHandler; 
    /**
     * Bound to the dump thread's looper, it receives messages 2 and 7 posted in this class.
     */
    Handler dumpHandler; 
    /**
     * Bound to the main looper, so its messages run on the main thread.
     */
    Handler mainHandler;
    
    private HandlerThread collectThread, dumpThread;

    /**
     * Built in initConfig, then changed by handleIntent and loadSettings. handleIntent writes to
     * it without a null check, so onCreate must have run.
     */
    SupportReport config;
    LogCollector logCollector;
    LogcatCollector logCapture;
    SystemInfoCollector infoCollector;
    /**
     * Set from the collect task's TCODE_KEY extra. An empty value stops the service instead of
     * starting collection.
     */
    String collectCode; // the tcode
    /**
     * Set from FILE_NAME_KEY. When non-empty, it becomes the report owner instead of the tcode.
     */
    private String fileName;

	/**
	 * Copies a file into the SupportToolMail folder on external storage and returns the path of
	 * the copy. A copy failure is only printed, so the returned path may name a missing or partial
	 * file. An existing file of the same name is overwritten.
	 */
	private String copyFileForMail(final String fName, final File origin) {
		FileOutputStream fos = null;
		FileInputStream fins = null;
		String sdPath = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "SupportToolMail";
		File sdFolder = new File(sdPath);
		// The result of mkdirs is not checked. If the folder is still missing, the open below
		// fails and is caught.
		if (!sdFolder.exists()) {
			try {
				sdFolder.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		sdPath += File.separator + fName;
		try {
			fos = new FileOutputStream(new File(sdPath));
			fins = new FileInputStream(origin);
			copyStream(fins, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The two streams are closed separately, so a failing close on the first still lets
			// the second close.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fins != null) {
				try {
					fins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sdPath;
	}

	/**
	 * A null intent, which Android passes when it restarts a sticky service, does nothing here.
	 */
	private void handleIntent(Intent intent) { 
		if (intent != null) {
			String intentAction = intent.getAction();
			// An intent without an action stops both threads and the service.
			if (intentAction == null) {
				stopThreads();
				stopServices();
				return;
			}
			Log.d(TAG, "get action "+intentAction);
			// The manual and automatic start and stop actions differ only in the automation flag
			// recorded before posting.
			if (intentAction.equals("com.pelsavio.mobile.tool.STARTUP_TASK")) {
				config.setAutomation(false);
				dispatchStartup();
			} else if (intentAction.equals("com.pelsavio.mobile.tool.STOP_TASK")) {
				config.setAutomation(false);
				stopCollect();
			} else if (intentAction
					.equals("com.pelsavio.mobile.tool.AUTO_STARTUP_TASK")) {
				config.setAutomation(true);
				startLogCollect();
			} else if (intentAction
					.equals("com.pelsavio.mobile.tool.AUTO_STOP_TASK")) {
				config.setAutomation(true);
				stopCollect();
			} else if (intentAction
					.equals("com.pelsavio.tmmssuite.supporttool.TMMS_LOG_COLLECT_TASK")) {
				config.setAutomation(false);
				collectCode = intent.getStringExtra(BaseLogCollector.TCODE_KEY);
				fileName = intent.getStringExtra(BaseLogCollector.FILE_NAME_KEY);
				if(null != collectCode)
					DebugLog.log(TAG, "get collector tCode: "+collectCode);
				// The owner falls back to the tcode when no file name came. For example, tcode
				// "T1" with no file name gives owner "T1".
				if(!StringUtils.isEmpty(fileName)) {
					DebugLog.log(TAG, "get collector fName: "+fileName);
					config.setOwner(fileName);
				}else {
					config.setOwner(collectCode);
				}
				// Settings load before the tcode check, so config reflects LogConfig even when the
				// service is about to stop.
				loadSettings();
				if(StringUtils.isEmpty(collectCode)) {
					DebugLog.log(TAG, "get collector tCode: is null, stop service ...");
					stopThreads();
					stopServices();
				}else {
					collectHandler.sendEmptyMessage(6);
				}
			} else if (intentAction.equals("com.pelsavio.tmmssuite.supporttool.STOP_LOG_COLLECT_TASK")) {
				// The stop task only posts message 8 and leaves config and the automation flag
				// unchanged.
				collectHandler.sendEmptyMessage(8);
			} else if (intentAction
					.equals("com.pelsavio.tmmssuite.supporttool.SEND_FILE_TO_CTIS_TASK")) {
				config.setAutomation(false);
				// LogConfig.init is called before its getter here, as in loadSettings.
				LogConfig.init(this);
				config.setHost(String.valueOf(LogConfig.getUploadRetryTime()));
				config.getAccountInfo().setValue("SFTP");
				dumpHandler.sendEmptyMessage(7);
			}else {
				DebugLog.log(TAG, "action not found");
				stopThreads();
				stopServices();
			}
		}
	}
	
	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1. A 2500-byte input is written as
	 * 1024, 1024 and 452 bytes. Neither stream is closed here, because the caller owns them.
	 */
	private void copyStream(final InputStream in, final OutputStream out)
			throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int count = in.read(buffer);
			if (count == -1)
				break;
			out.write(buffer, 0, count);
		}
	}
	
	/**
	 * Toast.makeText needs a thread with a Looper, so this must run on one, such as the main
	 * thread that mainHandler serves.
	 */
	void showResultToast(String msg) {
		DebugLog.log(TAG, "showResultToast");
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Builds the fixed default report: startup and dump source "All", size limits, delay,
	 * timeouts, storage paths and an account value of "SFTP". For the collect task, loadSettings
	 * later replaces the timeout, size limit, filter, level and temp-file count.
	 */
	private void initConfig() {
		config = new SupportReport();
		config.setDefaultStartup("All");
		config.setCollectSizeLimit(524288);
		config.setDumpSizeLimit(1048576);
		config.setSaveDelay(5);
		config.setCollectTimeout(180);
		config.setDumpTimeout(5);
		config.setDumpDataSource("All");
		config.setLogFilter("TMMS");
		config.setLogLevel("*:V");
		config.setAutomation(false);
		config.setTag("/mnt/sdcard/virdroid/supporttool/");
		config.setPath("/data/data/com.pelsavio.virdroid/files/collect");
		config.setHost("/data/data/com.pelsavio.virdroid/files/dump");
		config.setTempFileAmount(1);

		LogConfig.init(this);
		
		SupportItem collectDataObject = new SupportItem();
		SupportContact contactObject = new SupportContact();
		contactObject.setContactName("post");
		contactObject.setContactPhone("https");
		contactObject.setContactEmail("supporttool@mail.example");
		
		SupportAppInfo appInfoObject = new SupportAppInfo();
		appInfoObject.setDeviceId("465");
		appInfoObject.setModel("smtp.gmail.com");
		appInfoObject.setSdkLevel(0);
		if(StringUtils.isEmpty("")) {
			Log.d(TAG, "get identity account is failed");
		}
		config.setCategory("");
		config.setReady(true);
		appInfoObject.setOsVersion("");
		collectDataObject.setValue("SFTP");
		config.setAccountInfo(collectDataObject);
	}
	
	// log the configs
	private void logConfig() {
		// Writes the current config values to the debug log. It is called once, after initConfig,
		// in onCreate.
		if(config != null) {
			DebugLog.log(TAG, "getDefaultStartup:"+config.getDefaultStartup());
			DebugLog.log(TAG, "getDumpDataSource:"+config.getDumpDataSource());
			DebugLog.log(TAG, "getCollectTimeout:"+String.valueOf(config.getCollectTimeout()));
			DebugLog.log(TAG, "getcSizeLimit:"+String.valueOf(config.getCollectSizeLimit()));
			DebugLog.log(TAG, "getdSizeLimit:"+String.valueOf(config.getDumpSizeLimit()));
			DebugLog.log(TAG, "getDumpTimeout:"+String.valueOf(config.getDumpTimeout()));
			DebugLog.log(TAG, "getTempFileAmount:"+String.valueOf(config.getTempFileAmount()));
			DebugLog.log(TAG, "getCommDataObject().getDefaultStartup:"+config.getAccountInfo().getValue());
			DebugLog.log(TAG, "getDefaultLogFilter:"+config.getLogFilter());
			DebugLog.log(TAG, "getIsAutomation:"+config.isAutomation());
			DebugLog.log(TAG, "getCollectTimeout:"+config.getCollectTimeout());
		}
	}
	
	/**
	 * Copies the timeout, size limit, filter, level, temp-file count and two flags from LogConfig
	 * into config, overriding initConfig's defaults. It does nothing when config is null.
	 */
	private void loadSettings() {
		if (config != null) {
			LogConfig.init(this);
			config.setHost(String.valueOf(LogConfig.getUploadRetryTime()));
			config.setCollectTimeout(LogConfig.getCollectTimeout());
			config.setCollectSizeLimit(LogConfig.getCollectLimit());
			config.setLogFilter(LogConfig.getLogFilter());
			config.setLogLevel(LogConfig.getLogLevel());
			config.setTempFileAmount(LogConfig.getTempAmount());
			config.setSelected(LogConfig.isLogFilterEnabled());
			config.setVisible(LogConfig.isShowDebugEnabled());
		}
	}
	
	/**
	 * Posts message 1 to the collect thread. Unlike dispatchStartup, it ignores the startup
	 * setting.
	 */
	private void startLogCollect() {
		if (config != null) {
			collectHandler.sendEmptyMessage(1);
		}
	}
	
    /*
	 * dispatch the task by the configured startup params.
	 */
	private void dispatchStartup() {
		if (config != null) {   
		    String startUp = config.getDefaultStartup();

			// The startup string is compared with the ReportType names. The All case posts to both
			// threads, so collecting and dumping run in parallel. Any other string posts nothing.
			if(startUp.equals(ReportType.CollectLog.toString())) {
			    collectHandler.sendEmptyMessage(1);
			} else if(startUp.equals(ReportType.DumpInfo.toString())) {
			    dumpHandler.sendEmptyMessage(2);
			} else if(startUp.equals(ReportType.All.toString())) {
			    collectHandler.sendEmptyMessage(1);
			    dumpHandler.sendEmptyMessage(2);
			} else {
			    DebugLog.log(TAG, "no suit startup params");
			}
		} else {
		    DebugLog.log(TAG, "get params error");
		}
	}
	
	/**
	 * Posts message 5 to the collect thread, so collectHandler must already exist.
	 */
	private void stopCollect() {
		collectHandler.sendEmptyMessage(5);
	}
	
	/**
	 * The threads are started before their loopers are read, since getLooper waits only for a
	 * started thread's looper. All three handlers are the same class and differ only in the looper
	 * that runs their messages.
	 */
	private void initHandlers() {
		collectThread = new HandlerThread("HandlerThread1"); 
		dumpThread = new HandlerThread("HandlerThread2"); 
		collectThread.start(); 
		dumpThread.start(); 
		collectHandler = new BackendMessageHandler(this, collectThread.getLooper()); 
		dumpHandler = new BackendMessageHandler(this, dumpThread.getLooper()); 
		mainHandler = new BackendMessageHandler(this, getMainLooper());
	}
	
	/**
	 * Stops this service through an explicit intent. Since nothing can bind to it, onDestroy then
	 * runs and quits the threads.
	 */
	final void stopServices() {
	    DebugLog.log(TAG, "stopServices");
        Intent i = new Intent();
        i.setClass(this, BackendService.class);
        stopService(i);
	}
	
	/**
	 * Each thread is quit, its field cleared, then interrupted, so calling this twice, as
	 * handleIntent and onDestroy can, does nothing the second time. Messages still pending when a
	 * looper quits are dropped.
	 */
	final void stopThreads() {
	    DebugLog.log(TAG, "stopThread");
        if (collectThread != null) {
    	    collectThread.quit();
    	    Thread t = collectThread;
    	    collectThread = null;
    	    t.interrupt();
        }
        if (dumpThread != null) {
    	    dumpThread.quit();
    	    Thread t = dumpThread;
    	    dumpThread = null;
    	    t.interrupt();
        }
	}
	
	/**
	 * Gathers the zip files from LogStorage, copies each to the mail folder and opens a share
	 * chooser with the copies attached. Nothing happens when there are no files.
	 */
	final void sendCollectedFiles() {
		LogStorage collector = new LogStorage(this);
		File[] files = collector.listZipFiles();
		if (files != null && files.length > 0) {
			Intent intent;
			// One file uses ACTION_SEND with a single EXTRA_STREAM Uri. Two or more use
			// ACTION_SEND_MULTIPLE with a Uri list, and the check below must stay matched to this
			// one.
			if(files.length>1){
				intent = new Intent(Intent.ACTION_SEND_MULTIPLE);				
			}else{
				intent = new Intent(Intent.ACTION_SEND);
			}
			intent.setType("plain/text");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { "replace_it@gmail.com" });
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Collect log by Support Tool");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "As attachment");

			ArrayList<Uri> uris = new ArrayList<Uri>();
			for (int i = 0; i < files.length; i++) {
				String mailPath = copyFileForMail(files[i].getName(), files[i]);
				uris.add(Uri.fromFile(new File(mailPath)));
			}

			if(files.length > 1){
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			}else{
				intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
			}
			
			Intent pickerIntent = Intent.createChooser(intent, "Send mail...");
			// A service has no activity task of its own, so the chooser needs
			// FLAG_ACTIVITY_NEW_TASK to start.
			pickerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplication().startActivity(pickerIntent);
		}
	}

    @Override
    public IBinder onBind(Intent intent) {
	// Returning null means the service can only be started, never bound.
	return null;
    }
    
    @Override
    public void onCreate() {
	super.onCreate();
	// Handlers come before config and logging, and all of this runs before onStartCommand, whose
	// handleIntent posts to the handlers.
	this.initHandlers();
	this.initConfig();
	this.logConfig();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	// Quits both handler threads. stopThreads tolerates them having already been stopped.
	this.stopThreads();
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	    // Any exception while handling the intent stops the service rather than propagating out of
	    // onStartCommand.
	    try {
	    	this.handleIntent(intent);
	    }catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
}
