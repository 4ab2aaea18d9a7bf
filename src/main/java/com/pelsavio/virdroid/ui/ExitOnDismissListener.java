/*
 * Dialog button listener that dismisses the dialog, calls disconnect on the activity's
 * mUniaManager, and then calls exit on the activity.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnClickListener {

    final HybridActivity activity;

    ExitOnDismissListener(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.mUniaManager.disconnect();
        activity.exit();
    }
}
