package com.pelsavio.virdroid.launcher;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that starts the connect service with the intent and title captured when the dialog
 * was built.
 */
class LaunchAppDialogListener implements DialogInterface.OnClickListener {
    final PagedLauncher launcher;
    final Intent intent;
    final String title;

    LaunchAppDialogListener(PagedLauncher launcher, Intent intent, String title) {
        this.launcher = launcher;
        this.intent = intent;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored.
        launcher.startConnectService(intent, title);
    }
}
