/*
 * Reads lines of a vold.fstab listing, taken from running the command that getFstabCommand
 * returns, and picks out "dev_mount label mountpoint ..." entries. Lines are split on single
 * spaces, so the mount point is the third token only when fields are separated by exactly one
 * space. The line-parsing methods return null for lines that don't match.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.os.Environment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FstabParser {
	public static String getFstabCommand() {
		return "cat /etc/vold.fstab";
	}
	/**
	 * Returns the mount point of any dev_mount line except one whose mount point equals the
	 * primary external storage directory.
	 */
	public static String getNonExternalMountPoint(String line) {
		line = line.trim();
		if (line.startsWith("dev_mount")) {
			String[] tokens = line.split(" ");
			if (tokens.length >= 3) {
				String mountPoint = tokens[2];
				if (!mountPoint.equals(Environment.getExternalStorageDirectory().toString())) {
					return mountPoint;					
				}
			}
		}
		return null;
	}
	
	public static String getMountEntryForPath(String line, String mountPoint) {
		line = line.trim();
		if (line.startsWith("dev_mount")) {
			String[] tokens = line.split(" ");
			if (tokens.length >= 3 && tokens[2].equals(mountPoint)) {
				return stripMountPrefix(line);
			}			
		}
		return null;
	}
	
	public static String getExternalMountEntry(String line) {
		line = line.trim();
		String mountEntry = null;
		if ( line.startsWith("dev_mount") ) {
			String[] tokens = line.split(" ");
			if (tokens.length >= 3) {
				/*
				 * tokens[2] records the mount point.
				 * It is compared with android.os.Environment's
				 * external storage directory.
				 */
				if (tokens[2].equals(Environment.getExternalStorageDirectory().toString())) {
					mountEntry = stripMountPrefix(line);
				}
			}
		}
		return mountEntry;
	}
	/**
	 * Drops "dev_mount" and the next three fields and keeps the rest: "dev_mount sdcard
	 * /mnt/sdcard auto /devices/x" becomes "/devices/x". With fewer than four fields after the
	 * keyword nothing matches, and the method returns null.
	 */
	public static String stripMountPrefix(String dev_mount) {
		String strippedLine = null;
		dev_mount = dev_mount.trim();
		/*
		 * Matches "dev_mount" followed by the next three whitespace-separated
		 * fields, and removes that part from the line.
		 */
		String pattern = "dev_mount\\s([^\\s]+\\s){3}";
		Pattern devMountPattern = Pattern.compile(pattern);
		Matcher matcher = devMountPattern.matcher(dev_mount);
		if (matcher.find()) {
			strippedLine = dev_mount.replaceFirst(matcher.group(0), "");
		}
		return strippedLine;
	}
}
