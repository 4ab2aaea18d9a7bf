package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Retry button. It passes the same intent and text back to startConnection.
 */
class LoginServerRetryListener implements DialogInterface.OnClickListener {
    final LoginServerActivity activity;
    final Intent intent;
    final String text;

    LoginServerRetryListener(LoginServerActivity activity, Intent intent, String text) {
        this.activity = activity;
        this.intent = intent;
        this.text = text;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startConnection(this.intent, this.text);
    }
}
