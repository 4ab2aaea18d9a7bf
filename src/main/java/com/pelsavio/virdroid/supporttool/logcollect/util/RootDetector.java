/*
 * Decides whether the device is rooted by listing su in each PATH directory through a shared
 * CommandRunner, then checking the listing for a root-owned setuid file. getRootStatus wraps the
 * check, so any exception becomes undetermined.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.util.Log;

import java.io.IOException;
import java.util.regex.Pattern;

public class RootDetector {
	private static CommandRunner executor = new CommandRunner();
	public static RootStatus getRootStatus() {
		RootStatus status = RootStatus.undetermined;
		try {
			status = hasSuBinary() ? RootStatus.rooted : RootStatus.unrooted; 
		} catch ( Exception e) {
			e.printStackTrace();
			status = RootStatus.undetermined;
		}
		Log.d("RootDetector", "Root Status is : " + status.name());
		return status;
	}
	public static boolean hasSuBinary() throws IOException, InterruptedException {
		String pathEnv = System.getenv("PATH");
		 
		// If PATH environment variable is not set, use the default PATH directly
		if(pathEnv == null)
			pathEnv = "/sbin:/system/sbin:/system/bin:/system/xbin";
		 
		Log.d("RootDetector", "PATH is : " + pathEnv);
		boolean exist = false;
		for(String path : pathEnv.split(":")) {
			String command = "ls -l " + path + "/su";
			ExecResult result = executor.execute("sh", command);
			Log.d("RootDetector", "exec command[" + command + "] : " + result.toString());
			if ( result.isSuNotFound() ) {
				continue;
			}
			// Matches an ls -l line whose owner-execute slot is 's' (setuid) and whose owner and
			// group are both root, with an optional link count, as in "-rwsr-xr-x root root 12345
			// su". The first matching directory ends the search.
			if ( result.stdout != null && Pattern.matches("^[-lps][-r][-w]s[-rwxs]{6}\\s+(\\d+\\s+){0,1}root\\s+root.+$", result.stdout) ) {
				exist = true;
				Log.d("RootDetector", "find available su in : " + path );
				break;
			}
		}
		return exist;
	}
}
