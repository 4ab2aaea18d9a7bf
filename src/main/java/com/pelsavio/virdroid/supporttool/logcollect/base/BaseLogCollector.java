/*
 * Gives collectors a common setup and device report. A driver sets the service, config and handler
 * and then calls prepare, which makes the service the context. collectDeviceInfo reads app and
 * device facts through that context, so it needs prepare to have run first; otherwise ctx is null
 * when the package name is read.
 */
package com.pelsavio.virdroid.supporttool.logcollect.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.logcollect.util.DeviceInfo;
import com.pelsavio.virdroid.supporttool.report.SupportReport;
import com.pelsavio.virdroid.supporttool.service.BackendService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base of the collectors that BackendService drives: it holds the service (the context), the
 * config and the handler that results go to, and writes the device description.
 */
public abstract class BaseLogCollector {
	/**
	 * Intent extra of TMMS_LOG_COLLECT_TASK naming the collect code, e.g. "General" or "SimLock".
	 */
	public static final String TCODE_KEY = "TCODE_KEY";
	/**
	 * Intent extra of TMMS_LOG_COLLECT_TASK naming the file the caller asks for.
	 */
	public static final String FILE_NAME_KEY = "FILE_NAME_KEY";
	/**
	 * Intent extra of STOP_LOG_COLLECT_TASK naming the log type.
	 */
	public static final String EXTRA_LOG_TYPE = "EXTRA_LOG_TYPE";

	/**
	 * Null until prepare, then the same object as service.
	 */
	private Context context;
	private BackendService service;
	private SupportReport config;
	private Handler handler;

	public Context getContext() {
		return context;
	}

	public void setConfig(SupportReport cfg) {
		config = cfg;
	}

	public SupportReport getConfig() {
		return config;
	}

	public void setService(BackendService svc) {
		service = svc;
	}

	public void setHandler(Handler hdl) {
		handler = hdl;
	}

	/**
	 * Called once the service, config and handler are set: the service becomes the context the
	 * collector works in.
	 */
	public void prepare() {
		context = service;
		// The config may still be null here, and the log line then prints null instead of failing.
		Log.d("BaseLogCollector", "prepare, config " + (config != null ? config.getDefaultStartup() : null));
	}

	/**
	 * Appends one "name: value" line, each ending with its own newline, per device property: the
	 * app's package and version, then the Build fields. With full set, the lines of
	 * DeviceInfo.getDeviceInfo follow (phone identities, network state, root status).
	 */
	public void collectDeviceInfo(ArrayList<String> out, boolean full) {
		Context ctx = getContext();
		out.add("Package: " + ctx.getPackageName() + "\n");
		// A failed lookup drops only the two version lines, and the Build lines below are still
		// written.
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			out.add("Version Name: " + info.versionName + "\n");
			out.add("Version Code: " + info.versionCode + "\n");
		} catch (Exception e) {
			Log.d("BaseLogCollector", "no package info: " + e.getMessage());
		}
		out.add("Manufacturer: " + Build.MANUFACTURER + "\n");
		out.add("Brand: " + Build.BRAND + "\n");
		out.add("Model: " + Build.MODEL + "\n");
		out.add("Device: " + Build.DEVICE + "\n");
		out.add("Product: " + Build.PRODUCT + "\n");
		out.add("OS Version: " + Build.VERSION.RELEASE + "\n");
		out.add("SDK Level: " + Build.VERSION.SDK_INT + "\n");
		out.add("Build: " + Build.DISPLAY + "\n");
		out.add("Fingerprint: " + Build.FINGERPRINT + "\n");
		if (full) {
			// Raw HashMap: the extra lines follow the map's iteration order, not any fixed order,
			// and null keys or values print as the text null.
			HashMap map = DeviceInfo.getDeviceInfo(ctx);
			for (Object key : map.keySet()) {
				out.add(key + ": " + map.get(key) + "\n");
			}
		}
	}
}
