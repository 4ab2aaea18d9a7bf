/*
 * Runnable that shows the network-unavailable string through the account screen's
 * showErrorMessage, with the error flag set to true.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.R;

class LoginAccountNetworkErrorTask implements Runnable {
    final LoginAccountActivity activity;

    LoginAccountNetworkErrorTask(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.showErrorMessage(true, this.activity.getString(R.string.network_unavailable));
    }
}
