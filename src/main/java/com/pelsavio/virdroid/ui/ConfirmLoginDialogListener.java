/*
 * Handles the dialog button that accepts the login. It stores login=true in the held intent,
 * returns that intent as RESULT_OK from the callback's activity, and finishes the activity, so the
 * caller can tell the two answers apart only by the extra.
 */
package com.pelsavio.virdroid.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ConfirmLoginDialogListener implements DialogInterface.OnClickListener {
    final ChangePasswordCallback callback;
    final Intent intent;

    ConfirmLoginDialogListener(ChangePasswordCallback callback, Intent intent) {
        this.callback = callback;
        this.intent = intent;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.intent.putExtra("login", true);
        this.callback.activity.setResult(Activity.RESULT_OK, this.intent);
        this.callback.activity.finish();
    }
}
