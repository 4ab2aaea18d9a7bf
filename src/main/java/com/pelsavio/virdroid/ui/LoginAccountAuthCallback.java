/*
 * Receives the result of a ticket request for the account login screen. On error it closes the
 * progress dialog and shows the network error text. On success it sends the ticket to a service
 * with the CONNECT_UNIA action, opens the hybrid activity and finishes the login screen.
 */
package com.pelsavio.virdroid.ui;

import android.content.Intent;

import com.pelsavio.virdroid.R;
import com.pelsavio.virdroid.api.MessageListener;
import com.pelsavio.virdroid.util.CommonUtils;

class LoginAccountAuthCallback implements MessageListener {
    final LoginAccountActivity activity;
    final Intent intent;

    LoginAccountAuthCallback(LoginAccountActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override // com.pelsavio.virdroid.api.MessageListener
    public void onMessageError(int code, String msg) {
        // The progress dialog is closed first on both paths, so it does not stay up over the error
        // or the next screen.
        CommonUtils.dismissProgressDialog();
        this.activity.showErrorMessage(true, this.activity.getString(R.string.network_error));
    }

    @Override // com.pelsavio.virdroid.api.MessageListener
    public void onMessage(String ticket) {
        CommonUtils.dismissProgressDialog();
        this.intent.setAction("com.pelsavio.virdroid.action.CONNECT_UNIA");
        // The ticket goes to the service under the extra key "toke". The CONNECT_UNIA
        // handler must read that same key.
        this.intent.putExtra("toke", ticket);
        this.activity.startService(this.intent);
        this.activity.launchHybridActivity();
        this.activity.finish();
    }
}
