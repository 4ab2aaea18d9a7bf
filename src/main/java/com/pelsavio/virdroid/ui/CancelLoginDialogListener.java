/*
 * Handles the dialog button that declines the login. It stores login=false in the held intent,
 * returns that intent as RESULT_OK from the callback's activity, and finishes the activity, so the
 * caller can tell the two answers apart only by the extra.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class CancelLoginDialogListener implements DialogInterface.OnClickListener {
    final ChangePasswordCallback callback;
    final Intent intent;

    CancelLoginDialogListener(ChangePasswordCallback callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.intent.putExtra("login", false);
        this.callback.activity.setResult(Activity.RESULT_OK, this.intent);
        this.callback.activity.finish();
    }
}
