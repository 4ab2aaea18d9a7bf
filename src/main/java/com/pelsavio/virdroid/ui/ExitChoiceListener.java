/*
 * Dialog listener that dismisses the dialog and hands CommonUtils.postWhenNetworkAvailable three
 * tasks: abort, disconnect-and-exit, and reconnect.
 */
package com.pelsavio.virdroid.ui;

import android.content.DialogInterface;

import com.pelsavio.virdroid.util.CommonUtils;

class ExitChoiceListener implements DialogInterface.OnClickListener {

    final HybridActivity activity;

    ExitChoiceListener(HybridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Each task holds this listener and reaches the activity through its activity field.
        CommonUtils.postWhenNetworkAvailable(activity, new AbortTask(this),
                new UniaExitTask(this), new ReconnectTask(this), null);
    }
}
