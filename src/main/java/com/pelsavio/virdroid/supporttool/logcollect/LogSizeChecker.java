/*
 * Watches a LogcatCollector's output file on a background thread. If the file is missing, it waits
 * one 3-second retry before giving up. After that it checks the file size every 5 seconds for as
 * long as the collector's collecting flag stays true. When the file reaches 5 * 1024 * 1024 =
 * 5242880 bytes, it broadcasts a stop-collect intent with log type General and exits; it does not
 * stop logcat itself.
 */
package com.pelsavio.virdroid.supporttool.logcollect;

import android.content.Intent;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.base.BaseLogCollector;

import java.io.File;

class LogSizeChecker implements Runnable {
	
	final LogcatCollector collector;
	
	LogSizeChecker(LogcatCollector c) {
		collector = c;
	}
	
	@Override
	public void run() {
		Log.d(collector.tag, "start run log size checker thread");
		File file = new File(collector.getLogPath());
		
		if(!file.exists() || !file.isFile()) {
            try {
            	//Wait logcat for 3 seconds, check file again
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(!file.exists() || !file.isFile()) {
				Log.d(collector.tag, "log file not exist, path is " + collector.getLogPath());
				return;
            }
        }
				
		// The loop ends when stop clears the volatile collecting flag, noticed at most 5 seconds
		// later.
		while(collector.collecting) {
			if  (file.length() >= 1024 * 1024 * 5) {
				Log.d(collector.tag, "file size " + file.length() + " exceed threshold, stop collect and show pop up");
				//Send broadcast to stop collect
				Intent stopBroadCastIntent = new Intent(
						"com.pelsavio.tmmssuite.supporttool.STOP_LOG_COLLECT_TASK");
				stopBroadCastIntent.putExtra(
						BaseLogCollector.EXTRA_LOG_TYPE, "General");
				collector.getContext().sendBroadcast(stopBroadCastIntent);
		    	break;
			}
			
			try {
                //Wait for 5 seconds
				Thread.sleep(5000);
			} catch (InterruptedException e) {
                e.printStackTrace();
			}
		}
		
	}
	
}
