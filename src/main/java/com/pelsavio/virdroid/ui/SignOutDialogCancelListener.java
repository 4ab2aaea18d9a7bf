/*
 * Click handler for a dialog button that closes the dialog and does nothing else, whichever button
 * index arrives in which.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The activity is kept but never used.
 */
class SignOutDialogCancelListener implements DialogInterface.OnClickListener {

    final HybridActivity activity;

    SignOutDialogCancelListener(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
