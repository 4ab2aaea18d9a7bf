/*
 * Builds the support bundle. Writer methods turn app, service and device data into plain-text
 * reports saved under bare names in the app's private files directory. compressLogs then zips a
 * chosen subset of those reports into one archive, together with everything in files/upload_app
 * and an optional library.prop. A report is found only if saveAllLogs or its writer ran earlier;
 * an absent file is only logged. The constructor's Context supplies both openFileOutput and
 * getFilesDir, so every report lands where compressLogs looks.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogRetriever {
	private Context context = null;
	public static int defaultMode = 2;

	public LogRetriever(Context context) {
		this.context = context;
	}

	/**
	 * Builds a 20-character column prefix: the label left-aligned over 18 spaces, then ": ". For
	 * example, "APK Size" becomes the label, 10 spaces and ": ". Labels must stay within 18
	 * characters to keep the colon; past 20 the loop throws ArrayIndexOutOfBoundsException.
	 */
	private String padLabel(String label) {
		char[] pad = new char[20];
		for(int i=0;i<18;i++)
			pad[i] = ' ';
		pad[18] = ':';
		pad[19] = ' ';
		for(int i=0;i<label.length();i++)
			pad[i] = label.charAt(i);
		return new String(pad);
	}

	/**
	 * Deletes regular files whose names end in "apk", in any case, directly inside
	 * files/upload_app. Subfolders and other files are left alone, and a missing folder or a
	 * failed listing does nothing.
	 */
	public void clearUploadedApks() {
		File fileUploadApp = null;
		String filesDir = context.getFilesDir().getAbsolutePath();
		if (filesDir != null) {
			fileUploadApp = new File(filesDir + "/upload_app/");
			if ((fileUploadApp != null) && (fileUploadApp.exists())) {
				File[] files = fileUploadApp.listFiles();

				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if ((!files[i].isFile())
								|| (!files[i].getName().toLowerCase()
										.endsWith("apk")))
							continue;
						try {
							files[i].delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}

	}

	/**
	 * Writes one "key = value" line per map entry. HashMap gives no key order, and a null value is
	 * written as the text "null". Each value is cast to String, so the map must hold only Strings
	 * or null, as DeviceInfo.getDeviceInfo produces.
	 */
	public void writeMapLog(String path, HashMap report) {
		File logOut = new File(path);
		if(logOut.exists())
			logOut.delete();
		FileOutputStream out = null;
		try {
			// openFileOutput takes a bare name and creates or truncates that file in the app's
			// files directory, which is where compressLogs later looks for it.
			out = context.openFileOutput(path, context.MODE_PRIVATE);
			// The file is already opened, and so emptied, before this check; a null report
			// therefore leaves an empty file, which the finally block still closes.
			if(report==null) return;
			for( Object key : report.keySet() ) {
				String value = (String)report.get(key);
				out.write((key.toString() + " = " + value + "\n").getBytes());
			}
		} catch (FileNotFoundException e) {
			Log.e("LogRetriever", "install log openFileOutput error");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Writes a header, then one block per app with each field on its own padded line and dashed
	 * rules between blocks; APK size gets a "K" suffix. Every getter except getSize must return
	 * non-null text, because getBytes is called on it directly.
	 */
	public void writeRunningAppLog(String path, List<PackageInfoItem> report) {
		Log.d("LogRetriever", "createRunLog");
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(path, context.MODE_PRIVATE);
			if(report==null) return;

			out.write("\n-= Running Applications Information=- \n\n".getBytes());
			out.write("---------------------------------------------------------------------------------------------".getBytes());
			for( PackageInfoItem item : report ) {
				out.write("\n".getBytes());

				out.write(padLabel("Programe Name").getBytes());
				out.write(item.getLabel().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Package Name").getBytes());
				out.write(item.getPackageName().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Version Name").getBytes());
				out.write(item.getVersionName().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Version Code").getBytes());
				out.write(item.getVersionCode().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("APK Size").getBytes());
				out.write(
						String.valueOf(item.getSize()).getBytes());
				out.write("K\n".getBytes());

				out.write(padLabel("Package Path").getBytes());
				out.write(item.getSourceDir().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("isSystem").getBytes());
				out.write(item.getSource().getBytes());
				out.write("\n\n".getBytes());

				out.write(padLabel("receivers").getBytes());
				out.write(item.getReceivers().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("services").getBytes());
				out.write(item.getServices().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("provides").getBytes());
				out.write(item.getProviders().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("permissions").getBytes());
				out.write(item.getPermissions().getBytes());
				out.write("\n".getBytes());

				out.write("---------------------------------------------------------------------------------------------".getBytes());
				out.write("\n".getBytes());
			}

		} catch (FileNotFoundException e) {
			Log.e("LogRetriever", "run log openFileOutput error");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("LogRetriever", "write to run log file error");
			e.printStackTrace();
		} finally {
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Collects the sources for the zip: every regular file in files/upload_app, the report file
	 * for each requested code, and a fixed library.prop on external storage if it exists. Then it
	 * creates outputFile and passes the list to ZipUtils.zipFiles. An existing outputFile is
	 * deleted first, and IO failures are printed, not thrown.
	 */
	public void compressLogs(Integer[] logCheckedTypes, File outputFile) {
		Log.d("LogRetriever", "compress");

		if (outputFile.exists()) {
			outputFile.delete();
		}

		List sourceFiles = new ArrayList();
		int logCheckedTypeCount = logCheckedTypes.length;
		String filesDir = context.getFilesDir().getAbsolutePath();
		String fullPathLogFilename = null;
		File fileUploadApp = null;
		if (filesDir != null) {

			fileUploadApp = new File(filesDir + "/upload_app/");
			if ((fileUploadApp != null) && (fileUploadApp.exists())) {
				File[] files = fileUploadApp.listFiles();

				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isFile()) {
							try {
								Log.e("LogRetriever", "sourceFiles.add : "
										+ files[i].getAbsolutePath());
								sourceFiles.add(new File(files[i]
										.getAbsolutePath()));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

			// Codes map to names in the files directory: 0 sys_log, 1 run_app_log, 2
			// run_service_log, 3 install_app_log, 4 virus_log and 5 device_info_log, all .txt. A
			// code outside 0 to 5 keeps the previous iteration's name. As the first code it leaves
			// the name null, and the File constructor's NullPointerException is caught below.
			// Repeated codes add the same file again.
			for ( int i = 0;  i < logCheckedTypeCount ; i++ ) {
				if (logCheckedTypes[i].intValue() == 0) {
					fullPathLogFilename = filesDir + "/sys_log.txt";
				} else if (logCheckedTypes[i].intValue() == 1) {
					fullPathLogFilename = filesDir + "/run_app_log.txt";

				} else if (logCheckedTypes[i].intValue() == 2) {
					fullPathLogFilename = filesDir + "/run_service_log.txt";
				} else if (logCheckedTypes[i].intValue() == 3) {
					fullPathLogFilename = filesDir + "/install_app_log.txt";
				} else if (logCheckedTypes[i].intValue() == 4) {
					fullPathLogFilename = filesDir + "/virus_log.txt";
				} else if (logCheckedTypes[i].intValue() == 5) {
					fullPathLogFilename = filesDir + "/device_info_log.txt";
				}
				try {

					File file = new File(fullPathLogFilename);
					// A report not yet written, for instance because saveAllLogs has not run, is
					// logged and skipped rather than failing the whole archive.
					if (file.exists()) {
						sourceFiles.add(file);
						Log.d("LogRetriever", "sourceFiles.add : "
								+ fullPathLogFilename);
					} else {
						Log.e("LogRetriever", "File :"
								+ fullPathLogFilename + " not exist. add failed.");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		try {
			File libraryProp = new File(
					"/mnt/sdcard/Android/data/com.example.ebook/files/library.prop");

			// The library.prop file is added only when it exists; when it is absent this is just
			// logged.
			if (libraryProp.exists()) {
				Log.d("LogRetriever",
						"/mnt/sdcard/Android/data/com.example.ebook/files/library.prop exists");
				sourceFiles.add(libraryProp);
			} else {
				Log.e("LogRetriever",
						"/mnt/sdcard/Android/data/com.example.ebook/files/library.prop not exists");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			outputFile.createNewFile();
			ZipUtils.zipFiles(sourceFiles, outputFile);
			// Uploaded APKs are removed only once the zip holding them is written.
			clearUploadedApks();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * Regenerates the four reports that compressLogs maps from codes 1, 2, 3 and 5, using the same
	 * bare names so they land in the files directory. The data comes from PackageInfoCollector and
	 * DeviceInfo.
	 */
	public void saveAllLogs() {
		writeRunningAppLog(
				"run_app_log.txt",
				PackageInfoCollector.getInstance().getRunningApps(
						this.context, false));
		writeServiceLog(
				"run_service_log.txt", PackageInfoCollector.getInstance()
						.getRunningServices(this.context, false));
		writeInstalledAppLog(
				"install_app_log.txt",
				PackageInfoCollector.getInstance().getInstalledApps(
						context, false));
		writeMapLog("device_info_log.txt", DeviceInfo.getDeviceInfo(context));
	}

	/**
	 * Uses the same layout as writeRunningAppLog under an installed-applications header; the first
	 * argument is the bare output name passed to openFileOutput.
	 */
	public void writeInstalledAppLog(String apkPath , List<PackageInfoItem> report) {
		Log.d("LogRetriever", "createInstalledLog");
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(apkPath, context.MODE_PRIVATE);
			if(report==null) return;

			out.write("\n-= Installed Applications Information=- \n\n".getBytes());
			out.write("---------------------------------------------------------------------------------------------".getBytes());
			for( PackageInfoItem item : report ) {
				out.write("\n".getBytes());

				out.write(padLabel("Programe Name").getBytes());
				out.write(item.getLabel().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Package Name").getBytes());
				out.write(item.getPackageName().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Version Name").getBytes());
				out.write(item.getVersionName().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Version Code").getBytes());
				out.write(item.getVersionCode().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("APK Size").getBytes());
				out.write(
						String.valueOf(item.getSize()).getBytes());
				out.write("K\n".getBytes());

				out.write(padLabel("Package Path").getBytes());
				out.write(item.getSourceDir().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("isSystem").getBytes());
				out.write(item.getSource().getBytes());
				out.write("\n\n".getBytes());

				out.write(padLabel("receivers").getBytes());
				out.write(item.getReceivers().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("services").getBytes());
				out.write(item.getServices().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("provides").getBytes());
				out.write(item.getProviders().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("permissions").getBytes());
				out.write(item.getPermissions().getBytes());
				out.write("\n".getBytes());

				out.write("---------------------------------------------------------------------------------------------".getBytes());
				out.write("\n".getBytes());
			}

		} catch (FileNotFoundException e) {
			Log.e("LogRetriever", "install log openFileOutput error");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("LogRetriever", "write to install log file error");
			e.printStackTrace();
		} finally {
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Writes one block per running service: elapsed time, memory (PSS) with a "K" suffix, class
	 * name, process and APK path. The header is followed by two dashed rules run together on one
	 * line.
	 */
	public void writeServiceLog(String path, List<RunningServiceItem> report) {
		Log.d("LogRetriever", "createServiceLog");
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(path, context.MODE_PRIVATE);
			if(report==null) return;

			out.write("\n-= Running Services Information=- \n\n".getBytes());
			out.write("---------------------------------------------------------------------------------------------".getBytes());
			out.write("---------------------------------------------------------------------------------------------".getBytes());
			for ( RunningServiceItem item : report ) {
				out.write("\n".getBytes());

				out.write(padLabel("Running Period").getBytes());
				out.write(item.getElapsed().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Memory Used").getBytes());
				out.write(String.valueOf(item.getPss()).getBytes());
				out.write("K\n".getBytes());

				out.write(padLabel("Service Name").getBytes());
				out.write(item.getClassName().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Process Name").getBytes());
				out.write(item.getProcess().getBytes());
				out.write("\n".getBytes());

				out.write(padLabel("Package path").getBytes());
				out.write(item.getApkPath().getBytes());
				out.write("\n".getBytes());

				out.write("---------------------------------------------------------------------------------------------".getBytes());
				out.write("\n".getBytes());
			}

		} catch (FileNotFoundException e) {
			Log.e("LogRetriever", "run service log openFileOutput error");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("LogRetriever", "write to run service log file error");
			e.printStackTrace();
		} finally {
			if(out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

}
