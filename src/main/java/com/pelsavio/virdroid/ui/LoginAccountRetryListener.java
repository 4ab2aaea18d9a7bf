package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Retry button. It passes the same intent and text back to startConnectionService.
 */
class LoginAccountRetryListener implements DialogInterface.OnClickListener {
    final LoginAccountActivity activity;
    final Intent intent;
    final String text;

    LoginAccountRetryListener(LoginAccountActivity activity, Intent intent, String text) {
        this.activity = activity;
        this.intent = intent;
        this.text = text;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.startConnectionService(this.intent, this.text);
    }
}
