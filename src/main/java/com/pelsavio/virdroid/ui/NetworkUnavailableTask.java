/*
 * Runnable that shows the network-unavailable string as an error on ChangePasswordActivity,
 * passing true to setErrorMessage.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.R;

class NetworkUnavailableTask implements Runnable {

    final ChangePasswordActivity activity;
    
    NetworkUnavailableTask(ChangePasswordActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.setErrorMessage(true,
                activity.getString(R.string.network_unavailable));
    }

}
