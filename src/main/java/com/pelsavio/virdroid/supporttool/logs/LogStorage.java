/*
 * Keeps the support tool's logs on disk and packs them into zip archives. Text goes to collect.log
 * or crash.log, chosen by a static collectMode flag. It also goes to sysinfo.ini and string.ini in
 * the dump folder, which LogCopyTask fills with database and preference copies. compressLogs zips
 * the selected tree into the zip folder and clears its sources, and trimZipFiles caps how many
 * archives remain. With copyToSDCard set, most writes are repeated under supportToolsDir.
 */
package com.pelsavio.virdroid.supporttool.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogStorage {
    public static final String LOG_TAG = LogTagHelper.getTag(LogStorage.class);
    /**
     * These relative paths start with a slash and are joined to getStorageRoot, or to
     * supportToolsDir for the mirror.
     */
    final String dumpDir = "/files/log/dump/";
    private final String collectDir = "/files/log/collect/";
    private final String crashDir = "/files/crash/";
    private final String zipDir = "/files/zip/";


	private Context context;
	/**
	 * Static, so a mode set through one instance, or forced by saveLogs and collectAllFiles, holds
	 * for every instance and all later calls.
	 */
	private static boolean collectMode = true ;
	private int keepCount = 5;
		
	String supportToolsDir = "";
	boolean copyToSDCard = false;
	
	private String zipNamePrefix = "";

    public static String getDataDirPath(Context ctx) {
		String datePath = "";
		try {
			PackageInfo ainfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			datePath = ainfo.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException err1) {
			// The parent of the files folder stands in when the package manager can't find the
			// package.
			datePath = ctx.getFilesDir().getParent();
		}

		if (!datePath.endsWith("/"))
			datePath = datePath + "/";
		return datePath;
	}
	
	ArrayList logItems = new ArrayList();
	
    public LogStorage(Context ctx) {
		Log.d(LOG_TAG, "init");
		context = ctx;
		supportToolsDir = Environment.getExternalStorageDirectory()+"/supporttools/"+context.getPackageName();
		zipNamePrefix = "Mobile_Security";
				
		Log.d(LOG_TAG, "get log store path:"+getStorageRoot());
	}
	
	/**
	 * Adds every file below srcDir, depth first, as an entry named by its path under the top
	 * folder, such as collect/collect.log. It recurses into subfolders with the longer prefix as
	 * baseName, and empty folders add no entry. It flushes the same stream and returns it.
	 */
	private ZipOutputStream  zipDirectory(ZipOutputStream zout,File srcDir,String baseName) throws IOException { 
		Log.d(LOG_TAG, "start doZip, source dir is " + srcDir);
		File[] files = srcDir.listFiles();
		if(files != null) {
			BufferedInputStream origin = null;
			for(int i=0;i<files.length;i++) {
				
				
				String abName = (baseName==null ? "" : baseName + "/") + files[i].getName();
				if(files[i].isDirectory()) {
					Log.d(LOG_TAG, "Open a directory: " + files[i].getAbsolutePath());
					zipDirectory(zout,new File(srcDir,files[i].getName()),abName);
					
				} else {
					Log.d(LOG_TAG, "Zip a file: " + files[i].getAbsolutePath());
					try {
						origin =  new BufferedInputStream(new FileInputStream(files[i]));
						zout.putNextEntry(new ZipEntry(abName));
						int b;
						
						while ((b = origin.read())!=-1){
						   zout.write(b);
						}
					} finally {
						// Only the input is closed; the zip stream stays open for later entries,
						// and the caller closes it.
						if(origin!= null)
							origin.close();
					}
				}
			}
		}
		
		zout.flush();
		
		return zout;
	} 
    
    /**
     * Copies in 4096-byte blocks and closes both streams at the end. An IOException is only
     * printed, and the method returns normally.
     */
    final void copyStream(FileInputStream in, FileOutputStream out) {
	    try {
	        byte[] buffer = new byte[4096];
	        int read;
	        while((read = in.read(buffer, 0, buffer.length)) != -1){
	          out.write(buffer, 0, read);
	        }
	        in.close();
	        out.close();
	    } catch (IOException err1) {
	        err1.printStackTrace();
	    }
	}
	
	/**
	 * Zips the whole files/log tree, both collect and dump, in collect mode, or the crash folder
	 * otherwise. It returns false when that folder is missing or writing throws. An error while
	 * closing is only printed, and the result stays true.
	 */
	private boolean zipLogsTo(File zFile) {
		Log.d(LOG_TAG, "Zip to: " + zFile.getPath());
		ZipOutputStream zout = null;
		File parent = null;
		if(collectMode)
			parent = new File(getStorageRoot()+"/files/log/");
		else
			parent = new File(getStorageRoot()+crashDir);
		
		if(parent.exists()) {
			try {
				zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zFile.getPath())));
				zout = zipDirectory(zout, parent,null);
			} catch (IOException err1) {
				Log.d(LOG_TAG, "IOException " +err1.getMessage());
				return false;
			} finally {
				try {
					if(zout!=null)
						zout.close();
				} catch (IOException err1) {
					err1.printStackTrace();
				}
			}
		} else { 
			Log.d(LOG_TAG, "Can't find this path: " + parent.getAbsolutePath());
			return false;
		}
		return true;  
	}
	
	public static void setCollectMode(boolean enabled) {
		collectMode = enabled;
	}
	
	public static boolean isCollectMode() {
		return collectMode;
	}
	
	/**
	 * With external storage mounted, this is the hidden .virdroid_files folder there, created if
	 * missing and returned without a trailing slash; otherwise it is the app data folder with one.
	 * Joined paths may thus hold a double slash, which java.io.File collapses.
	 */
	final String getStorageRoot() {
		String path = "";
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File f = new File(Environment.getExternalStorageDirectory() + File.separator + ".virdroid_files");
			if(!f.exists())
				f.mkdirs();
			path = f.getAbsolutePath();
		} else {
			path = getDataDirPath(context);
		}
		
		return path;
	}
	
	/**
	 * Creates the collect and zip folders under the storage root and, when mirroring, the collect
	 * folder under supportToolsDir. mkdirs also makes any missing parents.
	 */
	private void ensureLogDirs(){
		ensureFilesFolder();//Ensure there is the /files folder
		File logDir = new File(getStorageRoot()+collectDir);
		if(!logDir.exists())
			logDir.mkdirs();
		
		File zipDir = new File(getStorageRoot()+this.zipDir);
		if(!zipDir.exists())
			zipDir.mkdirs();
		
		if(copyToSDCard){
			File zipFolder = new File(supportToolsDir);
			if(!zipFolder.exists())
				zipFolder.mkdirs();
			
			File zipDirSD = new File(supportToolsDir + "/files/log/collect/");
			if(!zipDirSD.exists())
				zipDirSD.mkdirs();
		}
			
	}
	
	final void ensureFilesFolder () {
		File files = new File(getStorageRoot()+File.separator + "files");
		if(files.isDirectory()) {
			if(files.exists()) {
				Log.d(LOG_TAG, "We have files folder..");
			} else {
				Log.d(LOG_TAG, "No files folder.. let's create it");
				FileOutputStream fos = null;
				try {
					fos = context.openFileOutput("unneeded.txt", Context.MODE_PRIVATE);
					fos.write("unneeded".getBytes());
					fos.flush();
				} catch (Exception err1) {
					err1.printStackTrace();
				} finally {
					try {
						if (fos != null)
							fos.close();
					} catch (IOException err2) {
						err2.printStackTrace();
					}
				}
				 
			}
		}
	}
	
	private void ensureZipDir(){
		File dir = new File(getStorageRoot()+zipDir);
		if(!dir.exists())
			dir.mkdirs();
	}
	
	/**
	 * Both lists come from the app data folder, never from external storage, and are null when the
	 * folder is missing.
	 */
	final File[] listDatabaseFiles(){
		File dir = new File(getDataDirPath(context)+"databases/");
		return dir.listFiles();
	}
    
    final File[] listPrefsFiles(){
        File dir = new File(getDataDirPath(context)+"shared_prefs/");
        return dir.listFiles();
    }	
	
	public String getLogDir(){
		if(collectMode)
			return getStorageRoot()+collectDir;
		else
			return getStorageRoot()+crashDir;
	}
	
	public void setCopyToSDCard(boolean isCopyToSDCard){
		copyToSDCard = isCopyToSDCard;
	}
	
	/**
	 * Sorts oldest first and deletes all but the last numberOfZipFiles. With 7 archives and 5 to
	 * keep, the 2 oldest are deleted. With 5 or fewer the loop bound is zero or negative, so
	 * nothing is deleted and the sort is skipped. It returns true even if a delete fails.
	 */
	public boolean trimZipFiles(int numberOfZipFiles){
		keepCount = numberOfZipFiles;
		File dir = new File(getStorageRoot()+zipDir);
		if(dir!=null){
			File[] files = dir.listFiles();
			if(files != null && files.length > keepCount)
				Arrays.sort(files, new FileAgeComparator(this));
			if(files != null) {
				for(int i=0;i<files.length-keepCount;i++) {
					Log.d(LOG_TAG, "Delete File:"+files[i].getName());
				    files[i].delete();
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Replaces collect.log in the collect folder, or crash.log in the crash folder, with the
	 * buffer in the platform's default charset. The result is true only when that write succeeded.
	 * The mirror copy runs afterwards in the finally block, and a failure there is printed without
	 * changing the result.
	 */
	public boolean saveLog(StringBuffer log) { 
		if(!collectMode)
			collectMode = false;
		Log.d(LOG_TAG, "save:"+collectMode);
		File f = null; 
		FileOutputStream fos = null;
		boolean saved = false;
		try {
			if(collectMode){
				ensureLogDirs();
				f = new File(getStorageRoot()+collectDir+"collect.log");
			} else {
				new File(getStorageRoot()+crashDir).mkdirs();
				f = new File(getStorageRoot()+crashDir+"crash.log");
			}
			
			fos = new FileOutputStream(f);
			byte[] b = log.toString().getBytes();
			fos.write(b);
			saved = true;
		} catch (FileNotFoundException err1) {
			err1.printStackTrace();
		} catch (Exception err2) {
			err2.printStackTrace();
		} finally {
			if (fos != null) {
				FileInputStream fis = null;
				FileOutputStream out = null;
				try {
					fos.close();
					if (copyToSDCard){
						//copy to SDCard
				        if(collectMode){
				        	fis = new FileInputStream(f);
							out = new FileOutputStream(new File(supportToolsDir+collectDir + "collect.log"));
							copyStream(fis, out);
						}else{
							new File(supportToolsDir+crashDir).mkdirs();
							fis = new FileInputStream(f);
							out = new FileOutputStream(new File(supportToolsDir+crashDir+"crash.log"));
							copyStream(fis, out);
						}     
		            }
				} catch (IOException err3) {
					err3.printStackTrace();
				} finally {
					if(fis != null){
						try {
							fis.close();
						} catch (IOException err4) {
							err4.printStackTrace();
						}
					}
					if(out != null)
					{
						try {
							out.close();
						} catch (IOException err5) {
							err5.printStackTrace();
						}
					}
					
				}
			}
		}
		return saved; 
		
	}
	
	/**
	 * Joins the items in order with no separator, so each must carry its own newline, as
	 * collectDeviceInfo's lines do, and an item that isn't a String throws ClassCastException. It
	 * forces collect mode, refreshes the dump copies only when mirroring, then writes through
	 * saveLog.
	 */
	public boolean saveLogs(List items) {
		collectMode = true;
		StringBuffer sb = new StringBuffer();
		Log.d(LOG_TAG, "save method list mode:"+collectMode);
		for(int i=0;i< items.size();i++){
			sb.append( (String) items.get(i) );
		}

		Log.d(LOG_TAG, "save method copyToSDStatus: "+copyToSDCard);
		if(copyToSDCard){
			try {
				// The task works inside its constructor; a failure is printed and saving goes on.
				new LogCopyTask(this, context);
			} catch (IOException err1) {
				err1.printStackTrace();
			}
		}

		return saveLog(sb);
	}
	
	/**
	 * Names the archive from the type code and the time: 100 gives _general_, 102 gives _crash_
	 * and any other value gives _simlock_. A name is thus Mobile_Security, the group, a 14-digit
	 * yyyyMMddHHmmss stamp and .zip. After a successful zip the current mode's sources are
	 * deleted, and the File is returned either way.
	 */
	public File compressLogs(int archiveType) {
		Log.d(LOG_TAG, "compress(), log type:" + archiveType);
		ensureZipDir();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String logGroup = null;
		if(archiveType == 100)
			logGroup = "_general_";
		else if(archiveType == 102)
			logGroup = "_crash_";
		else
			logGroup = "_simlock_";
		
		String name = getStorageRoot()+zipDir+zipNamePrefix + logGroup +sdf.format(new Date())+".zip";
		File zFile = new File(name);
		
		if(zipLogsTo(zFile)){
			if(collectMode)
				this.deleteCollectFiles();
			else
				this.deleteCrashFiles();
		}
		
		return zFile;

	}
	
	/**
	 * Replaces sysinfo.ini in the dump folder with the joined items and mirrors it when
	 * copyToSDCard is set. The dump folder isn't created here, so LogCopyTask must have made it,
	 * or opening fails. The result is true only when the write, the close and, when mirroring,
	 * opening the mirror file all succeed.
	 */
	public boolean saveSysInfo(List items) {
		StringBuffer sb = new StringBuffer();
		Log.d(LOG_TAG, "save list mode:"+collectMode);
		for(int i=0;i<items.size();i++){
			sb.append( (String) items.get(i) );
		}
		File f = null;
		FileOutputStream fos = null;
		boolean written = false;
		try {
			f = new File(getStorageRoot()+dumpDir+"sysinfo.ini");
			fos = new FileOutputStream(f);
			byte[] b = sb.toString().getBytes();
			fos.write(b);
			written = true;
		}catch (FileNotFoundException err1) {
			// failure is reported through the return value
		} catch (Exception err2) {
			// failure is reported through the return value
		} finally {
			FileInputStream fis = null;
			FileOutputStream out = null;
			if (fos != null) {
				try {
					fos.close();
					if (copyToSDCard) {
						fis = new FileInputStream(f);
						out = new FileOutputStream(new File(
								supportToolsDir + dumpDir + "sysinfo.ini"));
						copyStream(fis, out);
					}
					if (written)
						return true;
				} catch (IOException err3) {
					err3.printStackTrace();
				} finally {
					if(fis != null){
						try {
							fis.close();
						} catch (IOException err4) {
							err4.printStackTrace();
						}
					}
					if(out != null){
						try {
							out.close();
						} catch (IOException err5) {
							err5.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Forces collect mode and refreshes the database and preference copies in the dump folder, and
	 * in the mirror when set. It returns false only when the task throws.
	 */
	public boolean collectAllFiles(){
		try {
			collectMode = true;
			Log.d(LOG_TAG, "getAllSourceFile:"+collectMode);
			new LogCopyTask(this, context);
		} catch (IOException err1) {
			err1.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Takes the same steps and follows the same result rules as saveSysInfo, with string.ini as
	 * the file.
	 */
	public boolean saveStringInfo(List items){
		StringBuffer sb = new StringBuffer();
		Log.d(LOG_TAG, "save list mode:"+collectMode);
		for(int i=0;i<items.size();i++){
			sb.append( (String) items.get(i) );
		}
		
		File f = null;
		FileOutputStream fos = null;
		boolean written = false;
		try{
			f = new File(getStorageRoot()+dumpDir+"string.ini");
			fos = new FileOutputStream(f);
			byte[] b = sb.toString().getBytes();
			fos.write(b);
			written = true;
		}catch (FileNotFoundException err1) {
			// failure is reported through the return value
		} catch (Exception err2) {
			// failure is reported through the return value
		} finally {
			FileInputStream fis = null;
			FileOutputStream out = null;
			if (fos != null) {
				try {
					fos.close();
					if (copyToSDCard) {
						fis = new FileInputStream(f);
						out = new FileOutputStream(new File(
								supportToolsDir + dumpDir + "string.ini"));
						copyStream(fis, out);
					}
					if (written)
						return true;
				} catch (IOException err3) {
					err3.printStackTrace();
				} finally {
					if(fis != null){
						try {
							fis.close();
						} catch (IOException err4) {
							err4.printStackTrace();
						}
					}
					if(out != null){
						try {
							out.close();
						} catch (IOException err5) {
							err5.printStackTrace();
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Always uses the _simlock_ group and zips whichever tree the current mode selects. Unlike
	 * compressLogs, it ignores the zip result and deletes nothing.
	 */
	public File compressSimlockLogs() {
		ensureZipDir();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String logGroup = "_simlock_";
		
		String name = zipNamePrefix +logGroup +sdf.format(new Date())+".zip";
		File zFile = new File(getStorageRoot()+zipDir+name);
		zipLogsTo(zFile);
		return zFile;
	}
	
	/**
	 * Deletes the files in the collect folder and, only when that folder could be listed, those in
	 * the dump folder. A non-empty subfolder survives, since delete removes only empty ones.
	 */
	public void deleteCollectFiles() {
		Log.d(LOG_TAG, "delete debug log files");
		File dir = new File(getStorageRoot()+collectDir);	
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
				files[i].delete();
			
			File dumpDir = new File(getStorageRoot() + this.dumpDir);
			files = dumpDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++)
					files[i].delete();
			}
		}
	}
	
	public void deleteCrashFiles() {
		Log.d(LOG_TAG, "delete crash files");
		File dir = new File(getStorageRoot()+crashDir);		
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++)
				files[i].delete();
		}
	}
	
	public File[] listZipFiles() {
		File zipDir = new File(getStorageRoot()+this.zipDir);
		File[] files = null;
		if (zipDir != null) {
			files = zipDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					Log.d(LOG_TAG, "Zip file list:" + files[i].getPath());
				}
			}

		}
		
		return files;
	}

	
	
}
