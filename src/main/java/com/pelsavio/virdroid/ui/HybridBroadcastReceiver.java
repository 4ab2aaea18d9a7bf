/*
 * Broadcast receiver that maps intent action strings to HybridActivity callbacks, testing each
 * known action in turn. Disconnect and slow-network broadcasts carry an int extra that is passed
 * on. Unknown actions are ignored, and a null action is too, because each constant sits on the
 * left of equals.
 */
package com.pelsavio.virdroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pelsavio.virdroid.lockscreen.ChooseLockGeneric;

class HybridBroadcastReceiver extends BroadcastReceiver {

    final HybridActivity activity;

    HybridBroadcastReceiver(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        Log.d("HybridActivity", "Received action:" + action);

        if ("com.pelsavio.virdroid.action.BACK_LAUNCHER".equals(action)) {
            // Going back to the launcher is skipped while ChooseLockGeneric reports a pending
            // confirmation. A failed app launch below goes back regardless.
            if (!ChooseLockGeneric.isConfirmPending()) {
                activity.backToLauncher();
            }
        } else if ("com.pelsavio.virdroid.action.LOG_OUT".equals(action)) {
            activity.signOut();
        } else if ("com.pelsavio.virdroid.service.DISCONNECT".equals(action)) {
            // A missing disconnect_type extra yields -1, which is passed on unchanged.
            int reason = intent.getIntExtra("disconnect_type", -1);
            activity.onDisconnect(reason);
        } else if ("com.pelsavio.virdroid.service.FINISHED_CONNECT".equals(action)) {
            activity.onFinishConnect();
        } else if ("com.pelsavio.virdroid.service.START_CONNECT".equals(action)) {
            activity.onStartConnect();
        } else if ("com.pelsavio.virdroid.service.NETWORK_SLOW".equals(action)) {
            // Likewise, a missing network_slow extra gives an interval of -1.
            int interval = intent.getIntExtra("network_slow", -1);
            activity.onNetworkSlow(interval);
        } else if ("com.pelsavio.virdroid.action.FAILED_LAUNCH_APP".equals(action)) {
            activity.backToLauncher();
        } else if ("com.pelsavio.virdroid.service.FIRST_IMAGE_READY".equals(action)) {
            activity.onImageReady();
        }
    }
}
