/*
 * Packs a list of files into one zip archive, each stored at the top level under its bare file
 * name.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	public static void zipFiles(List<File> filelists, File zipFileName)
			throws IOException {
		// The output file is created or truncated before any entry is written. The zip stream is
		// closed on every path, even when a failure is rethrown.
		FileOutputStream fileOutputStream = new FileOutputStream(zipFileName);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
				fileOutputStream));
		try {
			for (File file : filelists) {
				String fileName = file.getName();
				Log.d("ZipFiles", "fileName: " + fileName);

				// Each file is read whole into memory, in a buffer sized by its length, then
				// written as its own entry. Two inputs with the same name in different folders
				// make putNextEntry throw on the second.
				byte buffer[] = new byte[(int) file.length()];

				FileInputStream fin = new FileInputStream(file);
				// Read the data into the buffer
				fin.read(buffer);
				fin.close();

				ZipEntry entry = new ZipEntry(fileName);

				// write the data to the zip file
				out.putNextEntry(entry);
				out.write(buffer);
				out.closeEntry();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			out.close();
		}
	}
}
