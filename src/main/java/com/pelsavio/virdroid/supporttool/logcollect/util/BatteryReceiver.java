/*
 * Turns each battery broadcast into one debug log line under the SysLogCollectService tag, so
 * battery changes appear in the same captured log as that service's own output.
 */
package com.pelsavio.virdroid.supporttool.logcollect.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Logs each battery change into logcat, so the captured log shows the battery state beside the
 * network and GPS state that the status thread logs.
 */
class BatteryReceiver extends BroadcastReceiver {
    final SysLogCollectService service;

    BatteryReceiver(SysLogCollectService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each missing extra is logged as -1. Level over scale gives the charge: level 45 with
        // scale 100 prints 45/100. Temperature is the raw value, in tenths of a degree Celsius.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        Log.d("SysLogCollectService", "Battery status, level:" + level + "/" + scale
            + "  status:" + status + "  plugged:" + plugged + "  temperature:" + temperature);
    }
}
