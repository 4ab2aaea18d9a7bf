/*
 * Runs logcat so that it writes sys_log.txt in the storage log directory, next to a
 * device_info.txt snapshot, and later archives the collected files. start runs in a fixed order:
 * kill this app's leftover logcat processes, create the directory, write device info, launch
 * logcat, then after one second start the LogSizeChecker thread. stop kills logcat and clears the
 * collecting flag that the checker polls. Finding the owning user depends on parsing ps lines that
 * have nine whitespace-separated columns.
 */
package com.pelsavio.virdroid.supporttool.logcollect;

import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.base.BaseLogCollector;
import com.pelsavio.virdroid.supporttool.logcollect.util.StreamGobbler;
import com.pelsavio.virdroid.supporttool.logs.DebugLog;
import com.pelsavio.virdroid.supporttool.logs.LogStorage;
import com.pelsavio.virdroid.supporttool.logs.LogTagHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LogcatCollector extends BaseLogCollector {
	
	private Process logcatProcess;
	private String logDir;
	final String tag = LogTagHelper.getTag(LogcatCollector.class);
	
	/**
	 * Skips the header row, splits each ps line on spaces and drops the empty pieces. Only rows
	 * with exactly nine columns are kept: user, pid and ppid come from the first three, name from
	 * the last. For example "u0_a12 1234 1 … S com.app" gives user u0_a12, pid 1234, ppid 1, name
	 * com.app. A name containing a space makes ten columns, so that row is dropped.
	 */
	private List parseProcessList(List processList) {
		List result = new ArrayList();
		//Just skip the first line
		for (int kk = 1; kk < processList.size(); kk ++) {
			String line = (String)processList.get(kk);
			String [] a = line.split(" ");
			List l = new ArrayList();
			for (int mm = 0; mm < a.length; mm ++) {
				if ("".equals(a[mm])) {
					continue;
				}
				l.add(a[mm]);
			}
			
			if (l.size() == 9) {
				ProcessInfo pi = new ProcessInfo(this);
				pi.user = (String)l.get(0);
				pi.pid = (String)l.get(1);
				pi.ppid = (String)l.get(2);
				pi.name = (String)l.get(8);
				result.add(pi);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the user of the first entry whose name equals processName exactly, or null when no
	 * entry matches.
	 */
	private String findUserOfProcess(String processName, List pl) {
		for (int kk = 0; kk < pl.size(); kk ++) {
			ProcessInfo pi = (ProcessInfo)pl.get(kk);
			if (pi.name.equals(processName)) {
				return pi.user;
			}
		}
		
		return null;
	}
	
	/**
	 * Collects device info lines through the base class and overwrites device_info.txt with their
	 * concatenation, encoded in the platform default charset. Write errors are only logged and may
	 * leave a partial or missing file.
	 */
	private void writeDeviceInfo() {
		//Get device info
		Log.d(tag, "start collect device info");
		ArrayList infoList = new ArrayList();		
		collectDeviceInfo(infoList, false);
		
		//Save to local
		StringBuffer sb = new StringBuffer();
		for (int jj = 0; jj < infoList.size(); jj ++) {
			sb.append((String)infoList.get(jj));
		}
		FileOutputStream fos = null;
		String logPath = logDir + File.separator + "device_info.txt";
		
		try {
			File file = new File(logPath);
            if(file.exists() && file.isFile()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
			fos.write(sb.toString().getBytes());
		} catch (FileNotFoundException e) {
			Log.d(tag, "File not found exception, file path is " + logPath);
			e.printStackTrace();
		} catch (IOException e) {
			Log.d(tag, "IOException when write file");
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * Must run before getLogPath, which otherwise builds its path from an unset logDir. mkdirs is
	 * tried a second time if the first attempt fails.
	 */
	private void initLogDir() {
		LogStorage lc = new LogStorage(getContext());
		logDir = lc.getLogDir();
		
		File file = new File(logDir);
		if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                file.mkdirs();
            }
		}
	}
	
	/**
	 * Starts the checker only while collecting is true. The flag starts true, so the checker is
	 * skipped only if stop ran before this point.
	 */
	private void startSizeChecker() {
		if (collecting) {
			new Thread(new LogSizeChecker(this)).start();
		}
	}
	
	/**
	 * Destroys the logcat this object started. It then kills every process named logcat (ignoring
	 * case) that runs as the same user as this app's process, which also covers copies left by
	 * earlier runs. If this app does not appear in ps, ownerId is null, equals never matches and
	 * nothing else is killed.
	 */
	private void killLogcat() {
		if (logcatProcess != null) {
			logcatProcess.destroy();
		}
		
		List pl = parseProcessList(listProcesses());

		String ownerId = findUserOfProcess(getContext().getPackageName(), pl);
		
		for (int kk = 0; kk < pl.size(); kk ++) {
			ProcessInfo pi = (ProcessInfo)pl.get(kk);
			if (pi.name.toLowerCase(Locale.US).equals("logcat") && pi.user.equals(ownerId)) {
				int pid = Integer.parseInt(pi.pid);
				android.os.Process.killProcess(pid);
			}
		}
	}
	
	/**
	 * Runs ps and drains stderr and stdout on two StreamGobbler threads so that neither pipe fills
	 * up and blocks the child. The stdout lines are collected in processList. Joining after
	 * waitFor ensures every line is read before returning; on failure the list may be empty or
	 * partial.
	 */
	private List listProcesses() {
		ArrayList processList = new ArrayList();
        Process proc = null;
        
        try {
			proc = Runtime.getRuntime().exec("ps");
			StreamGobbler es = new StreamGobbler(this, proc.getErrorStream());
			StreamGobbler e = new StreamGobbler(this, proc.getInputStream(), processList);
            es.start();
            e.start();
            int exitValue = proc.waitFor();
            if (exitValue != 0) {
                Log.e(tag, "getAllProcess proc.waitFor() != 0");
            }
            es.join();
            e.join();
		} catch (Exception e) {
			Log.e(tag, "getAllProcess failed", e);
		} finally {
			try {
                proc.destroy();
            } catch (Exception e) {
            	Log.e(tag, "getAllProcess failed", e);
            }
		}
		
		return processList;
	}
	
	public void start() {
		try {
			//Kill all logcat processes
			killLogcat();
			//Init log directory
			initLogDir();
			//Write device info into log folder
			writeDeviceInfo();
			//Start logcat process
			startLogcat();
			// Gives logcat a second to create sys_log.txt before the checker looks for it; the
			// checker itself retries once after three more seconds.
			Thread.sleep(1000);
			//Start log size checker thread
			startSizeChecker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * archiveType is passed straight to compressLogs. The zip may be null, and the file list is saved
	 * either way.
	 */
	public void archiveLogs(int archiveType) {
		DebugLog.log(tag, "save2Local");
        LogStorage storage = new LogStorage(getContext());
        storage.saveLogs(getConfig().getFileList());
        File zip = storage.compressLogs(archiveType);
        if (zip != null) {
            DebugLog.log(tag, "zip.getName():" + zip.getName());
        }
	}
	
	public void setCollecting(boolean flg) {
		collecting = flg;
	}
	
	/**
	 * Volatile because LogSizeChecker reads it on its own thread.
	 */
	volatile boolean collecting = true;
	
	public void stop() {
		DebugLog.log(tag, "stop collect debug log");
		killLogcat();
		collecting = false;
	}
	
	public String getLogPath() {
		String logPath = logDir + File.separator + "sys_log.txt";
		Log.d(tag, "Log path is:" + logPath);
		return logPath;
	}
	
	/**
	 * Builds "logcat -f <path> [-d] -v time *:D", which captures debug level and above for every
	 * tag. Outside collect mode, -d makes logcat dump the current buffer and exit instead of
	 * following it. A failed exec is only logged, and logcatProcess keeps its previous value.
	 */
	public void startLogcat() {
		List cmdList = new ArrayList();
        cmdList.add("logcat");
        cmdList.add("-f");
        cmdList.add(getLogPath());
        if (!LogStorage.isCollectMode()) {
            cmdList.add("-d");
        }
        cmdList.add("-v");
        cmdList.add("time");
        cmdList.add("*:D");
   	   
        try {
            logcatProcess = Runtime.getRuntime().exec(
                    (String[])cmdList.toArray(new String[cmdList.size()]));            	
        } catch (Exception e) {
            Log.e(tag, "CollectorThread == >" + e.getMessage(), e);
        }
	}
	
	/**
	 * Works like archiveLogs but packs the files with the SIM-lock compression.
	 */
	public void archiveSimLockLogs() {
		DebugLog.log(tag, "save2Local for sim card lock");
        LogStorage storage = new LogStorage(getContext());
        storage.saveLogs(getConfig().getFileList());
        File zip = storage.compressSimlockLogs();
        if (zip != null) {
            DebugLog.log(tag, "zip.getName():" + zip.getName());
        }
	}
}
