/*
 * Dialog listener that calls signOut on the activity for any button, without dismissing the dialog
 * itself.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class SignOutDialogListener implements DialogInterface.OnClickListener {

    final HybridActivity activity;

    SignOutDialogListener(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.signOut();
    }
}
