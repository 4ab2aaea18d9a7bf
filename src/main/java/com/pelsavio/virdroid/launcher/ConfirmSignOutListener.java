/*
 * Positive-button handler for the sign-out dialog: it signs out through the owning listener's
 * fragment, then closes the dialog.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;

class ConfirmSignOutListener implements DialogInterface.OnClickListener {
    final SignOutClickListener owner;

    ConfirmSignOutListener(SignOutClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Sign-out runs before dismissal, so the dialog is still showing while signOut executes.
        owner.fragment.signOut();
        dialog.dismiss();
    }
}
