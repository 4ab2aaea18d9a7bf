package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that starts the connect service with the intent and ticket captured when the dialog
 * was built.
 */
class LaunchAppDialogListener implements DialogInterface.OnClickListener {
    final PagedLauncher launcher;
    final Intent intent;
    final String ticket;

    LaunchAppDialogListener(PagedLauncher launcher, Intent intent, String ticket) {
        this.launcher = launcher;
        this.intent = intent;
        this.ticket = ticket;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored.
        launcher.startConnectService(intent, ticket);
    }
}
