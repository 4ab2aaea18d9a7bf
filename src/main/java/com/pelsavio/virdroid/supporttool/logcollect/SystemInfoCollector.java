/*
 * Runs, once per collect call, the single DataSource that the config names for the dump. The label
 * is resolved through DataSourceFactory, and the source then gets that label, is enabled and takes
 * the service as its context. It runs synchronously on the caller's thread, so a slow source
 * blocks the caller until it finishes.
 */
package com.pelsavio.virdroid.supporttool.logcollect;

import android.os.Handler;
import android.util.Log;

import com.pelsavio.virdroid.supporttool.datasource.DataSource;
import com.pelsavio.virdroid.supporttool.datasources.DataSourceFactory;
import com.pelsavio.virdroid.supporttool.logs.LogTagHelper;
import com.pelsavio.virdroid.supporttool.report.SupportReport;
import com.pelsavio.virdroid.supporttool.service.BackendService;

/**
 * The DumpInfo job: runs the data source that the config names in its message ("All" gives
 * DataSourceImpl), which writes string.ini and sysinfo.ini into the dump folder.
 */
public class SystemInfoCollector {

	private final String tag = LogTagHelper.getTag(SystemInfoCollector.class);
	private Handler handler;
	private SupportReport config;
	private BackendService service;

	public SystemInfoCollector(Handler hdl, SupportReport cfg, BackendService svc) {
		handler = hdl;
		config = cfg;
		service = svc;
	}

	/**
	 * Runs the data source on the calling thread. An unknown label only logs.
	 */
	public void collect() {
		String label = config.getDumpDataSource();
		DataSource source = DataSourceFactory.create(label);
		if (source == null) {
			Log.d(tag, "no data source for " + label);
			return;
		}
		source.setLabel(label);
		source.setEnabled(true);
		// The service serves as the source's Android context and must be set before run.
		source.setContext(service);
		source.run();
		Log.d(tag, "dump " + label + " done");
	}
}
