/*
 * Dialog button handler for the account screen whose onClick has no body, so a click runs no code
 * of this program.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final LoginAccountActivity activity;

    NoOpDialogListener(LoginAccountActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
