/*
 * Starts a password login from the account screen. It shows the loading dialog, then calls
 * setupPasswordLogin with the activity's server address, user name, password and loginListener.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

class LoginAccountConnectTask implements Runnable {
    final LoginAccountActivity activity;

    LoginAccountConnectTask(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        CommonUtils.showProgressDialog(this.activity, this.activity, true, this.activity.getString(R.string.loading));
        // In single-app mode the court code is put in front of the user name with no separator, so
        // court code "A1" and user "bob" are sent as "A1bob".
        if (this.activity.launcherHelper.isSingleAppMode(this.activity.getApplicationContext())) {
            this.activity.apiClient.setupPasswordLogin(this.activity.serverAddress, this.activity.courtCode + this.activity.username, this.activity.password, this.activity.loginListener);
            return;
        }
        this.activity.apiClient.setupPasswordLogin(this.activity.serverAddress, this.activity.username, this.activity.password, this.activity.loginListener);
    }
}
