/*
 * Runs as a sticky started service that keeps a logcat process writing device logs to a file and
 * logs device status while it runs. Both onCreate and onStartCommand call
 * showForegroundNotification and startMonitoring, and guard flags make each body run once. The
 * first posts an ongoing notification with id 155, sets up paths, directories and a partial wake
 * lock, and starts CollectorThread. The second registers a battery receiver and starts a
 * PeriodicCollectTask thread. The monitoring flag is static, so it holds across service instances
 * in the same process. onDestroy releases the wake lock, kills logcat processes owned by this
 * app's user, stops the collector thread and removes the notification.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

import java.io.DataInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysLogCollectService extends Service {

  // 1: the log is stored in internal memory, otherwise on the SD card
  private int storageMode = 1;

  /**
   * Name of the system log file written by logcat.
   */
  private String sysLogFileName = "sys_log.txt";

  /**
   * Name of the log file in the internal log directory.
   */
  private String logFileName = "Log.log";

  /**
   * The log path for the internal log directory.
   * data/data/com.pelsavio.virdroid/files/
   */
  private String internalLogDir;
  /**
   * External storage root plus "virdroid"; used for the log when storageMode is not 1.
   */
  private String sdcardLogDir;
  /**
   * The final log path used if needed.
   */
  private String logFilePath;

  /**
   * Set by getLogFilePath: sysLogFileName in internal mode, null in external mode.
   */
  private String currentLogName;
  /**
   * Static and set only in startMonitoring; logGpsStatus dereferences it, so it must run after
   * monitoring starts.
   */
  public static LocationManager locationManager;

  /**
   * Static, so once set it blocks startMonitoring in any later service instance within the same
   * process.
   */
  public static boolean monitoringStarted = false;

  /**
   * Acquired in initLogging and released only in onDestroy.
   */
  private PowerManager.WakeLock wakeLock;

  private CollectorThread collectorThread = null;
  private boolean notificationShown = false;

  /**
   * Set by startLogcat; killLogcatProcesses destroys it before killing matching logcat processes
   * found by ps.
   */
  private Process logcatProcess;

  /**
   * Mode 1 means the log goes to internal app storage.
   */
  public static int getDefaultStorageMode() {
    return 1;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means clients cannot bind; the service is used only in started form.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // onStartCommand repeats these two calls; after the first run both return at once.
    showForegroundNotification();
    startMonitoring(getApplicationContext());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // All three cleanup steps share one try, so an exception skips the steps after it, but the
      // notification below is still cancelled.
      wakeLock.release();
      killLogcatProcesses();
      if (collectorThread != null){
        collectorThread.stop();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    NotificationManager notificationManager = (NotificationManager) getApplicationContext()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // Same id 155 used when posting, so this removes the ongoing notification.
    notificationManager.cancel(155);
  }


  private void startMonitoring(Context appContext) {
    // The static flag makes registration and the status thread happen only once per process.
    if (monitoringStarted) {
      // Return now if monitoring has already been started.
      return;
    }
    monitoringStarted = true;

    // getting GPS status
    locationManager = (LocationManager) appContext
        .getSystemService(Context.LOCATION_SERVICE);
    BatteryReceiver batteryReceiver = new BatteryReceiver(SysLogCollectService.this);
    appContext.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    // log the device status in a background thread
    startStatusThread();
  }

  /**
   * show the notification
   */
  private synchronized void showForegroundNotification() {
    // Per-instance flag, so a new service instance posts the notification and starts logging
    // again.
    if (notificationShown) {
      return;
    }
    notificationShown = true;
    NotificationManager notificationManager = (NotificationManager) getApplicationContext()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // always remove previous notification
    notificationManager.cancel(155);
    // A when value of 0 is passed as the notification timestamp.
    Notification notification = new Notification(R.drawable.ic_notification_smw,
        getString(R.string.notification_title), 0);

    Intent notificationIntent = new Intent();
    // The activity is named by class string and tagged with the package name as a category, so the
    // tap opens that screen in this app.
    notificationIntent.setClassName(getApplicationContext(),
        "com.pelsavio.virdroid.ui.LogCollectActivity");
    notificationIntent.addCategory(getApplicationContext().getPackageName());

    // FLAG_UPDATE_CURRENT reuses any existing matching PendingIntent and updates its extras.
    PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0,
        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    notification.contentIntent = contentIntent;

    CharSequence contentTitle = getString(R.string.notification_title);
    CharSequence contentText = getString(R.string.collecting_log);
    notification.setLatestEventInfo(getApplicationContext(), contentTitle, contentText,
        contentIntent);
    // The assignment replaces all flags with only FLAG_ONGOING_EVENT, so the user cannot dismiss
    // the notification.
    notification.flags = Notification.FLAG_ONGOING_EVENT; // disable swipe

    notificationManager.notify(155, notification);

    // init the logging after notification shown
    initLogging();
    collectorThread = new CollectorThread(this);
    collectorThread.start();
  }

  /**
   * initialize the logging only executed once at starting up.
   */
  private void initLogging() {
    // The app's private files directory is the internal log location.
    internalLogDir = getFilesDir().getAbsolutePath();
    logFilePath = internalLogDir + File.separator + logFileName;

    sdcardLogDir = Environment.getExternalStorageDirectory().getAbsolutePath()
        + File.separator + "virdroid";

    // create the log directories
    ensureDirectories();
    // hold wake-lock for the full life-time since we keep logging.
    // only releasing it at onDestroy
    PowerManager pm = (PowerManager) getApplicationContext().getSystemService(
        Context.POWER_SERVICE);
    // A partial wake lock keeps the CPU running with the screen off. It is acquired without a
    // timeout, so it stays held until release.
    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SysLogCollectService");
    wakeLock.acquire();

    // Resets storageMode to the default of 1 each time logging is initialised.
    storageMode = getDefaultStorageMode();
    Log.i("SysLogCollectService", "onCreate");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    showForegroundNotification();
    startMonitoring(getApplicationContext());

    // START_STICKY asks the system to recreate the service after killing it; onStartCommand then
    // runs again with a null intent.
    return START_STICKY;
  }

  /**
   * First destroys the logcat process this service started. It then parses ps output and kills
   * every process named logcat that runs as the same user as this app's process. If the app's
   * process is missing from ps, packageUser is null and nothing is killed.
   */
  final void killLogcatProcesses() {
    if (logcatProcess != null) {
      logcatProcess.destroy();
    }
    List<ProcessInfo> processes = parsePsOutput(listProcesses());
    String packageName = getPackageName();
    String packageUser = findUserOfProcess(packageName, processes);

    for (ProcessInfo processInfo : processes) {
      if (processInfo.name.toLowerCase().equals("logcat")) {
        if (processInfo.user.equals(packageUser)) {
          // killProcess parses the pid text; Android allows it only for processes the caller's uid
          // may signal.
          android.os.Process.killProcess(Integer.parseInt(processInfo.pid));
        }
      }
    }
  }

  /**
   * Returns the user of the first process whose name exactly matches, or null when none does.
   */
  private String findUserOfProcess(String process, List<ProcessInfo> processes) {
    for (ProcessInfo processInfo : processes) {
      if (processInfo.name.equals(process)) {
        return processInfo.user;
      }
    }

    return null;
  }

  /**
   * Runs "ps" and returns its raw output lines.
   */
  private List<String> listProcesses() {
    List<String> processes = new ArrayList<String>();
    Process proc = null;
    try {
      proc = Runtime.getRuntime().exec("ps");

      // Both output streams are drained on their own threads so ps cannot stall on a full pipe.
      StreamGobbler errorGobbler = new StreamGobbler(this, proc.getErrorStream());
      StreamGobbler outputGobbler = new StreamGobbler(this, proc.getInputStream(), processes);

      errorGobbler.start();
      outputGobbler.start();

      // A non-zero exit is only logged; whatever lines were read are still returned.
      if (proc.waitFor() != 0) {
        Log.e("SysLogCollectService", "getAllProcess proc.waitFor() != 0");
      }
      // Joining both readers ensures every output line is in the list before it is returned.
      errorGobbler.join();
      outputGobbler.join();
    } catch (Exception ex) {
      Log.e("SysLogCollectService", "getAllProcess failed", ex);
    } finally  {
      try {
        // If exec failed, proc is still null here and the resulting exception is caught and
        // logged.
        proc.destroy();
      } catch (Exception ex) {
        Log.e("SysLogCollectService", "getAllProcess failed", ex);
      }
    }

    return processes;
  }

  /**
   * Skips the header row, splits each line on spaces and drops empty tokens. Only rows with
   * exactly 9 tokens are kept, e.g. "u0_a45 1234 120 12345 6789 ffffffff 00000000 S logcat" gives
   * user u0_a45, pid 1234, ppid 120 and name logcat. Rows with another token count are dropped.
   */
  private List<ProcessInfo> parsePsOutput(List<String> processes) {
   // USER      PID   PPID     VSIZE  RSS     WCHAN    PC         NAME
    List<ProcessInfo> filtered = new ArrayList<ProcessInfo>();

    for (int i = 1; i < processes.size(); i++) {
      String[] parts = processes.get(i).split(" ");
      List<String> clean = new ArrayList<String>();

      for (String part : parts) {
        if (!"".equals(part)) {
          clean.add(part);
        }
      }

      if (clean.size() == 9) {
        ProcessInfo ret = new ProcessInfo(this);
        ret.user = clean.get(0);
        ret.pid = clean.get(1);
        ret.ppid = clean.get(2);
        ret.name = clean.get(8);

        filtered.add(ret);
      }
    }

    return filtered;
  }

  private void ensureDirectories() {
    // make sure the directory exist
    File internalDir = new File(internalLogDir);
    if (!internalDir.isDirectory()) {
      // If mkdirs fails, it is tried one more time and the result is ignored.
      if (!internalDir.mkdirs()) {
        // failure, try again
        internalDir.mkdirs();
      }
    }

    // The external directory is created only when external storage is mounted.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File logDir = new File(sdcardLogDir);
      if (!logDir.isDirectory()) {
        // create the external log directory
        logDir.mkdirs();
      }
    }
  }

  /**
   * Runs "logcat -f <path> -n 0 -r 100 -v time *:D". This writes to the log file, rotates at 100
   * KB keeping 0 rotated files, stamps each line with time, and records all tags at debug level
   * and above.
   */
  public void startLogcat() {
    List<String> parameters = new ArrayList<String>();
    parameters.add("logcat");
    parameters.add("-f");
    parameters.add(getLogFilePath());
    parameters.add("-n");
    parameters.add("0");
    parameters.add("-r");
    parameters.add("100");
    parameters.add("-v");
    parameters.add("time");
    parameters.add("*:D");

    try {
      // If exec throws, logcatProcess keeps its previous value and the failure is only logged.
      logcatProcess = Runtime.getRuntime().exec(parameters.toArray(new String[parameters.size()]));
      DataInputStream dis = new DataInputStream(logcatProcess.getErrorStream());
      String errorMessage = CommonUtils.readStream(dis);
      Log.d("SysLogCollectService", "Error message:" + errorMessage);
    } catch (Exception ex) {
      Log.e("SysLogCollectService", "CollectorThread == >" + ex.getMessage(), ex);
    }
  }

  public String getLogFilePath() {
    // Directories are rechecked on every call, so a deleted log directory is recreated before
    // logcat writes to it.
    ensureDirectories();

    String logFilePath;
    // Mode 1 gives <files dir>/sys_log.txt; any other mode gives <external
    // storage>/virdroid/sys_log.txt.
    if (storageMode == 1) {
      currentLogName = sysLogFileName;
      logFilePath = internalLogDir + File.separator + sysLogFileName;
      Log.d("SysLogCollectService", "Log stored in memory, the path is:" +
          internalLogDir + File.separator +
          sysLogFileName);
    } else {
      currentLogName = null;
      logFilePath = sdcardLogDir + File.separator + sysLogFileName;
      Log.d("SysLogCollectService", "Log stored in SDcard, the path is:" +
          sdcardLogDir + File.separator +
          sysLogFileName);
    }
    return logFilePath;
  }


  public void logNetworkStatus() {

    ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    // This is the active network of any type, logged under the WIFI label; null means no network
    // is active.
    NetworkInfo netInfo = connectManager.getActiveNetworkInfo();
    // wifi: netinfo.getType=1,netinfo.getSubtype=0
    // mobile: netinfo.getType()=0,netinfo.getSubtype()=13
    if (netInfo != null) {
      Log.d("SysLogCollectService", "WIFI status, availabe:" + netInfo.isAvailable() + "  connected:" + netInfo.isConnected());
    } else {
      Log.d("SysLogCollectService", "WIFI is disabled");
    }

    // Queries the mobile network separately; a null result is logged as disabled.
    netInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (netInfo != null) {
      Log.d("SysLogCollectService", "Mobile network status, availabe:" + netInfo.isAvailable() + "  connected:" + netInfo.isConnected());
    } else {
      Log.d("SysLogCollectService", "Mobile network is disabled");
    }
  }

  public void logGpsStatus() {

    // Both GPS and network location providers are checked through the static locationManager set
    // in startMonitoring.
    boolean statusGsp = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    boolean statusNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    Log.d("SysLogCollectService", "GPS status, GPS:" + statusGsp + "  Network:" + statusNetwork);
  }

  public void logBackgroundDataStatus() {

    ConnectivityManager connectManager = (ConnectivityManager) this
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    // Logs the background data setting reported by ConnectivityManager.
    Log.d("SysLogCollectService", "BackDataSync status:" + connectManager.getBackgroundDataSetting());

  }


  /**
   * Each call starts a new thread; the startMonitoring guard limits this to once per process.
   */
  public void startStatusThread() {
    // start a thread for logging the device status
    new Thread(new PeriodicCollectTask(SysLogCollectService.this)).start();;
  }

}
