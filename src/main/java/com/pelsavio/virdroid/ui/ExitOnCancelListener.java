/*
 * Dialog button listener that dismisses the dialog, disconnects the activity's mUniaManager, and
 * then exits the activity, in that order.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnClickListener {

    final HybridActivity activity;

    ExitOnCancelListener(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.mUniaManager.disconnect();
        activity.exit();
    }
}
