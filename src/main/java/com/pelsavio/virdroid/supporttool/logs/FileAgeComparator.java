/*
 * Gives an ascending comparison by File.lastModified, with equal times giving zero.
 */
package com.pelsavio.virdroid.supporttool.logs;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files oldest first by modification time, so trimZipFiles deletes from the front of the
 * sorted array and keeps the newest ones.
 */
class FileAgeComparator implements Comparator<File> {

	final LogStorage owner;

	FileAgeComparator(LogStorage outer) {
		owner = outer;
	}

	@Override
	public int compare(File lhs, File rhs) {
		long l = lhs.lastModified();
		long r = rhs.lastModified();
		// A missing file reports 0 from lastModified and so sorts first.
		return l < r ? -1 : (l == r ? 0 : 1);
	}
}
