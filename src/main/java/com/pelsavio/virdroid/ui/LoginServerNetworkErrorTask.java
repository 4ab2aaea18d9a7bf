/*
 * Runnable that shows the network-unavailable string through the server screen's showError, with
 * the error flag set to true.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.R;

class LoginServerNetworkErrorTask implements Runnable {
    final LoginServerActivity activity;

    LoginServerNetworkErrorTask(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.showError(true, this.activity.getString(R.string.network_unavailable));
    }
}
