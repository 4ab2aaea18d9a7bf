/*
 * Dialog click listener whose handler takes no action, so a button using it adds nothing beyond
 * what the dialog itself does on a click.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final PagedLauncher launcher;

    CancelDialogListener(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
