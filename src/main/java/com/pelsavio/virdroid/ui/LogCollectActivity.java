/*
 * Lets the user choose which log categories to gather and starts or stops a sys-log collection
 * service. The chosen categories are compressed into a zip named smw_log_ plus a minute timestamp,
 * under a writable storage directory. onCreate first resolves that directory with getLogPath; when
 * none is found it only shows the no-storage dialog and skips the list and button setup. The
 * selection lives in selectedTypes, while isCollecting, adapter and instance are static and so
 * reachable beyond this instance. finishSaving relies on outputFile, which createLogFile sets: it
 * reports the path, may pass the zip to AcceptAllFilter, and finishes.
 */
package com.pelsavio.virdroid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.supporttool.logcollect.filter.AcceptAllFilter;
import com.pelsavio.virdroid.supporttool.logcollect.util.FstabParser;
import com.pelsavio.virdroid.supporttool.logcollect.util.LogRetriever;
import com.pelsavio.virdroid.supporttool.logcollect.util.SysLogCollectService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LogCollectActivity extends BaseActivity {
    /**
     * Dialog ids passed to showDialog and dispatched in onCreateDialog.
     */
    static final int SAVE_LOG_ALERT_DIALOG = 111;
    static final int NO_SDCARD_DIALOG = 222;

    /**
     * Replaced with a fresh adapter on every onResume.
     */
    public static LogItemAdapter adapter;
    static String TAG = "CollectLogActivity";
    /**
     * Static, so the collecting state outlives this activity instance; updateCollectButton reads
     * it to label the button.
     */
    static boolean isCollecting = false;
    public static LogCollectActivity instance = null;
    /**
     * When true, finishSaving hands the finished zip to AcceptAllFilter.
     */
    boolean saveAfterCollect = false;
    File outputFile = null;
    /**
     * Minute precision gives 12 digits from year to minute, so names built within the same minute
     * are identical.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
    String zipFileName = null;
    String logPath = null;

    private Button collectButton;
    private ListView logList;
    private List<LogItem> logItems = new ArrayList<LogItem>();
    /**
     * Ids of the checked categories; initUi starts it with all five list ids.
     */
    Set<Integer> selectedTypes = new HashSet<Integer>();
    Integer[] selectedLogs = null;

    Handler handler = new LogCollectHandler(this);
    ProgressDialog progressDialog = null;

    /**
     * @param path
     *            , the file path
     * @param fileName
     *            , the filename
     * @return the file created
     */
    final File createLogFile(String path, String fileName) {
        LogRetriever lr = new LogRetriever(getApplicationContext());
        // Kept in the field so finishSaving can pass the same file on.
        outputFile = new File(path, fileName);
        // The ids are passed in the HashSet's iteration order, not the list order that
        // getSelectedLogs produces.
        Integer[] tmp = new Integer[selectedTypes.size()];
        lr.compressLogs(selectedTypes.toArray(tmp), outputFile);
        return outputFile;
    }

    private void initUi() {
        collectButton = (Button) findViewById(R.id.btn_collect_log);
        // Called only after collectButton is assigned, since it sets that button's text from
        // isCollecting.
        updateCollectButton();

        collectButton.setOnClickListener(new LogCollectToggleListener(this));

        // Each item's id is the category code later passed to LogRetriever through selectedTypes;
        // the list holds ids 0, 1, 2, 3 and 5.
        logItems.add(new LogItem(getString(R.string.System_log), 0));
        logItems.add(new LogItem(getString(R.string.Running_applications_list),
                1));
        logItems.add(new LogItem(getString(R.string.Running_services_list),
                2));
        logItems.add(new LogItem(getString(R.string.installed_application_list),
                3));
        logItems.add(new LogItem(getString(R.string.device_info),
                5));

        logList = (ListView) findViewById(R.id.logList);
        adapter = new LogItemAdapter(this, logItems, this);
        logList.setAdapter(adapter);

        // get all logs by default
        selectedTypes.add(0);
        selectedTypes.add(1);
        selectedTypes.add(2);
        selectedTypes.add(3);
        selectedTypes.add(5);
    }

    final void finishSaving() {
        Toast.makeText(getApplicationContext(),
                getString(R.string.save_log) + logPath + "/" + zipFileName,
                Toast.LENGTH_LONG).show();

        // saveAfterCollect alone is not enough, because outputFile stays null until createLogFile
        // has run.
        if (saveAfterCollect == true && outputFile != null)
            new AcceptAllFilter().accept(this, outputFile, null);

        finish();
    }

    final void startLogService() {
        startService(new Intent(getApplication(), SysLogCollectService.class));
    }

    final void startAppInfoTask() {
        // Each call starts AppInfoTask on its own new thread.
        new Thread(new AppInfoTask(this)).start();
    }

    /**
     * The service begins its battery, network and GPS status logging on each start command; its
     * own guard keeps that single.
     */
    final void startMonitoring() {
        startService(new Intent(getApplication(), SysLogCollectService.class));
    }

    /**
     * The selected type codes in list order, or null when none is selected.
     */
    final Integer[] getSelectedLogs() {
        List<Integer> ids = new ArrayList<Integer>();
        // Walking logItems keeps list order: a selectedTypes of {5, 0, 3} gives [0, 3, 5].
        for (LogItem item : logItems) {
            if (selectedTypes.contains(item.id))
                ids.add(item.id);
        }
        if (ids.isEmpty())
            return null;
        return ids.toArray(new Integer[ids.size()]);
    }

    final void stopLogService() {
        Intent intent = new Intent(getApplicationContext(), SysLogCollectService.class);
        stopService(intent);
    }

    final void showProgress() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        if (progressDialog == null || progressDialog.isShowing() == false) {
            progressDialog = new ProgressDialog(LogCollectActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.wait));
            progressDialog.setIndeterminate(true);
            // The user cannot cancel it, so the cancel listener runs only if the dialog is
            // cancelled from code.
            progressDialog.setCancelable(false);
            progressDialog
                    .setOnCancelListener(new LogCollectCancelListener(this));
            // Exceptions from show() are printed rather than thrown, which leaves progressDialog
            // holding a dialog that is not shown.
            try{
                progressDialog.show();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns the external storage directory if it is mounted, otherwise a
     * writable mount point found from the mount table.
     *
     * @return the directory to save logs in, or null if none could be found.
     */
    final String getLogPath() {
        String mountPoint = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            mountPoint = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();

        // Fallback when external storage is not mounted: the candidate from findMountPoint must
        // pass a write test before it is used.
        if (mountPoint == null) {
            try {
                mountPoint = findMountPoint();
                Log.d(TAG, "getExternalStorageMountPoint = " + mountPoint);
                if (mountPoint != null) {
                    String testFile = "MobileSIC_test_file";
                    // writeTextFile swallows its own errors, so a failed write shows up only as
                    // the test file being absent.
                    writeTextFile(mountPoint, testFile, "TEST");
                    if (fileExists(mountPoint, testFile)) {
                        deleteFile(mountPoint, testFile);
                    } else {
                        mountPoint = null;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                // An IOException while reading the mount table also ends with no path.
                mountPoint = null;
            }
        }

        Log.d(TAG, "log path = " + mountPoint);
        return mountPoint;
    }

    private String findMountPoint() throws IOException {
        BufferedReader bufferedReader = null;
        Process process = null;
        String mountpoint = null;
        String externalStorageMountEntry = null;
        String mountPoightMountEntry = null;
        try {
            final String extStoragePath = Environment.getExternalStorageDirectory().toString();
            // Runs the command that FstabParser supplies and scans its output line by line.
            process = Runtime.getRuntime().exec(FstabParser.getFstabCommand());
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            // find the non-external mountpoint
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                // Stops once both the candidate mount point and the external storage entry are
                // known; each comes from the first line that yields it.
                if(mountpoint != null && externalStorageMountEntry != null)
                    break;

                if(mountpoint == null) {
                    mountpoint = FstabParser.getNonExternalMountPoint(line);
                    // This entry is rewritten on every line read while no mount point has been
                    // found.
                    mountPoightMountEntry = FstabParser.getMountEntryForPath(line, mountpoint);
                }

                if(externalStorageMountEntry == null) {
                    externalStorageMountEntry = FstabParser.getExternalMountEntry(line);
                }
            }

            Log.d(TAG, String.format("mountpoint : %s", mountpoint));
            Log.d(TAG, String.format("mountpoint sysfspath : %s", mountPoightMountEntry));
            Log.d(TAG, String.format("external storage sysfspath : %s", externalStorageMountEntry));

            // 1) check mountpoint and external storage has same physical device.
            if (mountPoightMountEntry != null
                    && mountPoightMountEntry.equals(externalStorageMountEntry) == true) {
                Log.d(TAG, String.format("mountpoint[%s] has same physical device with external storage, return null", mountpoint));
                return null;
            }

            // 2) check mountpoint is a sub-folder of external storage
            if (mountpoint != null && mountpoint.startsWith(extStoragePath + "/")) {
                Log.d(TAG, String.format("mountpoint[%s] is a child folder in external storage[%s], return null", mountpoint, extStoragePath));
                File[] files = new File(mountpoint).listFiles();
                int subfolderCount = files != null ? files.length : 0;
                if (subfolderCount > 0)
                    return null;
                return mountpoint;
            }
        } finally {
            // Runs on every exit from the try, including the early returns, so the reader is
            // closed and the process destroyed before rule 3.
            if (bufferedReader != null) {
                bufferedReader.close();
            }

            if (process != null) {
                process.destroy();
            }
        }

        // 3) check mountpoint is an empty folder
        if (mountpoint != null) {
            File[] files = new File(mountpoint).listFiles();
            int subfolderCount = files != null ? files.length : 0;
            if (subfolderCount == 0)
                return null;
        }

        return mountpoint;
    }

    final void updateCollectButton() {
        if (isCollecting)
            collectButton.setText(R.string.stop_collect_log);
        else
            collectButton.setText(R.string.start_collect_log);
    }

    public void deleteOldSysLog() {
        // Removes a sys_log.txt left in the app's private files directory.
        String appFilePath = getApplicationContext().getFilesDir()
                .getAbsolutePath();
        File oldSysLog = new File(appFilePath + "/sys_log.txt");
        try {
            if (oldSysLog.isFile() && oldSysLog.exists()) {
                oldSysLog.delete();
                Log.d(TAG, "delete the old sys_log.txt");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void writeTextFile(String path, String name, String payload) {
        try {
            File tmpFile = new File(path, name);
            try (FileOutputStream fos = new FileOutputStream(tmpFile)) {
                // getBytes() uses the platform default charset. The stream is closed by
                // try-with-resources, and any exception is printed instead of thrown.
                fos.write(payload.getBytes());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean fileExists(String path, String fileName) {
        File tmpFile = new File(path + "/" + fileName);
        return tmpFile.exists();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() == true) {
            try {
                // The field is cleared only when dismiss succeeds.
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public void deleteFile(String path, String fileName) {
        File tmpFile = new File(path + "/" + fileName);
        if(tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    public void deleteOldSmwLogs() {
        // Only the top level of mounted external storage is scanned; directories are skipped and
        // nothing is recursed into.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        String mountPoint = null;
        if (sdCardExist)
            mountPoint = Environment.getExternalStorageDirectory().toString();

        if (mountPoint != null) {
            File root = new File(mountPoint);
            if (root != null && root.exists()) {
                String fileName;
                File[] files = root.listFiles();
                if (files != null) {
                    for (int pos = 0; pos < files.length; pos++) {
                        if (files[pos].isFile() == false) {
                            continue;
                        }
                        fileName = files[pos].getName();

                        // A file is removed when its lower-cased name starts with smw_log_, the
                        // prefix onCreateDialog gives new zips. It is also removed when the name
                        // is longer than 10 characters and its first nine form a hyphenated
                        // day-month-year with a 19xx or 20xx year.
                        if (fileName.toLowerCase().startsWith("smw_log_")
                                || (fileName.length() > 10 && fileName
                                .substring(0, 9)
                                .matches("(0?[1-9]|[12][0-9]|3[01])-(0?[1-9]|1[012])-((19|20)\\d\\d)"))) {
                            try {
                                Log.e(TAG, "delete file : " + fileName);
                                files[pos].delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_collect);
        setTitle(R.string.collect_log);

        // Resolved before any UI setup. When null, initUi is skipped, so collectButton and logList
        // stay null and only the no-storage dialog is shown.
        logPath = getLogPath();
        if (logPath == null)
            showDialog(NO_SDCARD_DIALOG);
        else {
            initUi();
            // Does the same work as startAppInfoTask.
            new Thread(new AppInfoTask(this)).start();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg = null;
        Date date = new Date();
        // Recomputed each time any dialog is built, including the no-storage one. The save
        // dialog's message carries the name from the moment that dialog was built.
        zipFileName = "smw_log_" + dateFormat.format(date) + ".zip";
        switch (id) {
            case SAVE_LOG_ALERT_DIALOG:
                dlg = new AlertDialog.Builder(this)
                        .setTitle(R.string.log_save_alert_title)
                        .setMessage(
                                getResources().getString(
                                        R.string.log_save_alert_msg)
                                        + " " + logPath + "/" + zipFileName)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new LogCollectStartListener(this))
                        .setNegativeButton(android.R.string.cancel,
                                new LogCollectExitListener(this)).create();
                break;
            case NO_SDCARD_DIALOG:
                dlg = new AlertDialog.Builder(this)
                        .setTitle(R.string.no_sdcard)
                        .setMessage(
                                getResources().getString(
                                        R.string.no_sdcard_content))
                        .setCancelable(false)
                        .setNegativeButton(android.R.string.ok,
                                new LogCollectCloseListener(this)).create();
                break;
        }
        // Unknown ids return null.
        return dlg;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // Dismissing before super.onDestroy keeps the progress window from outliving the activity.
        dismissProgress();
        // Cleared so the static field no longer refers to a destroyed activity.
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity, but the super result is still returned.
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter is built on every resume and stored in the static field; logList is null
        // when onCreate skipped initUi.
        adapter = new LogItemAdapter(this, logItems, this);
        if (logList != null)
            logList.setAdapter(adapter);
    }
}
