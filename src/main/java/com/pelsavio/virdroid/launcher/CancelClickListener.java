/*
 * Negative-button handler for the sign-out confirmation dialog; it only dismisses the dialog, so
 * no sign-out happens.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SignOutClickListener owner;

    CancelClickListener(SignOutClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
