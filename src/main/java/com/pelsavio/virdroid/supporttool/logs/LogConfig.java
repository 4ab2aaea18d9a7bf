package com.pelsavio.virdroid.supporttool.logs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used to initialize the app's configuration.
 * 
 */
public class LogConfig {
	private static Context appContext;
	private static SharedPreferences prefs = null;

	/**
	 * Constructor
	 */
	public LogConfig() {
	}

	/**
	 * Initial the log configuration settings;
	 * 
	 * @param context
	 *            , the context used to open the "log_collector" preferences;
	 * 
	 */
	public static void init(Context context) {
		appContext = context;
		prefs = appContext.getSharedPreferences("log_collector",
				Context.MODE_PRIVATE);
	}

	/**
	 * This is the get method, it is used to get the log maximun amount;
	 * 
	 * @return int;
	 * 
	 */
	public static int getTempAmount() {
		return prefs.getInt("temp_amount", 5);
	}

	/**
	 * This is the get method, it is used to get the log filter key words;
	 * 
	 * @return string;
	 * 
	 */
	public static String getLogFilter() {
		return prefs.getString("log_filter", "TMMS");
	}

	/**
	 * This is the get method, it is used to get the log level;
	 * 
	 * @return string;
	 * 
	 */
	public static String getLogLevel() {
		// The default "*:V" is a logcat filter spec: every tag at verbose level and above.
		return prefs.getString("log_level", "*:V");
	}

	/**
	 * This is the get method, it is used to get the collection overtime time;
	 * 
	 * @return int;
	 * 
	 */
	public static int getCollectTimeout() {
		return prefs.getInt("collect_timeout", 3);
	}

	/**
	 * This is the get method, it is used to get the collection limit size;
	 * 
	 * @return int;
	 * 
	 */
	public static int getCollectLimit() {
		// The default 1024 * 1024 is 1,048,576.
		return prefs.getInt("collect_limit", 1024 * 1024);
	}

	/**
	 * This is the get method, it is used to get the upload retry time;
	 * 
	 * @return int;
	 * 
	 */
	public static int getUploadRetryTime() {
		return prefs.getInt("uploadRetryTime", 3);
	}

	/**
	 * This is the get method, it is used to enable or disable the log filter
	 * feature;
	 * 
	 * @return boolean;
	 * 
	 */
	public static boolean isLogFilterEnabled() {
		return prefs.getBoolean("enable_log_filter", false);
	}

	/**
	 * This is the get method, it is used to enable or disable the log show
	 * feature;
	 * 
	 * @return boolean;
	 * 
	 */
	public static boolean isShowDebugEnabled() {
		return prefs.getBoolean("show_debug_enable", true);
	}

}
