/*
 * Runnable that opens the shared progress dialog with a null message and false. If mobile data is
 * connected, it also shows a short wifi-unavailable toast.
 */
package com.pelsavio.virdroid.ui;

import android.widget.Toast;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

class WifiUnavailableTask implements Runnable {

    final HybridActivity activity;

    WifiUnavailableTask(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CommonUtils.showProgressDialog(activity, null, false);
        if (CommonUtils.isMobileDataConnected(activity)) {
            Toast.makeText(activity, R.string.wifi_unavailable_toast, Toast.LENGTH_SHORT).show();
        }
    }
}
