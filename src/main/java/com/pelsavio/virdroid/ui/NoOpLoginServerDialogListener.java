/*
 * Dialog button handler for the server screen whose onClick has no body, so a click runs no code
 * of this program.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class NoOpLoginServerDialogListener implements DialogInterface.OnClickListener {
    final LoginServerActivity activity;

    NoOpLoginServerDialogListener(LoginServerActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
