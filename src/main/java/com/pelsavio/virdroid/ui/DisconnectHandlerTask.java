/*
 * Runnable that turns a disconnect reason code into UI on HybridActivity. It always dismisses the
 * progress dialog first. On version 15 or lower, reasons 0, 1 and 2 hide the view with hideVime
 * and show the reconnect, terminated or kicked dialog; on higher versions they call quitHybrid
 * with a message instead. Reasons 3 to 11 quit with the server-unavailable message, and any other
 * value, such as -1, does nothing more.
 */
package com.pelsavio.virdroid.ui;

import android.util.Log;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.SafeMobileApplication;
import com.pelsavio.virdroid.util.CommonUtils;

class DisconnectHandlerTask implements Runnable {

    final HybridActivity activity;

    final int reason;

    DisconnectHandlerTask(HybridActivity activity, int reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void run() {
        // Runs for every reason, including codes the switch ignores.
        CommonUtils.dismissProgressDialog();

        switch (reason) {
            case 0:
                Log.d("HybridActivity", "onDisconnect mShouldAbort:"
                        + activity.mShouldAbort);
                // When mShouldAbort is set, as AbortTask does, reason 0 does nothing beyond the
                // dismiss: no hiding, no dialog and no quit.
                if (!activity.mShouldAbort) {
                    activity.hideVime();
                    if (SafeMobileApplication.androidVersion <= 15) {
                        activity.mReconnectDialog.show();
                    } else {
                        activity.quitHybrid(R.string.reconnect_message);
                    }
                }
                break;
            case 1:
                activity.hideVime();
                if (SafeMobileApplication.androidVersion <= 15) {
                    activity.mTerminatedDialog.show();
                } else {
                    activity.quitHybrid(R.string.reconnect_message);
                }
                break;
            case 2:
                activity.hideVime();
                if (SafeMobileApplication.androidVersion <= 15) {
                    activity.mKickedDialog.show();
                } else {
                    activity.quitHybrid(R.string.kicked_off_message);
                }
                break;
            // These reasons do not call hideVime before quitting.
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                activity.quitHybrid(R.string.server_not_available);
                break;
        }
    }
}
