/*
 * Every 60 seconds, asks the service to log network, GPS and background-data status, with no end
 * condition. An interrupt during the sleep is only logged and the loop carries on, so run never
 * returns.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.util.Log;

class PeriodicCollectTask implements Runnable {
    public void run() {
        while (true) {
            this.service.logNetworkStatus();
            this.service.logGpsStatus();
            this.service.logBackgroundDataStatus();
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Log.d("SysLogCollectService", "sleep throws exception");
            }
        }
    }

    final SysLogCollectService service;
    PeriodicCollectTask(SysLogCollectService service) {
        this.service = service;
    }
}
