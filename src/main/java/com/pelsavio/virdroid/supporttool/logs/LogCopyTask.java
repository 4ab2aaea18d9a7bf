/*
 * Copies the plain files in the app's databases and shared_prefs folders under the names they
 * already have, replacing earlier copies. They go first into the dump folder below the storage
 * root and then, when mirroring is on, into the dump folder below supportToolsDir.
 */
package com.pelsavio.virdroid.supporttool.logs;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies the app's databases and shared preferences (in its data folder) into the dump folder
 * (files/log/dump/), which it creates, so that they go into the next zip of files/log/. When the
 * owner copies to the SD card, they are also copied to the same folder under supportToolsDir.
 * The work is done by the constructor; a failing copy throws.
 */
class LogCopyTask {

	final LogStorage owner;

	LogCopyTask(LogStorage outer, Context ctx) throws IOException {
		owner = outer;
		owner.ensureFilesFolder();
		File dumpDir = new File(owner.getStorageRoot() + owner.dumpDir);
		if (!dumpDir.exists())
			dumpDir.mkdirs();
		File sdDumpDir = null;
		if (owner.copyToSDCard) {
			sdDumpDir = new File(owner.supportToolsDir + owner.dumpDir);
			if (!sdDumpDir.exists())
				sdDumpDir.mkdirs();
		}
		copyFiles(owner.listDatabaseFiles(), dumpDir, sdDumpDir);
		copyFiles(owner.listPrefsFiles(), dumpDir, sdDumpDir);
	}

	private void copyFiles(File[] files, File dumpDir, File sdDumpDir) throws IOException {
		// listFiles gives null for a missing or unreadable folder, which counts as nothing to
		// copy.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			// Subfolders are skipped, not copied recursively.
			if (!files[i].isFile())
				continue;
			Log.d(LogStorage.LOG_TAG, "copy file:" + files[i].getPath());
			owner.copyStream(new FileInputStream(files[i]),
					new FileOutputStream(new File(dumpDir, files[i].getName())));
			// The mirror copy opens a fresh input stream, because copyStream closes the one it has
			// read.
			if (sdDumpDir != null)
				owner.copyStream(new FileInputStream(files[i]),
						new FileOutputStream(new File(sdDumpDir, files[i].getName())));
		}
	}
}
