/*
 * Puts off starting the connection until the user confirms a dialog. The intent and ticket are
 * captured when the listener is built and passed unchanged to the login-account activity on click,
 * whatever the button index.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK button of the protocol prompt. It passes the intent and ticket on to startConnectionService.
 */
class LoginAccountStartConnectionListener implements DialogInterface.OnClickListener {
    final LoginAccountActivity activity;
    final Intent intent;
    final String ticket;

    LoginAccountStartConnectionListener(LoginAccountActivity activity, Intent intent, String ticket) {
        this.activity = activity;
        this.intent = intent;
        this.ticket = ticket;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startConnectionService(this.intent, this.ticket);
    }
}
