/*
 * Starts the server-screen login. It shows the loading dialog, saves the server preference, then
 * calls setupPasswordLogin with the server URL, null credentials and apiCallback.
 */
package com.pelsavio.virdroid.ui;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.util.CommonUtils;

class LoginServerConnectTask implements Runnable {
    final LoginServerActivity activity;

    LoginServerConnectTask(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        CommonUtils.showProgressDialog(this.activity, this.activity, true, this.activity.getString(R.string.loading));
        // The preference is saved before the request, so it is kept even if the login later fails.
        this.activity.saveServerPref();
        this.activity.apiClient.setupPasswordLogin(this.activity.serverUrl, null, null, this.activity.apiCallback);
    }
}
