/*
 * Restarts logcat collection on a background thread named LogCollectorThread. The service's
 * running logcat processes are killed first, then a new one is started. The thread ends after a
 * one-second pause, and any exception is only printed.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.util.Log;

class CollectorThread extends Thread {
    public CollectorThread(SysLogCollectService sysCtx) {
        super("LogCollectorThread");
        this.service = sysCtx;
        Log.d("SysLogCollectService","LogCollectorThread is create");
    }

    public void run() {

        try {
            this.service.killLogcatProcesses();

            this.service.startLogcat();

            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final SysLogCollectService service;
}
