/*
 * Dialog click listener with an empty handler, so a button using it adds no effect of its own.
 */
package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final PagedLauncher launcher;

    NoOpDialogListener(PagedLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
