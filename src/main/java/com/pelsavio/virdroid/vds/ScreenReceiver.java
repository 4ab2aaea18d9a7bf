/*
 * Forwards screen-off broadcasts to the owning VirtualSettings as notifyScreenStatus("off"), only
 * while SafeMobileApplication.androidVersion is 15 or lower; every received action is logged, and
 * all other actions are ignored.
 */
package com.pelsavio.virdroid.vds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.virdroid.SafeMobileApplication;

class ScreenReceiver extends BroadcastReceiver {
    final VirtualSettings owner;

    ScreenReceiver(VirtualSettings owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d("VirtualSettings", "action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action) && SafeMobileApplication.androidVersion <= 15) {
            owner.notifyScreenStatus("off");
        }

    }
}
