/*
 * Puts off starting the connection until the user confirms a dialog. The intent and ticket are
 * captured when the listener is built and passed unchanged to the login-server activity on click,
 * whatever the button index.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK button of the protocol prompt. It passes the intent and ticket on to startConnection.
 */
class LoginServerStartConnectionListener implements DialogInterface.OnClickListener {
    final LoginServerActivity activity;
    final Intent intent;
    final String ticket;

    LoginServerStartConnectionListener(LoginServerActivity activity, Intent intent, String ticket) {
        this.activity = activity;
        this.intent = intent;
        this.ticket = ticket;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startConnection(this.intent, this.ticket);
    }
}
